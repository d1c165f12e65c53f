/*
 * Runtime exception for device and peripheral failures, identified by a one-byte error code. Each
 * code constant is paired with a user-facing message in the static MESSAGES table, which the
 * static block fills when the class is initialized. The constructors look the code up in that
 * table to build the exception message. When the code has no entry they fall back to an empty or
 * caller-supplied reason, and the two-argument form also logs the failure.
 */
package app.device2;

import app.common.AppUtils;

import java.util.Hashtable;

/**
 * The DeviceException class is used for maintain device related errors.
 */

public class DeviceException extends RuntimeException {

    /**
     * Codes are boxed Byte values matched by value through the table's equals lookup, so an
     * autoboxed code such as 0x19 finds its message. Values run from 0x01 to 0x32 with 0x0f not
     * assigned, and ERR_CODE_16 is declared without a message entry.
     */
    public static final Byte
            ERR_UNKNOWN = 0x01,
            ERR_INIT = 0x02,
            ERR_NO_BLUETOOTH = 0x03,
            ERR_BLUETOOTH_STARTUP = 0x04,
            ERR_CONNECT = 0x05,
            ERR_NOT_PAIRED = 0x06,
            ERR_NOT_INITIALIZED = 0x07,
            ERR_PRINTING = 0x08,
            ERR_CARD_TIMEOUT = 0x09,
            ERR_FINGERPRINT_COMMAND = 0x0a,
            ERR_SMART_CARD = 0x0b,
            ERR_CARD_NOT_FOUND = 0x0c,
            ERR_EXTERNAL_DEVICE = 0x0d,
            ERR_MODULE_UNSUPPORTED = 0x0e,
            ERR_CODE_16 = 0x10,
            ERR_FINGER_TIMEOUT = 0x11,
            ERR_DEVICE_TIMEOUT = 0x12,
            ERR_FINGER_QUALITY = 0x13,
            ERR_INVALID_SESSION = 0x14,
            ERR_CONNECT_PRINTER_FP = 0x15,
            ERR_BATTERY_LOW = 0x16,
            ERR_BATTERY_VERY_LOW = 0x17,
            ERR_FINGER_DUPLICATE = 0x18,
            ERR_PAPER_OUT = 0x19,
            ERR_PRINTER_COVER_OPEN = 0x1A,
            ERR_HEAD_TEMP_LOW = 0x1B,
            ERR_HEAD_TEMP_HIGH = 0x1C,
            ERR_VOLTAGE = 0x1D,
            ERR_PRINTER_DATA = 0x1E,
            ERR_ENCRYPTION_PIN = 0x1F,
            ERR_PIN_TIMEOUT = 0x20,
            ERR_PIN_CANCELLED = 0x21,
            ERR_PIN_LRC = 0x22,
            ERR_PIN_AUTH = 0x23,
            ERR_PIN_COMM = 0x24,
            ERR_PIN_UNKNOWN = 0x25,
            ERR_PIN_BLOCKED = 0x26,
            ERR_FINGER_CRC = 0x27,
            ERR_LOW_BATTERY_DEVICE = 0x28,
            ERR_PRINTER_NO_RESPONSE = 0x29,
            ERR_FINGER_NO_RESPONSE = 0x2A,
            ERR_PIN_NO_RESPONSE = 0x2B,
            ERR_PIN_ADMIN_KEY = 0x2C,
            ERR_INIT_FAILED = 0x2D,
            ERR_SWIPE_CONNECT = 0x2E,
            ERR_FINGER_CONNECT = 0x2F,
            ERR_PINPAD_CONNECT = 0x30,
            ERR_PRINTER_CONNECT = 0x31,
            ERR_FINGER_DECOMPRESS = 0x32;



    /**
     * The code passed in, kept as given so callers can branch on it rather than on message text.
     */
    public Byte errorCode;
    /**
     * Table message for the one-argument constructor, with an empty string when the code has no
     * entry; the caller's text for the two-argument one.
     */
    public String reason;

    /**
     * Shared by all instances and public, so any code can add or replace messages; entries put
     * after an exception is built do not change that exception's message, which is fixed at
     * construction.
     */
    public static Hashtable<Byte, String> MESSAGES = new Hashtable<Byte, String>();

    /**
     * For a code without an entry, such as ERR_CODE_16, getMessage returns null and reason becomes
     * an empty string. A null code makes Hashtable.get throw NullPointerException.
     */
    public DeviceException(Byte errorCode) {
        super(MESSAGES.get(errorCode));
        this.errorCode = errorCode;
        this.reason = MESSAGES.get(errorCode) == null ? "" : MESSAGES.get(errorCode);
    }

    /**
     * The table text wins over the caller's reason for the message, while reason always keeps the
     * caller's text. For ERR_PAPER_OUT with reason x, the message is the paper-roll text and the
     * log line reads 25: No paper roll in the printer. Please insert a paper roll.: x, since the
     * Byte 0x19 prints in decimal.
     */
    public DeviceException(Byte errorCode, String reason) {
        super(MESSAGES.get(errorCode) == null ? reason : MESSAGES.get(errorCode));

        // getMessage already holds the chosen message here because the superclass constructor ran
        // first.
        AppUtils.logError(errorCode + ": " + getMessage() + ": " + reason);

        this.errorCode = errorCode;
        this.reason = reason;
    }

    @Override
    public String toString() {
        // Appends reason to the standard class-name-and-message form, e.g.
        // app.device2.DeviceException: Printer data error. Reason: x.
        return super.toString() + ". Reason: " + reason;
    }

