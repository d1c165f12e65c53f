package util.codec;

/**
 * XOR check byte of the pin pad and card reader frames.
 */
public class XorChecksum {

    /** XOR of len bytes starting at off. */
    public static byte xorChecksum(byte[] data, int off, int len) {
        byte x = 0;
        for (int i = off; i < off + len; i++) {
            x ^= data[i];
        }
        return x;
    }
}
