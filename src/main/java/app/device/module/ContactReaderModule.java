/*
 * Builds a short checksummed frame for a contact reader and writes it after switching the device
 * into one of two reader modes, both chosen by the inverted flag, which also picks the command
 * bytes returned by getCommandBytes. Each start call flips a sign that sets a control bit in the
 * frame.
 */
package app.device.module;

import app.device2.Device;
import device.listener.CommandHandler;
import device.listener.EventListener;
import util.codec.HexCodec;

public class ContactReaderModule implements EventListener {
    public Device connection;
    public boolean inverted;

    /**
     * @param device   the device used for transmission
     * @param inverted
     */
    public ContactReaderModule(Device device, boolean inverted) {
        connection = device;
        this.inverted = inverted;
    }

    /**
     * Only its sign matters: start multiplies it by -1 on each call, so it alternates between 1
     * and -1.
     */
    public int seqno = 1;

    @Override
    public byte[] getCommandBytes() {
        return HexCodec.fromHex(inverted ? "8AC993045E" : "8AC9940459");
    }

    @Override
    public void start(int mode) {
        byte[] message = new byte[]{0x00};
        // The first call turns seqno into -1 and gives control 0; the second turns it back to 1
        // and gives 0x40.
        byte cntrlByte = (byte) ((seqno *= -1) > 0 ? 0x40 : 0);//flip every second trip
        byte[] frame = new byte[(message.length + 5)];
        frame[0] = (byte) 66;
        frame[1] = cntrlByte;
        frame[2] = (byte) (message.length + 1);
        frame[3] = (byte) 10;
        System.arraycopy(message, 0, frame, 4, message.length);
        // Example: with the one-byte message the frame is 66, 0, 2, 10, 0, then the XOR 66 ^ 2 ^
        // 10 = 74; with control 0x40 the checksum becomes 74 ^ 64 = 10.
        byte checksumIndex = (byte) (message.length + 4);
        // xor checksum over everything before the last byte
        int checksum = 0;
        for (int i = 0; i < checksumIndex; i++) {
            checksum ^= frame[i];
        }
        frame[checksumIndex] = (byte) checksum;
        connection.setMode(inverted ? CommandHandler.CONTACT_READER_1 : CommandHandler.CONTACT_READER_2);
        ((ModularDevice) connection).connection.write(frame);
    }

}
