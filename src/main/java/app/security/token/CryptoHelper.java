package app.security.token;

import codec.Base64Decoder;
import codec.Base64Encoder;
import codec.StreamExhaustedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PushbackInputStream;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public class CryptoHelper {

    public final Base64Encoder encoder = new Base64Encoder();
    public final Base64Decoder decoder = new Base64Decoder();
    public final byte[] iv = {64, 64, 64, 64, 38, 38, 38, 38, 35, 35, 35, 35, 36, 36, 36, 36};

    @SneakyThrows
    public String encrypt(String input, String key) {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

        SecretKey secret = new SecretKeySpec(key.getBytes(), "AES");
        AlgorithmParameterSpec parameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, secret, parameterSpec);

        byte[] cipherText = cipher.doFinal(input.getBytes());

        // encode the cipher text in lines of 57 bytes, 3 bytes per atom
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        InputStream ins = new ByteArrayInputStream(cipherText);
        try {
            byte[] lineBuffer = new byte[57];
            encoder.printStream = new PrintStream(outs);
            while (true) {
                int lineLength = 0;
                while (lineLength < 57) {
                    int read = ins.read();
                    if (read == -1) {
                        break;
                    }
                    lineBuffer[lineLength] = (byte) read;
                    lineLength++;
                }
                if (lineLength == 0) {
                    break;
                }
                for (int offset = 0; offset < lineLength; offset += 3) {
                    encoder.encodeAtom(outs, lineBuffer, offset, offset + 3 <= lineLength ? 3 : lineLength - offset);
                }
                if (lineLength < 57) {
                    break;
                }
                encoder.printStream.println();
            }

            String encryptedText = outs.toString("8859_1");

            return encryptedText;

        } catch (Exception exception) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    @SneakyThrows
    public String decrypt(String cipherText, String key) {

        byte[] cipherBytes = null;

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

        SecretKeySpec secret = new SecretKeySpec(key.getBytes(), "AES");
        AlgorithmParameterSpec parameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, secret, parameterSpec);

        cipherBytes = new byte[cipherText.length()];
        cipherText.getBytes(0, cipherText.length(), cipherBytes, 0);

        byte[] decryptedText = null;

        ByteArrayInputStream ins = new ByteArrayInputStream(cipherBytes);
        ByteArrayOutputStream outs = new ByteArrayOutputStream();

        PushbackInputStream inStream = new PushbackInputStream(ins);
        try {

            // decode line after line of 72 characters until the input is exhausted
            while (true) {

                int j = 0;
                int bp = 0;

                while (true) {

                    j = j + 4;

                    if (j < 72) {

                        // decode one atom of 4 characters
                        bp += 4;
                        decoder.decodeAtom(inStream, outs, 4);

                    } else if (j == 72) {
                        // decode the last atom of the line
                        bp += 4;
                        decoder.decodeAtom(inStream, outs, 4);
                        break;
                    } else {
                        decoder.decodeAtom(inStream, outs, 72 - bp);
                        break;
                    }
                }
            }

        } catch (StreamExhaustedException de) {
            decryptedText = cipher.doFinal(outs.toByteArray());
        }

        return new String(decryptedText);
    }

}
