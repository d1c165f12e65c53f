/*
 * Holds the key material for an encrypted channel. generateKeyB creates a random 16-byte session
 * key with odd DES parity, and rsaEncrypt wraps that key under the RSA public key given to the
 * constructor. desCrypt hashes the same key into a triple-DES key to encrypt or decrypt data in
 * CBC mode. pad and unpad add and strip a 0x80-then-zeros marker around that cipher, and decrypt
 * combines desCrypt and unpad behind the application-wide encryption flag. sessionKey is state
 * shared by desCrypt and rsaEncrypt, so it must be set before either is called.
 */
package app.crypto;

import app.crypto.des.PinKeyCipher;
import app.crypto.des.DesedeKeyGenerator;
import app.crypto.des.RsaCipher;
import app.crypto.error.WalletException;
import app.util.format.ByteUtil;

import com.allanor.merchant.EotWalletApplication;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.RSAKeyParameters;

public class SecureChannel{

    public RsaCipher rsaCipher;
    public DesedeKeyGenerator keyGeneratorA;
    public DesedeKeyGenerator keyGeneratorB;
    public byte[] randomSeedA;
    public byte[] buffer;
    /**
     * Written by generateKeyB and read by desCrypt and rsaEncrypt.
     */
    public byte[] sessionKey;
    public PinKeyCipher pinKeyCipher;
    /** The session key encrypted under the activation PIN (also saved in ApplicationProfile). */
    public byte[] encryptedKey;
    public Digest digest;

    public SecureChannel(String modulus, String exponent) {

        rsaCipher = new RsaCipher();
        keyGeneratorA = new DesedeKeyGenerator(16);
        keyGeneratorB = new DesedeKeyGenerator(16);
        pinKeyCipher = new PinKeyCipher();
        digest = new SHA256Digest();

        // Both hex strings are read as unsigned big-endian numbers (signum 1), so a leading byte
        // of 0x80 or more stays positive; false marks the parameters as a public key.
        rsaCipher.keyParameters = new RSAKeyParameters(false, new BigInteger(1, ByteUtil.decodeHex(modulus)),
                new BigInteger(1, ByteUtil.decodeHex(exponent)));

    }

    public byte[] decrypt(byte[] data) throws WalletException {
        byte[] result = null;
        try {
            // With the flag off, the input comes back unchanged. Any exception, including
            // desCrypt's IllegalStateException and unpad's padding error, becomes a
            // DECRYPTION_FAILED WalletException.
            if (EotWalletApplication.encryptionEnabled) {
                result = desCrypt(data, false);
                result = unpad(result);
            } else {
                result = data;
            }
        } catch (Exception e) {
            throw new WalletException(WalletException.DECRYPTION_FAILED, e.toString());
        }
        return result;
    }

    public void generateKeyA() throws WalletException {
        try {
            randomSeedA = keyGeneratorA.generateKey();
            setOddParity(randomSeedA);
        } catch (Exception e) {
            throw new WalletException(WalletException.KEY_GENERATION_FAILED, e.toString());
        }
    }


    public void generateKeyB() throws WalletException {
        try {
            sessionKey = keyGeneratorB.generateKey();
            setOddParity(sessionKey);
        } catch (Exception e) {
            throw new WalletException(WalletException.KEY_GENERATION_FAILED, e.toString());
        }

    }

    /**
     * Sets the low bit of each of the first 16 bytes so the byte has an odd number of one bits, in
     * place; shorter arrays throw ArrayIndexOutOfBoundsException. The XOR of the shifts leaves the
     * parity of bits 7 to 1 in bit 0 of temp. For example, 0x00 has even upper parity and becomes
     * 0x01, while 0x03 has odd upper parity and becomes 0x02.
     */
    public final void setOddParity(byte[] input) {
        byte byteData;
        int mask;
        for (int i=0; i<16; i++) {
            byteData = input[i];
            int temp = byteData >>> 7 ^ byteData >>> 6 ^ byteData >>> 5 ^
                    byteData >>> 4 ^ byteData >>> 3 ^ byteData >>> 2 ^
                    byteData>>> 1;
            if ((temp & 0x01) == 0) {
                mask = 0x01;
                input[i] = (byte) (input[i] | mask);
            } else {
                mask = 0xfe;
                input[i] = (byte) (input[i] & mask);
            }
        }
    }

