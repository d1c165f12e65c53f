package app.security;

/**
 * Failure of a crypto primitive (e.g. SHA-256 not available in AppUtils.sha256Hex). Unchecked,
 * because the checksum code (CheckSumGenerator.generateCode) calls sha256Hex without handling it.
 */
public class CryptoException extends RuntimeException {

    public CryptoException(String message, Exception cause) {
        super(message, cause);
    }
}
