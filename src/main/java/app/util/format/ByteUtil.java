/*
 * Converts hexadecimal text to bytes, reading two digits per byte with the high nibble first and
 * accepting either letter case; any other character raises NumberFormatException. HEX_DIGITS holds
 * the uppercase digit table.
 */
package app.util.format;

public class ByteUtil {
    public final static char[] HEX_DIGITS;

    static {
        HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    }

    public static byte[] decodeHex(String hex) {
        int n = hex.length();
        // Odd lengths round up: "ABC" gives two bytes, 0x0A then 0xBC, because hi starts false and
        // the first digit completes a byte alone.
        byte[] b = new byte[(n + 1) / 2];
        boolean isOdd = (n % 2 == 1);
        // with an odd length the first digit forms a byte on its own
        boolean hi = !isOdd;
        byte current = 0, tempByte;
        int dIdx=0;
        for (int i = 0; i < n; i++) {
            int c = hex.charAt(i);
            if (c >= '0' && c <= '9') {
                c -= '0';
            }
            else if (c >= 'A' && c <= 'F') {
                c = (c - 'A') + 10;
            }
            else if (c >= 'a' && c <= 'f') {
                c = (c - 'a') + 10;
            }
            else {
                throw new NumberFormatException("Invalid hex digit '" + (char) c + "'.");
            }
            if (hi) {
                // The cast keeps only the shifted nibble, so 'F' gives (byte)0xF0, which is -16;
                // adding a low nibble of 12 then yields -4, that is 0xFC.
                current = (byte) (c << 4);
            }
            else {
                tempByte = (byte) c;
                current += tempByte;
                b[dIdx] = current;
                dIdx++;
            }
            hi = !hi;
        }
        return b;
    }
}
