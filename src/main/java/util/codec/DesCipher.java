package util.codec;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES of the pin pad session (plain JCE "DESede"). One shared instance: the mutual
 * authentication leaves the session encryption key in lastBlock and the MAC key in iv.
 */
public class DesCipher {

    public static DesCipher instance;

    /** Session encryption key. */
    public byte[] lastBlock;
    /** Session MAC key. */
    public byte[] iv;

    public SecretKeySpec key;
    public Cipher cipher;
    public boolean ecb;

    public static synchronized DesCipher getInstance() {
        if (instance == null) {
            instance = new DesCipher();
        }
        return instance;
    }

    /**
     * Selects the key (24 bytes) and the transformation, e.g. "DESede/CBC/NoPadding". Surrounding
     * spaces in the transformation are ignored.
     */
    public void init(byte[] key, String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
        String t = transformation.trim();
        this.key = new SecretKeySpec(key, "DESede");
        this.cipher = Cipher.getInstance(t);
        this.ecb = !t.toUpperCase().contains("/CBC");
    }

    /**
     * @param mode Cipher.ENCRYPT_MODE (1) or Cipher.DECRYPT_MODE (2)
     * @param iv   initial vector for CBC; ignored for ECB
     */
    public byte[] crypt(int mode, byte[] data, byte[] iv) throws InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        if (ecb) {
            cipher.init(mode, key);
        } else {
            cipher.init(mode, key, new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }
}
