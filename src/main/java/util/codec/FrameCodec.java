package util.codec;

import java.io.ByteArrayOutputStream;

/**
 * Payload coding of the fingerprint module frames [STX 02, control, payload, ESC 1B, ETX 03]:
 * an ESC byte inside the payload is doubled, so ESC followed by ETX only ever marks the frame end.
 */
public class FrameCodec {

    public static final byte STX = 0x02;
    public static final byte ETX = 0x03;
    public static final byte ESC = 0x1B;

    /**
     * Two-byte LRC over len bytes from off: the two's complement of their 16-bit sum, high byte
     * first, so the sum of the data and the LRC is 0 modulo 65536.
     */
    public static byte[] computeLrc(byte[] data, int off, int len) {
        int sum = 0;
        for (int i = off; i < off + len; i++) {
            sum += data[i] & 0xFF;
        }
        int lrc = (-sum) & 0xFFFF;
        return new byte[]{(byte) (lrc >> 8), (byte) lrc};
    }

    /** Doubles every ESC byte. */
    public static byte[] escape(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 8);
        for (byte b : data) {
            out.write(b);
            if (b == ESC) {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /**
     * Undoes escape for len bytes from off. Reading stops at an ESC ETX pair (the frame end), so
     * the frame trailer may be included in the range.
     */
    public static byte[] unescape(byte[] data, int off, int len) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(len);
        int end = off + len;
        for (int i = off; i < end; i++) {
            byte b = data[i];
            if (b == ESC && i + 1 < end) {
                if (data[i + 1] == ETX) {
                    break;
                }
                if (data[i + 1] == ESC) {
                    i++;
                }
            }
            out.write(b);
        }
        return out.toByteArray();
    }
}
