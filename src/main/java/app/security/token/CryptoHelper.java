/*
 * AES in CBC mode with PKCS5 padding and Base64 text, using one fixed IV for both directions.
 * encrypt and decrypt mirror each other, so decrypting with the same key string returns the input
 * under the same default charset. Checked crypto exceptions, such as a key of the wrong length,
 * escape unchecked through SneakyThrows.
 */
package app.security.token;

import org.apache.commons.codec.binary.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public class CryptoHelper {

    /**
     * Both methods read this array, so changing it changes every token and stops older ones from
     * decrypting.
     */
    public final byte[] iv = {64, 64, 64, 64, 38, 38, 38, 38, 35, 35, 35, 35, 36, 36, 36, 36};

    @SneakyThrows
    public String encrypt(String input, String key) {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

        // Uses default-charset bytes, whose length must be a valid AES key size.
        SecretKey secret = new SecretKeySpec(key.getBytes(), "AES");
        AlgorithmParameterSpec parameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, secret, parameterSpec);

        // Padding rounds the output up to the next multiple of 16 bytes.
        byte[] cipherText = cipher.doFinal(input.getBytes());

        String encryptedText = Base64.encodeBase64String(cipherText);

        return encryptedText;
    }

    @SneakyThrows
    public String decrypt(String cipherText, String key) {

        byte[] cipherBytes = null;

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

        SecretKeySpec secret = new SecretKeySpec(key.getBytes(), "AES");
        AlgorithmParameterSpec parameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, secret, parameterSpec);

        cipherBytes = Base64.decodeBase64(cipherText);

        // A wrong key or altered text usually fails the padding check here.
        byte[] decryptedText = cipher.doFinal(cipherBytes);

        return new String(decryptedText);
    }

}
