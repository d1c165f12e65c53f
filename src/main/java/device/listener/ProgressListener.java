package device.listener;

/**
 * The pin pad behind the serial port.
 */
public interface ProgressListener extends CommandHandler {

    /** Sets the number of read attempts used for the following pin pad replies. */
    void setRetries(int retries);

    /** Changes the pin pad's baud rate (authenticates first). */
    void setBaudrate(int baudRate);
}