    public String digestHex(String data) {
        byte[] result = null;
        // The digest object is shared, so it is reset first to drop state from an earlier call.
        // getBytes uses the platform default charset.
        digest.reset();

        byte[] bytes = data.getBytes();
        digest.update(bytes, 0, bytes.length);
        int digestLength = digest.getDigestSize();
        result = new byte[digestLength];

        digest.doFinal(result, 0);
        StringBuffer hex = new StringBuffer(digestLength * 2);
        for (int i = 0; i < digestLength; i++) {
            byte value = result[i];
            char[] digits = ByteUtil.HEX_DIGITS;
            // Each byte becomes two characters, high nibble first, so 0xA7 gives HEX_DIGITS[10]
            // then HEX_DIGITS[7]. Masking before the shift removes the sign extension of negative
            // bytes, which keeps indexes between 0 and 15.
            hex.append(digits[(value & 0xf0) >> 4]);
            hex.append(digits[value & 0xf]);
        }
        return hex.toString();
    }


    public byte[] rsaEncrypt() throws WalletException {

        try {
            // true selects encryption, and the whole session key goes in as a single RSA block.
            rsaCipher.engine.init(true, rsaCipher.keyParameters);
            return rsaCipher.engine.processBlock(sessionKey, 0, sessionKey.length);
        } catch (Exception e) {
            throw new WalletException(WalletException.KEY_WRAP_FAILED, e.toString());
        }
    }

    public byte[] desCrypt(byte[] data, boolean encrypt) {

        SecretKey secretKey;
        Cipher cipher;
        byte[] encryptedData = null;
        byte[] key = null;

        MessageDigest messageDigest;

        try {
            messageDigest = MessageDigest.getInstance("md5");
            // The 16-byte MD5 of the session key supplies the first two DES keys. copyOf
            // zero-fills the key to 24 bytes, and the loop below then overwrites bytes 16 to 23.
            key = messageDigest.digest(this.sessionKey);
            byte tripleDesKey[] = java.util.Arrays.copyOf(key, 24);

            // the first 8 key bytes are repeated as the third DES key
            int i =16;
            int j = 0;

            while (j<8)
            {
                tripleDesKey[i] = tripleDesKey[j];
                i++;
                j++;
            }

            secretKey = new SecretKeySpec(tripleDesKey, "DESede");
            // Both directions use the same all-zero IV, so ciphertext decrypts without an IV being
            // carried with it. PKCS5Padding is added on encrypt and removed on decrypt, on top of
            // any pad and unpad marker.
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);

            cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");

            if (encrypt) {
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
            }

            encryptedData = cipher.doFinal(data);
        } catch (Exception e) {
            // Failures are printed and rethrown unchecked as IllegalStateException.
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return encryptedData;
    }

    public byte[] pad(byte[] buf)
    {
        byte[] bytes;
        int j = buf.length % 8;
        // Pads up to the next multiple of 8 and always adds at least one byte. For example, 5
        // bytes gives n = 3, producing the data, 0x80, 0, 0. An 8-byte input gets a whole extra
        // block, 16 bytes in all.
        int n = (j != 0) ? 8 - j : 8;
        bytes = new byte[buf.length + n];
        System.arraycopy(buf, 0, bytes, 0, buf.length);
        bytes[buf.length] = (byte) 0x80;
        return bytes;
    }

    public byte[] unpad(byte[] buf) throws UnsupportedEncodingException {
        byte[] bytes = null;

        // Scans back over trailing zeros to the last 0x80 and keeps everything before it, so [41
        // 80 00 00] becomes [41]. Any other non-zero byte found first throws
        // UnsupportedEncodingException. If the buffer is empty or all zeros, the method returns
        // null.
        for(int i = buf.length - 1; i >= 0; i--)
        {
            if (((int) buf[i] & 0xff) == 0x80)
            {
                bytes = new byte[i];
                System.arraycopy(buf, 0, bytes, 0, i);
                break;
            }
            else if (buf[i] != 0)
            {
                throw new UnsupportedEncodingException("Improper padding");
            }
        }

        return bytes;
    }
}
