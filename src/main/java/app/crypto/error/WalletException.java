package app.crypto.error;

import app.log.AppLog;
import app.resources.MessageCatalog;

import java.util.Hashtable;

public class WalletException extends RuntimeException {

    public Byte code;

    /**
     * Starts at 1 and each code is pre-incremented, so errorCode1 is 2. Codes follow the textual
     * order of these initializers, so inserting one shifts every later value.
     */
    public static byte codeCounter = 1;

    public final static Byte errorCode1 = ++codeCounter;
    public final static Byte errorCode2 = ++codeCounter;
    public final static Byte errorCode3 = ++codeCounter;
    public final static Byte errorCode4 = ++codeCounter;
    public final static Byte errorCode5 = ++codeCounter;

    // One code value is left unused between errorCode5 and errorCode6
    static {
        // Runs between errorCode5 (6) and errorCode6, so 7 is never issued and errorCode6 is 8.
        // errorCode38 ends at 40, well inside the byte range.
        codeCounter++;
    }

    public final static Byte errorCode6 = ++codeCounter;
    public final static Byte errorCode7 = ++codeCounter;
    public final static Byte errorCode8 = ++codeCounter;
    public final static Byte errorCode9 = ++codeCounter;
    public final static Byte errorCode10 = ++codeCounter;
    public final static Byte errorCode11 = ++codeCounter;
    public final static Byte errorCode12 = ++codeCounter;
    public final static Byte errorCode13 = ++codeCounter;
    public final static Byte errorCode14 = ++codeCounter;
    public final static Byte errorCode15 = ++codeCounter;
    public final static Byte errorCode16 = ++codeCounter;
    public final static Byte errorCode17 = ++codeCounter;
    public final static Byte errorCode18 = ++codeCounter;
    public final static Byte errorCode19 = ++codeCounter;
    public final static Byte errorCode20 = ++codeCounter;
    public final static Byte errorCode21 = ++codeCounter;
    public final static Byte errorCode22 = ++codeCounter;
    public final static Byte errorCode23 = ++codeCounter;
    public final static Byte errorCode24 = ++codeCounter;
    public final static Byte errorCode25 = ++codeCounter;
    public final static Byte errorCode26 = ++codeCounter;
    public final static Byte errorCode27 = ++codeCounter;
    public final static Byte errorCode28 = ++codeCounter;
    public final static Byte errorCode29 = ++codeCounter;
    public final static Byte errorCode30 = ++codeCounter;
    public final static Byte errorCode31 = ++codeCounter;
    public final static Byte errorCode32 = ++codeCounter;
    public final static Byte errorCode33 = ++codeCounter;
    public final static Byte errorCode34 = ++codeCounter;
    public final static Byte errorCode35 = ++codeCounter;
    public final static Byte errorCode36 = ++codeCounter;
    public final static Byte errorCode37 = ++codeCounter;
    public final static Byte errorCode38 = ++codeCounter;
    /** Login session timed out on the server (its reply text equals catalog message 827). */
    public final static Byte SESSION_TIMEOUT = ++codeCounter;

    // Names used by callers for existing codes
    public final static Byte ENCRYPTION_FAILED = errorCode18;
    public final static Byte SAVE_PIN_FAILED = errorCode17;
    public final static Byte TXN_SESSION_TIMEOUT = errorCode36;
    
    /**
     * Must come before the block that fills it, because static initializers run in textual order.
     */
    public static Hashtable<Byte, String> messageTable = new Hashtable<>();

    // errorCode29 has no catalog message
    static {
        // This runs at class initialization, so MessageCatalog must already be loaded and hold
        // every key used here. A null message makes Hashtable.put throw NullPointerException, and
        // the class then fails to initialize.
        messageTable.put(errorCode1, MessageCatalog.getMessage(166));
        messageTable.put(errorCode2, MessageCatalog.getMessage(167));
        messageTable.put(errorCode3, MessageCatalog.getMessage(190));
        messageTable.put(errorCode4, MessageCatalog.getMessage(191));
        messageTable.put(errorCode5, MessageCatalog.getMessage(192));
        messageTable.put(errorCode6, MessageCatalog.getMessage(168));
        messageTable.put(errorCode7, MessageCatalog.getMessage(169));
        messageTable.put(errorCode8, MessageCatalog.getMessage(170));
        messageTable.put(errorCode9, MessageCatalog.getMessage(171));
        messageTable.put(errorCode10, MessageCatalog.getMessage(172));
        messageTable.put(errorCode11, MessageCatalog.getMessage(173));
        messageTable.put(errorCode12, MessageCatalog.getMessage(174));
        messageTable.put(errorCode13, MessageCatalog.getMessage(175));
        messageTable.put(errorCode14, MessageCatalog.getMessage(176));
        messageTable.put(errorCode15, MessageCatalog.getMessage(177));
        messageTable.put(errorCode16, MessageCatalog.getMessage(178));
        messageTable.put(errorCode17, MessageCatalog.getMessage(179));
        messageTable.put(errorCode18, MessageCatalog.getMessage(180));
        messageTable.put(errorCode19, MessageCatalog.getMessage(181));
        messageTable.put(errorCode20, MessageCatalog.getMessage(182));
        messageTable.put(errorCode21, MessageCatalog.getMessage(183));
        messageTable.put(errorCode22, MessageCatalog.getMessage(184));
        messageTable.put(errorCode23, MessageCatalog.getMessage(185));
        messageTable.put(errorCode24, MessageCatalog.getMessage(186));
        messageTable.put(errorCode25, MessageCatalog.getMessage(187));
        messageTable.put(errorCode26, MessageCatalog.getMessage(188));
        messageTable.put(errorCode27, MessageCatalog.getMessage(189));
        messageTable.put(errorCode28, MessageCatalog.getMessage(352));
        messageTable.put(errorCode30, MessageCatalog.getMessage(842));
        messageTable.put(errorCode31, MessageCatalog.getMessage(843));
        messageTable.put(errorCode32, MessageCatalog.getMessage(844));
        messageTable.put(errorCode33, MessageCatalog.getMessage(845));
        messageTable.put(errorCode34, MessageCatalog.getMessage(155));
        messageTable.put(errorCode35, MessageCatalog.getMessage(846));
        messageTable.put(errorCode36, MessageCatalog.getMessage(828));
        messageTable.put(errorCode37, MessageCatalog.getMessage(848));
        messageTable.put(errorCode38, MessageCatalog.getMessage(919));
        messageTable.put(SESSION_TIMEOUT, MessageCatalog.getMessage(827));
    }


    /**
     * @param code Describe error's nature as defined in this class
     */
    public WalletException(Byte code) {
        // Hashtable.get throws NullPointerException for a null code. An unmapped code such as
        // errorCode29 or 7 yields a null message.
        super(messageTable.get(code));
        this.code = code;
        AppLog.debug("Exception ", "" + code +": " + getMessage() );
    }


    /**
     * @param code Describe error's nature as defined in this class
     */
    public WalletException(Byte code, String msg) {
        // The catalog text wins. msg becomes the message only for codes without an entry, but it
        // is always appended to the debug log.
        super(messageTable.get(code) == null ? msg : messageTable.get(code));
        this.code = code;
        AppLog.debug("Exception ", "" + code +": " + getMessage() +": "+ msg);
    }

    public WalletException(Exception e) {
    	// Only the message is carried over, and code stays null, as it does for the String
    	// constructor.
    	super(e.getMessage());
    }
    
    public WalletException(String msg) {
    	super(msg);
    }

}
