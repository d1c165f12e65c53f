package app.device;

import java.io.IOException;

/**
 * Device logging switch held in AppUtils.logger: while one is set (DeviceController creates it
 * with logLevel 1), AppUtils.logError writes device errors to logcat. The IOException of the
 * constructor is reported by DeviceController as an initialization error.
 */
public class DeviceLogger {

    public DeviceLogger() throws IOException {
    }
}
