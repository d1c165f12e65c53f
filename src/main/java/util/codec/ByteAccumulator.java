package util.codec;

/**
 * Growing byte array. buffer always holds exactly size() bytes, so it can be used as the result.
 */
public class ByteAccumulator {

    public byte[] buffer = new byte[0];

    public void appendByte(byte b) {
        byte[] grown = new byte[buffer.length + 1];
        System.arraycopy(buffer, 0, grown, 0, buffer.length);
        grown[buffer.length] = b;
        buffer = grown;
    }

    public void appendBytes(byte[] data) {
        byte[] grown = new byte[buffer.length + data.length];
        System.arraycopy(buffer, 0, grown, 0, buffer.length);
        System.arraycopy(data, 0, grown, buffer.length, data.length);
        buffer = grown;
    }

    public int size() {
        return buffer.length;
    }
}
