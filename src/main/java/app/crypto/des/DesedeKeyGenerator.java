package app.crypto.des;

import org.bouncycastle.crypto.params.DESParameters;

import java.security.SecureRandom;

public class DesedeKeyGenerator {
    public int keySize;

    public DesedeKeyGenerator(int keySize) {
        this.keySize = keySize;
    }

    public byte[] generateKey() {

        SecureRandom numbers = new SecureRandom();
        int kLen = ((keySize * 8) + 7) / 8;

        if (kLen == 0 || kLen == 21) {
            kLen = 24;
        } else if (kLen == 14) {
            kLen = 16;
        } else if (kLen != 24 && kLen != 16) {
            throw new IllegalArgumentException("DESede key must be 192 or 128 bits long.");
        }
        byte[] key = new byte[kLen];
        boolean foundOld = false;

        do {
            numbers.nextBytes(key);
            /*
             * set odd parity on every byte.
             */
            for (int i = 0; i < key.length; i++) {
                byte b = key[i];
                /*
                 * parity of the upper seven bits.
                 */
                int lsb = ((b >> 1) ^ (b >> 2) ^ (b >> 3) ^ (b >> 4) ^ (b >> 5) ^ (b >> 6) ^ (b >> 7)) & 0x01;
                /*
                 * clear the lowest bit.
                 */
                b = (byte) (b & 0xfe);
                /*
                 * set the lowest bit so that the byte has odd parity.
                 */
                b = (byte) (b | (lsb ^ 0x01));
                key[i] = b;
            }
            // retry while any 8-byte block matches one of the 16 entries of the key table
            for (int i = 0; i < key.length; i += 8) {
                if ((key.length - i) < 8) {
                    throw new IllegalArgumentException("key material too short.");
                }
                foundOld = DESParameters.isWeakKey(key, i);
                if (foundOld) {
                    break;
                }
            }
        } while (foundOld);
        return key;
    }
}
