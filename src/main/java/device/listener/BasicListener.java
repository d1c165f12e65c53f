package device.listener;

/**
 * A module that is started with one command (the fingerprint module).
 */
public interface BasicListener extends CommandHandler {

    void start(int mode);
}
