package device.listener.frame;

/**
 * Data uploaded to the fingerprint module when it starts (FingerprintModule.start sends it
 * in acknowledged 1024-byte chunks). No image/template data ships with the app, so nothing is
 * uploaded; the module is only switched to and its reply read.
 */
public class CommandBuilder {

    public static byte[] defaultImages = new byte[0];
}
