package util.codec;

import app.util.format.ByteUtil;

/**
 * Hex text to bytes and back, for the device command strings and log lines.
 */
public class HexCodec {

    /** "8AC804" gives {0x8A, 0xC8, 0x04}. */
    public static byte[] fromHex(String hex) {
        return ByteUtil.decodeHex(hex);
    }

    /** Upper-case hex, two digits per byte. */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(ByteUtil.HEX_DIGITS[(b >> 4) & 0x0F]);
            sb.append(ByteUtil.HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