    static {
        // Static initializers run in textual order, so the constants and the empty table exist
        // before these puts, and all of them run before any constructor can read the table.
        // ERR_CONNECT and ERR_CONNECT_PRINTER_FP share the same text.
        MESSAGES.put(ERR_UNKNOWN, "Unknown error in device");
        MESSAGES.put(ERR_INIT, "Initialization Error. Please reset the device");
        MESSAGES.put(ERR_NO_BLUETOOTH, "No bluetooth support");
        MESSAGES.put(ERR_BLUETOOTH_STARTUP, "Bluetooth startup error");
        MESSAGES.put(ERR_CONNECT, "Could not connect to the Printer/FP device. Please make sure device is switched on and near by.");
        MESSAGES.put(ERR_NOT_PAIRED, "Device not paired");
        MESSAGES.put(ERR_PRINTING, "Error while Printing");
        MESSAGES.put(ERR_CARD_TIMEOUT, "Timed out. No card swiped.");
        MESSAGES.put(ERR_NOT_INITIALIZED, "Connector not initialized properly");
        MESSAGES.put(ERR_FINGERPRINT_COMMAND, "Error when sending command to Fingerprint module");
        MESSAGES.put(ERR_EXTERNAL_DEVICE, "Error in communicating with external device");
        MESSAGES.put(ERR_MODULE_UNSUPPORTED, "Module not supported by device");
        MESSAGES.put(ERR_SMART_CARD, "Smart Card Reader responded with error");
        MESSAGES.put(ERR_CARD_NOT_FOUND, "Card not found");
        MESSAGES.put(ERR_FINGER_TIMEOUT, "Timed out. No finger detected.");
        MESSAGES.put(ERR_DEVICE_TIMEOUT, "Device timed out");
        MESSAGES.put(ERR_FINGER_QUALITY, "Fingerprint quality is below acceptable limit. Please clean the finger and re-capture.");
        MESSAGES.put(ERR_INVALID_SESSION, "Invalid session. Please relaunch the application and reset the device");
        MESSAGES.put(ERR_CONNECT_PRINTER_FP, "Could not connect to the Printer/FP device. Please make sure device is switched on and near by.");
        MESSAGES.put(ERR_BATTERY_LOW, "Battery charge of Printer/FP device is low. Please charge the battery.");
        MESSAGES.put(ERR_BATTERY_VERY_LOW, "Battery charge of Printer/FP device is very low to function. Please charge the battery.");
        MESSAGES.put(ERR_FINGER_DUPLICATE, "This finger is already captured. Please scan another finger.");
        MESSAGES.put(ERR_PAPER_OUT, "No paper roll in the printer. Please insert a paper roll.");
        MESSAGES.put(ERR_PRINTER_COVER_OPEN, "Printer cover/platen is open. Please close it.");
        MESSAGES.put(ERR_HEAD_TEMP_LOW, "Printer head temperature is low");
        MESSAGES.put(ERR_HEAD_TEMP_HIGH, "Printer head temperature is high");
        MESSAGES.put(ERR_VOLTAGE, "Printer voltage error");
        MESSAGES.put(ERR_PRINTER_DATA, "Printer data error");
        MESSAGES.put(ERR_ENCRYPTION_PIN, "Printer encryption pin change error");
        MESSAGES.put(ERR_PIN_TIMEOUT, "Timed out. No PIN entered.");
        MESSAGES.put(ERR_PIN_CANCELLED, "User cancelled PIN entry.");
        MESSAGES.put(ERR_PIN_LRC, "Pin pad LRC mis match error");
        MESSAGES.put(ERR_PIN_AUTH, "Pin pad authentication failed");
        MESSAGES.put(ERR_PIN_UNKNOWN, "Un known error from pin pad");
        MESSAGES.put(ERR_PIN_COMM, "Pin pad communication failed");
        MESSAGES.put(ERR_PIN_BLOCKED, "Pin pad blocked");
        MESSAGES.put(ERR_FINGER_CRC, "Finger print packet CRC mismatch error");
        MESSAGES.put(ERR_LOW_BATTERY_DEVICE, "Unable to proceed. Mobile/Tablet battery level is too low, Please recharge ");
        MESSAGES.put(ERR_PRINTER_NO_RESPONSE, "Printer is not responding");
        MESSAGES.put(ERR_FINGER_NO_RESPONSE, "Finger print scanner is not responding");
        MESSAGES.put(ERR_PIN_NO_RESPONSE, "Pin pad is not responding");
        MESSAGES.put(ERR_PIN_ADMIN_KEY, "Pin pad admin key is not valid");
        MESSAGES.put(ERR_INIT_FAILED, "Initialization failed. Please restart the application and the device.");
        MESSAGES.put(ERR_SWIPE_CONNECT, "Could not connect to the swipe card reader device. Please restart the application and the device.");
        MESSAGES.put(ERR_FINGER_CONNECT, "Could not connect to the finger print device. Please restart the application and the device.");
        MESSAGES.put(ERR_PINPAD_CONNECT, "Could not connect to the pin pad device. Please restart the application and the device.");
        MESSAGES.put(ERR_PRINTER_CONNECT, "Could not connect to the Printer device. Please restart the application and the device.");
        MESSAGES.put(ERR_FINGER_DECOMPRESS, "Finger print image un-compression failed. Please scan again.");
    }

}
