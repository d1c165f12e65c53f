package device.listener;

import app.device.config.PrintItem;
import app.device2.DeviceException;

/**
 * The printer: prints batches of lines and reads the battery count.
 */
public interface BatchListener extends CommandHandler {

    /** Start hook run once by ModularDevice.start. */
    void start(int mode);

    int readBatteryLevel() throws DeviceException;

    void requestBatch(PrintItem[] batch, LogoSource logoSource);
}
