/*
 * Converts strings to and from Base64 ciphertext using the SecureChannel held by the application
 * instance. Any failure makes either method print the error and return null.
 */
package app.crypto;

import app.crypto.error.WalletException;

import com.allanor.merchant.EotWalletApplication;

import org.apache.commons.codec.binary.Base64;

public class StringCipher {

    public static String encryptString(String str) {
        if (str == null) return null;
        try {
            SecureChannel cipher = EotWalletApplication.instance.secureChannel;
            byte[] binaryData = str.getBytes();
            byte[] encrypted;
            try {
                // pad adds the 0x80 marker before desCrypt applies its own PKCS5 padding.
                // decryptString undoes these steps in the reverse order.
                encrypted = cipher.desCrypt(cipher.pad(binaryData), true);
            } catch (Exception e) {
                e.printStackTrace();
                throw new WalletException(WalletException.ENCRYPTION_FAILED, e.toString());
            }
            byte[] encStr = Base64.encodeBase64(encrypted);
            return new String(encStr);
        } catch (WalletException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    public static String decryptString(String str) {
        try {
            SecureChannel cipher = EotWalletApplication.instance.secureChannel;
            // Base64 is decoded first, then the bytes are decrypted and unpadded.
            byte[] encryptedData = Base64.decodeBase64(str.getBytes());
            byte[] decrypted;
            try {
                decrypted = cipher.desCrypt(encryptedData, false);

                decrypted = cipher.unpad(decrypted);

            } catch (Exception e) {
                throw new WalletException(WalletException.DECRYPTION_FAILED, e.toString());
            }
            // Decodes with the platform default charset, the same charset encryptString used in
            // getBytes.
            return new String(decrypted);
        } catch (WalletException e1) {
            e1.printStackTrace();
            return null;
        }
    }

}
