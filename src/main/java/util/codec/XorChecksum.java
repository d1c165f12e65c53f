package util.codec;

import java.util.Vector;

/**
 * XOR check byte of the pin pad and card reader frames.
 */
public class XorChecksum {

    /** Shared scratch list (the printer splits its text lines into it). */
    public static Vector history = new Vector();

    /** XOR of len bytes starting at off. */
    public static byte xorChecksum(byte[] data, int off, int len) {
        byte x = 0;
        for (int i = off; i < off + len; i++) {
            x ^= data[i];
        }
        return x;
    }
}
