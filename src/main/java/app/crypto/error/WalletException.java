/*
 * Defines a runtime exception that carries a numeric error code and takes its message from a
 * code-to-text table. Class initialization runs in textual order: the counter gives each code its
 * value, then the static block fills messageTable with one catalog message per code. Constructors
 * that take a code look the message up there and log the code and message through AppLog. The
 * other two constructors leave code null and use the supplied text.
 */
package app.crypto.error;

import app.log.AppLog;
import app.resources.MessageCatalog;

import java.util.Hashtable;

public class WalletException extends RuntimeException {

    /**
     * Set only by the constructors that take a code. It stays null when the exception is built
     * from an Exception or a plain String, so callers comparing codes must allow for null.
     */
    public Byte code;

    /**
     * Starts at 1 and each code is pre-incremented, so NO_DATA is 2. Codes follow the textual
     * order of these initializers, so inserting one shifts every later value.
     */
    public static byte codeCounter = 1;

    /**
     * Each ++ yields a byte that is boxed through Byte.valueOf, which caches every byte value.
     * Hashtable lookups compare with equals either way. Values run from 2 up to 41, with
     * SESSION_TIMEOUT last.
     */
    public final static Byte NO_DATA = ++codeCounter;
    public final static Byte INVALID_INPUT = ++codeCounter;
    public final static Byte INVALID_AMOUNT = ++codeCounter;
    public final static Byte INVALID_PIN = ++codeCounter;
    public final static Byte INVALID_MOBILE = ++codeCounter;

    // One code value is left unused between INVALID_MOBILE and CONNECT_FAILED
    static {
        // Runs between INVALID_MOBILE (6) and CONNECT_FAILED, so 7 is never issued and
        // CONNECT_FAILED is 8. REQUEST_FAILED ends at 40, well inside the byte range.
        codeCounter++;
    }

    /**
     * After the skipped slot, counting continues as 8, 9, 10 and so on down the list.
     * DB_SETUP_FAILED, for example, lands on 31.
     */
    public final static Byte CONNECT_FAILED = ++codeCounter;
    public final static Byte SERVER_TIMEOUT = ++codeCounter;
    public final static Byte INVALID_RESPONSE = ++codeCounter;
    public final static Byte DB_OPEN_FAILED = ++codeCounter;
    public final static Byte DB_READ_FAILED = ++codeCounter;
    public final static Byte READ_FAILED = ++codeCounter;
    public final static Byte PREPARE_FAILED = ++codeCounter;
    public final static Byte SEND_FAILED = ++codeCounter;
    public final static Byte KEY_GENERATION_FAILED = ++codeCounter;
    public final static Byte KEY_WRAP_FAILED = ++codeCounter;
    public final static Byte SECURITY_CHECK_FAILED = ++codeCounter;
    public final static Byte SAVE_PIN_FAILED = ++codeCounter;
    public final static Byte ENCRYPTION_FAILED = ++codeCounter;
    public final static Byte DECRYPTION_FAILED = ++codeCounter;
    public final static Byte CHECKSUM_FAILED = ++codeCounter;
    public final static Byte NOT_ACTIVATED = ++codeCounter;
    public final static Byte CARD_ACCOUNTS_LOAD_FAILED = ++codeCounter;
    public final static Byte BANK_ACCOUNTS_LOAD_FAILED = ++codeCounter;
    public final static Byte PAYEES_LOAD_FAILED = ++codeCounter;
    public final static Byte MASTER_DATA_LOAD_FAILED = ++codeCounter;
    public final static Byte MASTER_DATA_SAVE_FAILED = ++codeCounter;
    public final static Byte PROFILE_SAVE_FAILED = ++codeCounter;
    public final static Byte UNSUPPORTED_OPERATION = ++codeCounter;
    public final static Byte DB_SETUP_FAILED = ++codeCounter;
    public final static Byte DB_CREATE_TABLES_FAILED = ++codeCounter;
    public final static Byte DB_UPDATE_FAILED = ++codeCounter;
    public final static Byte DB_SAVE_FAILED = ++codeCounter;
    public final static Byte DB_DELETE_FAILED = ++codeCounter;
    public final static Byte NO_VALID_SELECTION = ++codeCounter;
    public final static Byte SAVED_DATA_READ_FAILED = ++codeCounter;
    public final static Byte TXN_SESSION_TIMEOUT = ++codeCounter;
    public final static Byte PAYEE_ALREADY_EXISTS = ++codeCounter;
    public final static Byte REQUEST_FAILED = ++codeCounter;
    /** Login session timed out on the server (its reply text equals catalog message 827). */
    public final static Byte SESSION_TIMEOUT = ++codeCounter;
    
    /**
     * Keyed by the Byte codes above and filled once during class initialization. It is declared
     * before the filling block, so it already exists when that block runs.
     */
    public static Hashtable<Byte, String> messageTable = new Hashtable<>();

