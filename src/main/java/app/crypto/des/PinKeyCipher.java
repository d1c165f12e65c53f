/*
 * Derives a 128-bit AES key from a text string and encrypts block-aligned data with it in CBC
 * mode. init must run before encrypt, which uses the key that init stores.
 */
package app.crypto.des;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class PinKeyCipher {

    public static byte[] defaultIv = {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };
    /**
     * There is no padding layer, so inputs must be a multiple of the 16-byte AES block.
     */
    public BufferedBlockCipher cipher
            = new BufferedBlockCipher(
            new CBCBlockCipher(
                    new AESEngine()));

    public PKCS12ParametersGenerator keyGenerator = new PKCS12ParametersGenerator(new SHA1Digest());
    public KeyParameter key;

    public byte[] encrypt(byte[] body) {
        BufferedBlockCipher s = cipher;
        KeyParameter cipherParameters = key;
        s.reset();
        s.init(true, cipherParameters);

        // The output is as long as the input: a 32-byte body yields 32 bytes, while a 20-byte body
        // makes doFinal throw DataLengthException.
        byte[] array = new byte[s.getOutputSize(body.length)];
        int written = s.processBytes(body, 0, body.length, array, 0);
        // finish with whatever is left in the buffer; input must be block size aligned
        try {
            written += s.doFinal(array, written);
        } catch (InvalidCipherTextException e) {
            throw new DataLengthException(e.getMessage());
        }
        s.reset();
        return array;
    }

    public void init(String k) {

        char[] chars = k.toCharArray();
        byte[] password = new byte[chars.length];
        for (int i = 0; i != chars.length; i++) {
            // Each char is cast to its low 8 bits, giving one byte per char.
            password[i] = (byte) chars[i];
        }
        // defaultIv serves as the 8-byte salt, with 19 iterations of the SHA-1 based derivation.
        keyGenerator.init(password, defaultIv, 19);

        // Both a key and an IV are derived, but only the first 16 bytes of the key are kept.
        ParametersWithIV derived = (ParametersWithIV) keyGenerator.generateDerivedParameters(128, 128);
        byte[] keyBytes = ((KeyParameter) derived.getParameters()).getKey();
        KeyParameter key = new KeyParameter(keyBytes, 0, 16);
        this.key = key;
    }
}
