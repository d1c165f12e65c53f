package device.listener;

/**
 * A module of the device. Its command bytes switch the device into the module's mode
 * (Device.setMode writes them and reads the one-byte reply).
 *
 * The keys below name the modules in Device.handlers and the modes of Device.setMode. They are
 * boxed Integers kept within -128..127, so the cached instances can be compared with ==.
 */
public interface CommandHandler {

    // Module keys, numbered after the mode bytes: 8AC990 serial, 91 fingerprint, 92 printer/magstripe,
    // 93 contact reader 1, 94 contact reader 2/contactless.
    Integer SERIAL = 0;
    Integer FINGERPRINT = 1;
    Integer PRINTER = 2;
    Integer CONTACT_READER_1 = 3;
    Integer CONTACT_READER_2 = 4;
    Integer CONTACTLESS = 5;
    Integer MAGSTRIPE = 6;

    /**
     * @return the bytes that switch the device to this module, or null to send nothing
     */
    byte[] getCommandBytes();
}
