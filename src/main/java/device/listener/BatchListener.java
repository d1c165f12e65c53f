package device.listener;

import app.device.config.ConnectionParams;
import app.device2.DeviceException;

/**
 * The printer: prints batches of lines and reads the battery count.
 */
public interface BatchListener extends CommandHandler {

    /** Start hook run once by ModularDevice.start. */
    void sendCommand(int mode);

    int readCount() throws DeviceException;

    void requestBatch(ConnectionParams[] batch, Callback callback);
}
