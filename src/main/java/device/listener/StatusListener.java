package device.listener;

/**
 * Receives the progress codes of the device start-up (see ModularDevice.start).
 */
public interface StatusListener {

    void notifyStatus(int status);
}
