package walletserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's secure channel, server side. The app wraps its 16-byte session key under the RSA
 * public key of its settings (PKCS#1 v1.5, Base64 in the wrappedTranEncKey header); the private
 * half is stubs/server/stand-in-rsa-private.pem (a key pair made for this project). Encrypted
 * bodies are Base64(3DES-CBC, zero IV, PKCS5 over the JSON padded with 0x80 and zeros), the 3DES
 * key being MD5(session key) as K1K2K1. Checksums are CustomerRoutes.checksum's form.
 */
public final class SecureWire {
    static final String PRIVATE_KEY = "stubs/server/stand-in-rsa-private.pem";

    /** Session keys by device: application id and mobile number (identificationNumber). */
    public final Map<String, byte[]> sessionKeys = new ConcurrentHashMap<>();
    private PrivateKey privateKey;
    private final Bank bank;

    SecureWire(Bank bank) {
        this.bank = bank;
    }

    /** The key of this request: the one it wraps, else the one its device sent last (null if none). */
    byte[] keyFor(Map<String, String> headers) {
        String wrapped = headers.get("wrappedtranenckey");
        if (wrapped != null && !wrapped.isEmpty()) {
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, privateKey());
                byte[] key = rsa.doFinal(Base64.getMimeDecoder().decode(wrapped));
                return key.length == 16 ? key : null;
            } catch (Exception e) {
                return null;
            }
        }
        for (String id : new String[]{headers.get("applicationid"), mobile(headers)}) {
            if (id != null && sessionKeys.containsKey(id)) {
                return sessionKeys.get(id);
            }
        }
        return null;
    }

    /**
     * The request's key (keyFor). A device that can't read its application id (it is kept under
     * the session key of its last login: a fresh start after a PIN reset), so sends an empty one
     * and no number, is known by its key, wrapped again or opening its body: the number that key
     * came with stands in.
     */
    byte[] keyOf(Map<String, String> headers, byte[] body) {
        byte[] key = keyFor(headers);
        String id = headers.get("applicationid");
        if (id != null && !id.isEmpty() || headers.containsKey("identificationnumber")) {
            return key;
        }
        for (Map.Entry<String, byte[]> e : sessionKeys.entrySet()) {
            if (bank.customers.containsKey(e.getKey())
                    && (key == null ? isSealed(body) && open(body, e.getValue()) != null : Arrays.equals(key, e.getValue()))) {
                headers.put("identificationnumber", e.getKey());
                return e.getValue();
            }
        }
        return key;
    }

    /** Keeps a key that came wrapped under every id of its device. */
    void remember(byte[] key, Map<String, String> headers, JsonObject request, JsonObject reply) {
        String wrapped = headers.get("wrappedtranenckey");
        if (key == null || wrapped == null || wrapped.isEmpty()) {
            return;
        }
        for (String id : new String[]{headers.get("applicationid"), mobile(headers),
                WalletServer.str(request, "applicationId"), WalletServer.str(reply, "applicationId")}) {
            if (id != null && !id.isEmpty()) {
                sessionKeys.put(id, key);
            }
        }
    }

    /** The device's mobile number (identificationNumber) in the bank's one form. */
    private String mobile(Map<String, String> headers) {
        String mobile = headers.get("identificationnumber");
        return mobile == null ? null : bank.canonical(mobile);
    }

    /** An encrypted body is Base64, never a JSON object. */
    static boolean isSealed(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        return !s.isEmpty() && !s.startsWith("{");
    }

    /** The JSON of an encrypted body, or null if this key can't decrypt it. */
    static String open(byte[] body, byte[] key) {
        try {
            byte[] plain = des(key, false).doFinal(Base64.getMimeDecoder().decode(new String(body, StandardCharsets.UTF_8).trim()));
            int end = plain.length - 1;
            while (end >= 0 && plain[end] == 0) {
                end--;
            }
            return end >= 0 && (plain[end] & 0xff) == 0x80 ? new String(plain, 0, end, StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String seal(String json, byte[] key) {
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        byte[] padded = Arrays.copyOf(plain, (plain.length / 8 + 1) * 8);
        padded[plain.length] = (byte) 0x80;
        try {
            return Base64.getEncoder().encodeToString(des(key, true).doFinal(padded));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Receipts' stored replies (txnResponse, also in a list's rows), which the app decodes the way it decodes a reply. */
    static void sealStoredReplies(JsonObject reply, byte[] key) {
        for (Map.Entry<String, JsonElement> e : reply.entrySet()) {
            if (e.getKey().equals("txnResponse") && e.getValue().isJsonPrimitive()) {
                e.setValue(new JsonPrimitive(seal(e.getValue().getAsString(), key)));
            } else if (e.getValue().isJsonArray()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    if (row.isJsonObject()) {
                        sealStoredReplies(row.getAsJsonObject(), key);
                    }
                }
            }
        }
    }

    private static Cipher des(byte[] sessionKey, boolean encrypt) throws Exception {
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(sessionKey), 24);
        System.arraycopy(k, 0, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"), new IvParameterSpec(new byte[8]));
        return c;
    }

    /** A request without masterKey and checkSumString carries no checksum; one with them must match. */
    static boolean checksumOk(JsonObject request) {
        String key = WalletServer.str(request, "masterKey");
        String sum = WalletServer.str(request, "checkSumString");
        if (key == null || sum == null) {
            return true;
        }
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("@@@@&&&&####$$$$".getBytes(StandardCharsets.UTF_8)));
            String plain = new String(aes.doFinal(Base64.getMimeDecoder().decode(sum)), StandardCharsets.UTF_8);
            String footer = plain.substring(Math.max(0, plain.length() - 4));
            return plain.equals(WalletServer.hash(CustomerRoutes.fields(request) + footer).toLowerCase() + footer);
        } catch (Exception e) {
            return false;
        }
    }

    /** Puts a fresh masterKey and the checksum the app verifies on a reply. */
    static void sign(JsonObject reply) {
        reply.remove("checkSumString");
        reply.addProperty("masterKey", CustomerRoutes.letters(16));
        reply.addProperty("checkSumString", CustomerRoutes.checksum(reply));
    }

    private synchronized PrivateKey privateKey() throws Exception {
        if (privateKey == null) {
            String pem = new String(Files.readAllBytes(Paths.get(PRIVATE_KEY)), StandardCharsets.US_ASCII)
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        }
        return privateKey;
    }
}