    // DB_SETUP_FAILED has no catalog message
    static {
        // getMessage reads the table that MessageCatalog's constructor stores, so the catalog must
        // be loaded before this class initializes. Every key used here must also be present,
        // because Hashtable.put throws NullPointerException on a null value, which would fail
        // class initialization.
        messageTable.put(NO_DATA, MessageCatalog.getMessage(166));
        messageTable.put(INVALID_INPUT, MessageCatalog.getMessage(167));
        messageTable.put(INVALID_AMOUNT, MessageCatalog.getMessage(190));
        messageTable.put(INVALID_PIN, MessageCatalog.getMessage(191));
        messageTable.put(INVALID_MOBILE, MessageCatalog.getMessage(192));
        messageTable.put(CONNECT_FAILED, MessageCatalog.getMessage(168));
        messageTable.put(SERVER_TIMEOUT, MessageCatalog.getMessage(169));
        messageTable.put(INVALID_RESPONSE, MessageCatalog.getMessage(170));
        messageTable.put(DB_OPEN_FAILED, MessageCatalog.getMessage(171));
        messageTable.put(DB_READ_FAILED, MessageCatalog.getMessage(172));
        messageTable.put(READ_FAILED, MessageCatalog.getMessage(173));
        messageTable.put(PREPARE_FAILED, MessageCatalog.getMessage(174));
        messageTable.put(SEND_FAILED, MessageCatalog.getMessage(175));
        messageTable.put(KEY_GENERATION_FAILED, MessageCatalog.getMessage(176));
        messageTable.put(KEY_WRAP_FAILED, MessageCatalog.getMessage(177));
        messageTable.put(SECURITY_CHECK_FAILED, MessageCatalog.getMessage(178));
        messageTable.put(SAVE_PIN_FAILED, MessageCatalog.getMessage(179));
        messageTable.put(ENCRYPTION_FAILED, MessageCatalog.getMessage(180));
        messageTable.put(DECRYPTION_FAILED, MessageCatalog.getMessage(181));
        messageTable.put(CHECKSUM_FAILED, MessageCatalog.getMessage(182));
        messageTable.put(NOT_ACTIVATED, MessageCatalog.getMessage(183));
        messageTable.put(CARD_ACCOUNTS_LOAD_FAILED, MessageCatalog.getMessage(184));
        messageTable.put(BANK_ACCOUNTS_LOAD_FAILED, MessageCatalog.getMessage(185));
        messageTable.put(PAYEES_LOAD_FAILED, MessageCatalog.getMessage(186));
        messageTable.put(MASTER_DATA_LOAD_FAILED, MessageCatalog.getMessage(187));
        messageTable.put(MASTER_DATA_SAVE_FAILED, MessageCatalog.getMessage(188));
        messageTable.put(PROFILE_SAVE_FAILED, MessageCatalog.getMessage(189));
        messageTable.put(UNSUPPORTED_OPERATION, MessageCatalog.getMessage(352));
        messageTable.put(DB_CREATE_TABLES_FAILED, MessageCatalog.getMessage(842));
        messageTable.put(DB_UPDATE_FAILED, MessageCatalog.getMessage(843));
        messageTable.put(DB_SAVE_FAILED, MessageCatalog.getMessage(844));
        messageTable.put(DB_DELETE_FAILED, MessageCatalog.getMessage(845));
        messageTable.put(NO_VALID_SELECTION, MessageCatalog.getMessage(155));
        messageTable.put(SAVED_DATA_READ_FAILED, MessageCatalog.getMessage(846));
        messageTable.put(TXN_SESSION_TIMEOUT, MessageCatalog.getMessage(828));
        messageTable.put(PAYEE_ALREADY_EXISTS, MessageCatalog.getMessage(848));
        messageTable.put(REQUEST_FAILED, MessageCatalog.getMessage(919));
        messageTable.put(SESSION_TIMEOUT, MessageCatalog.getMessage(827));
    }


    /**
     * @param code Describe error's nature as defined in this class
     */
    public WalletException(Byte code) {
        // Hashtable.get throws NullPointerException for a null code. An unmapped code such as
        // DB_SETUP_FAILED or 7 yields a null message.
        super(messageTable.get(code));
        this.code = code;
        // A null message concatenates as the text null, so an unmapped code logs as, for example,
        // "31: null".
        AppLog.debug("Exception ", "" + code +": " + getMessage() );
    }


    /**
     * @param code Describe error's nature as defined in this class
     */
    public WalletException(Byte code, String msg) {
        // Catalog text wins whenever the code is mapped, and msg is only the fallback. For
        // example, DB_SETUP_FAILED with msg "disk full" gives the message "disk full". msg still
        // appears in the log line either way.
        super(messageTable.get(code) == null ? msg : messageTable.get(code));
        this.code = code;
        AppLog.debug("Exception ", "" + code +": " + getMessage() +": "+ msg);
    }

    public WalletException(Exception e) {
    	// Only the wrapped exception's message is kept: it is not attached as the cause, and code
    	// stays null.
    	super(e.getMessage());
    }
    
    /**
     * Uses msg as given, with no catalog lookup and no logging; code stays null.
     */
    public WalletException(String msg) {
    	super(msg);
    }

}
