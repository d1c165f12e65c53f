package device.listener.frame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.device.reader.AbstractResponseReader;
import util.codec.FrameCodec;

/**
 * Reads one fingerprint module frame [02, control, escaped payload, 1B, 03] (e.g. the ACK
 * [02, E2, sequence...]) and returns it whole, trailer included. An escaped ESC (1B 1B) inside the
 * payload does not end the frame.
 */
public class StatusFrameReader extends AbstractResponseReader {

    @Override
    public byte[] readData(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        boolean escaped = false;
        int i;
        while ((i = is.read()) != -1) {
            byte b = (byte) i;
            bos.write(b);
            if (escaped) {
                escaped = false;
                if (b == FrameCodec.ETX) {
                    break;
                }
            } else if (b == FrameCodec.ESC) {
                escaped = true;
            }
        }
        if (i == -1) {
            throw new IOException("Fingerprint frame ended early");
        }
        return bos.toByteArray();
    }
}
