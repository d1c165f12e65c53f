package device.listener;

/**
 * A card reader module that is started with one command (contact and contactless readers).
 */
public interface EventListener extends CommandHandler {

    void start(int mode);
}
