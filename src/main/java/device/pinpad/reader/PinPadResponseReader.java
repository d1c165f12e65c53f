package device.pinpad.reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.device.reader.AbstractResponseReader;
import app.device.reader.ResponseTimeoutException;
import app.device2.DeviceException;
import pinpad.protocol.frame.CommandId;
import util.codec.XorChecksum;

/**
 * Reads one pin pad reply frame [DLE STX, data (DLE doubled), XOR, DLE ETX] and returns the data
 * without the framing and the XOR byte. The wait for the first byte is repeated retries times
 * (3 seconds each) before it times out.
 */
public class PinPadResponseReader extends AbstractResponseReader {

    public int retries;

    public PinPadResponseReader(int retries) {
        this.retries = retries;
    }

    @Override
    public void waitForData(InputStream is) throws ResponseTimeoutException, IOException {
        for (int attempt = 1; ; attempt++) {
            try {
                super.waitForData(is);
                return;
            } catch (ResponseTimeoutException e) {
                if (attempt >= retries) {
                    throw e;
                }
            }
        }
    }

    @Override
    public byte[] readData(InputStream is) throws DeviceException, IOException {
        byte dle = CommandId.DLE.code;
        byte stx = CommandId.STX.code;
        byte etx = CommandId.ETX.code;

        // skip to the DLE STX frame start
        int prev = -1, i;
        while ((i = is.read()) != -1) {
            if (prev == dle && i == stx) {
                break;
            }
            prev = i;
        }
        if (i == -1) {
            throw new IOException("Pin pad frame start not found");
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while (true) {
            i = is.read();
            if (i == -1) {
                throw new IOException("Pin pad frame ended early");
            }
            if ((byte) i == dle) {
                int next = is.read();
                if (next == -1) {
                    throw new IOException("Pin pad frame ended early");
                }
                if ((byte) next == etx) {
                    break;
                }
                // a doubled DLE is one data byte
                bos.write(next);
            } else {
                bos.write(i);
            }
        }

        byte[] body = bos.toByteArray();
        if (body.length == 0) {
            throw new DeviceException(DeviceException.ERR_PIN_COMM, "Empty pin pad frame");
        }
        if (XorChecksum.xorChecksum(body, 0, body.length - 1) != body[body.length - 1]) {
            throw new DeviceException(DeviceException.ERR_PIN_LRC);
        }
        byte[] data = new byte[body.length - 1];
        System.arraycopy(body, 0, data, 0, data.length);
        return data;
    }
}
