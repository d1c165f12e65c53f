package device.listener.frame;

import java.io.IOException;
import java.io.InputStream;

import device.listener.StatusListener;

/**
 * Reads the fingerprint module's data frame, waiting up to the given number of seconds for it to
 * start. The listener (may be null) is told the number of bytes received.
 */
public class FpDataReader extends StatusFrameReader {

    public StatusListener listener;
    public int timeoutSeconds;

    public FpDataReader(StatusListener listener, int timeoutSeconds) {
        this.listener = listener;
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    @Override
    public byte[] readData(InputStream is) throws IOException {
        byte[] frame = super.readData(is);
        if (listener != null) {
            listener.notifyStatus(frame.length);
        }
        return frame;
    }
}
