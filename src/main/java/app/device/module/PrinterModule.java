/*
 * Turns a batch of print items into framed printer packets and sends them in batch order, stopping
 * at the first status byte that is not a success. encodeText cuts text into fixed-width rows, each
 * led by a style byte; requestBatch gathers those rows in a pending vector and flushes them
 * through buildTextPacket, which joins them and frames them with wrapPacket, while logos, barcodes
 * and the vector-image command become packets of their own. A static scratch vector is shared by
 * every instance during text splitting. The class also reads the battery level and sends a start
 * command.
 */
package app.device.module;

import app.device.EagleLogo;
import app.device.config.PrintItem;
import app.device.reader.EotTerminatedReader;
import app.device.reader.FixedLengthReader;
import app.device2.Device;
import app.device2.DeviceException;
import device.listener.BatchListener;
import device.listener.LogoSource;
import device.listener.CommandHandler;
import util.codec.HexCodec;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class PrinterModule implements BatchListener {

    /**
     * Returns one byte array per row: the style byte, then the row's ISO-8859-1 characters.
     * Example: 50 characters at 24 columns with wrap set give 2 + 1 = 3 rows of 24, 24 and 2
     * characters, the last padded to 24, so every row is 25 bytes. Only the last row is aligned,
     * since earlier rows are always full. Empty text gives one row of spaces and skips the
     * alignment switch, so a bad alignment throws only for non-empty text.
     */
    public static byte[][] encodeText(
            String text, String family, int fontFlags, int styleFlags, int alignment, int wrap) throws DeviceException, UnsupportedEncodingException {
        String[] data;
        byte style = (byte) (fontFlags | styleFlags);
        // Bit value 2 in the combined flags selects 42 columns; otherwise rows are 24 wide.
        byte columns = (byte) ((style & 2) > 0 ? 42 : 24);
        //if truncating
        if (wrap == 0 && text.length() > columns) {
            // With wrap == 0, only one row's worth of text is kept, so the result is a single row.
            text = text.substring(0, columns);
        }
        if (text.length() == 0) {
            String line = new String(createBlankLine(columns), "ISO-8859-1");
            data = new String[]{line};
        } else {
            // Ceiling division, so a partial final chunk still counts as a row.
            int lineCount = ((text.length() / columns) + ((text.length() % columns) > 0 ? 1 : 0));
            data = new String[lineCount];
            for (int i = 0; i < lineCount; i++) {
                boolean isLastLine = i == lineCount - 1;
                int offset = columns * i;
                int length = isLastLine ? text.length() - offset : columns;
                String substring = text.substring(offset, length + offset);
                if (isLastLine) {
                    byte[] paddedRow = createBlankLine(columns);
                    // pad the last line according to the alignment
                    switch (alignment) {
                        case 0:
                            // The copy length is the character count, which equals the byte count
                            // because ISO-8859-1 encodes each character as one byte.
                            System.arraycopy(substring.getBytes("ISO-8859-1"), 0, paddedRow, 0, substring.length());
                            break;
                        case 1:
                            // Example: 3 characters in 24 columns start at (24 - 3) / 2 = 10,
                            // leaving 11 spaces on the right.
                            int centreOffset = (columns - substring.length()) / 2;
                            System.arraycopy(substring.getBytes("ISO-8859-1"), 0, paddedRow, centreOffset, substring.length());
                            break;
                        case 2:
                            int rightOffset = columns - substring.length();
                            System.arraycopy(substring.getBytes("ISO-8859-1"), 0, paddedRow, rightOffset, substring.length());
                            break;
                        default:
                            throw new DeviceException(DeviceException.ERR_PRINTING, "INVALID ALIGNMENT VALUE");
                    }
                    substring = new String(paddedRow, "ISO-8859-1");
                }
                data[i] = substring;
            }
        }
        int rowCount = data.length;
        byte[][] toPrintData = new byte[rowCount][];
        for (int i = 0; i < rowCount; i++) {
            String str = data[i];
            // One extra byte holds the style at index 0; the characters follow from index 1.
            byte[] row = new byte[str.length() + 1];
            row[0] = style;
            try {
                System.arraycopy(str.getBytes("ISO-8859-1"), 0, row, 1, str.length());
            } catch (UnsupportedEncodingException e) {
            }
            toPrintData[i] = row;
        }
        return toPrintData;
    }

    /**
     * Lets wrap up the transmission
     */
    @Override
    public void start(int mode) {
        // The mode is set before the three command bytes are written through the ModularDevice's
        // own connection, so connection must be a ModularDevice or the cast throws
        // ClassCastException.
        connection.setMode(CommandHandler.PRINTER);
        ((ModularDevice) connection).connection.write(new byte[]{-118, -57, 4});
    }

    /**
     * Reads the battery status of the device.
     *
     * @return the battery level parsed from the device response
     * @throws DeviceException If the response is missing or has an unexpected length
     */
    @Override
    public int readBatteryLevel() throws DeviceException {
        byte[] receivedMessage = this.connection.transmit(new byte[]{-118, -51, -106, 4}, new EotTerminatedReader((byte) 4), CommandHandler.PRINTER);
        if (receivedMessage != null) {
            int len = receivedMessage.length;
            // A 7-byte reply carries two decimal digit characters and an 8-byte reply three, from
            // index 3; len - 5 gives that count. Example: a 7-byte reply with '8' and '5' at
            // indices 3 and 4 returns 85. Non-digit bytes make parseInt throw
            // NumberFormatException.
            if (len == 7 || len == 8) {
                byte[] bArr = new byte[(len - 5)];
                bArr[0] = receivedMessage[3];
                bArr[1] = receivedMessage[4];
                if (bArr.length == 3) {
                    bArr[2] = receivedMessage[5];
                }
                return Integer.parseInt(new String(bArr));
            }
        }
        // Reached for a null reply or any other length.
        throw new DeviceException(DeviceException.ERR_EXTERNAL_DEVICE, "Getting Battery Status of Device Got Failed");
    }

    /**
     * Builds the print packets for the given batch and transmits them one by one,
     * failing on the first error status reported by the printer.
     *
     * @param batch
     * @param logoSource
     */
    @Override
    public void requestBatch(PrintItem[] batch, LogoSource logoSource) {
        // Any throwable, including checked DeviceExceptions from the switch or the send loop, is
        // rethrown unchanged through sneakyThrow, since this method declares no checked
        // exceptions.
        try {
            byte[][] logoRows = EagleLogo.ROWS;
            // packets holds framed byte arrays in send order; pendingRows holds encoded text rows
            // not yet framed and can carry rows across consecutive text items.
            Vector packets = new Vector();
            Vector pendingRows = new Vector();
            // previousMode holds the previous item's mode, or the first item's own mode. Cases 1
            // to 5 use it to flush pending text rows first, so packets follow batch order.
            int previousMode = -1;
            for (int itemIndex = 0; itemIndex < batch.length; itemIndex++) {
                if (itemIndex == 0) {
                    previousMode = batch[0].mode;
                }
                switch (batch[itemIndex].mode) {
                    case 0: // text
                        byte[][] toPrintData;
                        String label = batch[itemIndex].label;
                        // The shared lineScratch vector is cleared and reused as scratch
                        // space for this label's lines.
                        lineScratch.removeAllElements();
                        // Example: "A\nB\n" yields "A" and "B", and the endsWith check below adds
                        // a third, blank line. Text after the last newline is added only if
                        // non-empty, and an empty label yields no lines and no rows.
                        int lineStart = 0;
                        while (true) {
                            int indexOf = label.indexOf("\n", lineStart);
                            if (indexOf < 0) {
                                break;
                            }
                            lineScratch.addElement(label.substring(lineStart, indexOf));
                            lineStart = indexOf + 1;
                        }
                        if (lineStart < label.length()) {
                            lineScratch.addElement(label.substring(lineStart));
                        }
                        int size = lineScratch.size();
                        String[] lines = new String[size];
                        for (int i = 0; i < size; i++) {
                            lines[i] = (String) lineScratch.elementAt(i);
                        }
                        if (batch[itemIndex].label.endsWith("\n")) {
                            String[] linesWithBlank = new String[(size + 1)];
                            for (int i = 0; i < size; i++) {
                                linesWithBlank[i] = lines[i];
                            }
                            linesWithBlank[size + 1 + -1] = "";
                            lines = linesWithBlank;
                        }
                        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
                            toPrintData = null;
                            try {
                                String line = lines[lineIndex];
                                // The item's fields feed encodeText as width for font flags,
                                // intensity for style flags, height for alignment and density for
                                // wrap.
                                toPrintData = encodeText(line, null, batch[itemIndex].width, batch[itemIndex].intensity, batch[itemIndex].height, batch[itemIndex].density);
                            } catch (UnsupportedEncodingException e) {
                            }
                            for (int i = 0; i < toPrintData.length; i++) {
                                pendingRows.addElement(toPrintData[i]);
                            }
                            // Rows are framed once four or more are pending, or at the final line
                            // of the final item; a line that wraps into several rows can push a
                            // packet past four rows, and fewer rows wait for a later line or a
                            // non-text item to flush them.
                            if (pendingRows.size() >= 4 || (lineIndex == lines.length - 1 && itemIndex == batch.length - 1)) {
                                packets.addElement(buildTextPacket(pendingRows));
                            }
                        }
                        break;
                    case 1: // logo
                        //keep it together. logo wont execute in parallel.
                        if (logoSource == null) {
                            throw new DeviceException(DeviceException.ERR_PRINTING, "LogoFetcher not initialized");
                        } else if (!ModularDevice.class.equals(ModularDevice.class)) {
                            throw new DeviceException(DeviceException.ERR_PRINTING, "LogoFetcher not of correct type");
                        }
                        // Rows left by a preceding text item are framed first so they print before
                        // the logo; buildTextPacket frames even an empty vector, giving only
                        // header and end byte.
                        if (previousMode == 0) {
                            packets.addElement(buildTextPacket(pendingRows));
                        }
                        byte[][] logo = null;
                        // Only the label "EAGLE_LOGO" sends data, and each row of
                        // EagleLogo.ROWS goes out as its own packet. Any other label
                        // sends nothing.
                        if (batch[itemIndex].label.equals("EAGLE_LOGO")) {
                            logo = logoRows;
                        }
                        for (int i = 0; logo != null && i < logo.length; i++) {
                            packets.addElement(logo[i]);
                        }
                        break;
                    case 2: // barcode
                        if (previousMode == 0) {
                            packets.addElement(buildTextPacket(pendingRows));
                        }
                        String barcode = batch[itemIndex].label;
                        int barcodeWidth = batch[itemIndex].width;
                        int barcodeSize = batch[itemIndex].intensity;
                        byte sizeCode;
                        switch (barcodeSize) {
                            case 128:
                                sizeCode = -110;
                                break;
                            case 256:
                                sizeCode = -108;
                                break;
                            default:
                                sizeCode = -112;
                                break;
                        }
                        // Bit 1 is set only when intensity is not 256 and width is exactly 4.
                        // Example: intensity 128 with width 4 gives -110 | 1 = -109, while
                        // intensity 256 keeps -108 for any width.
                        if (!(barcodeSize == 256 || barcodeWidth != 4)) {
                            sizeCode = (byte) (sizeCode | 1);
                        }
                        // Label bytes use the platform default charset, unlike text rows; the
                        // payload is the size code followed by them, framed with command byte -60.
                        byte[] labelBytes = barcode.getBytes();
                        byte[] payload = new byte[(labelBytes.length + 1)];
                        payload[0] = sizeCode;
                        System.arraycopy(labelBytes, 0, payload, 1, labelBytes.length);
                        packets.addElement(wrapPacket(payload, (byte) -60));
                        break;
                    case 3:
                    case 4: // stored logos
                        // Stored logos work like case 1: only the label "EAGLE_LOGO" sends
                        // EagleLogo rows. The break sits inside the else and the other branches
                        // throw, so control never falls into case 5.
                        byte[][] storedLogo = null;
                        if (logoSource == null) {
                            throw new DeviceException(DeviceException.ERR_PRINTING, "LogoFetcher not initialized");
                        } else if (!ModularDevice.class.equals(ModularDevice.class)) {
                            throw new DeviceException(DeviceException.ERR_PRINTING, "LogoFetcher not of correct type");
                        } else {
                            if (previousMode == 0) {
                                packets.addElement(buildTextPacket(pendingRows));
                            }
                            if (batch[itemIndex].label.equals("EAGLE_LOGO")) {
                                storedLogo = logoRows;
                            }
                            for (int i = 0; storedLogo != null && i < storedLogo.length; i++) {
                                packets.addElement(storedLogo[i]);
                            }
                            break;
                        }
                    case 5: // vector image
                        if (previousMode == 0) {
                            packets.addElement(buildTextPacket(pendingRows));
                        }
                        // Nothing from the item is used; a fixed three-byte command is queued.
                        packets.addElement(new byte[]{-118, -53, 4});
                        break;
                    default:
                        throw new DeviceException(DeviceException.ERR_PRINTING, "Invalid Data Type in EvoluteDevice.Print()");
                }
                previousMode = batch[itemIndex].mode;
            }
            for (int i = 0; i < packets.size(); i++) {
                // Each packet is sent only after the previous one got a success byte; the reader
                // takes one byte, the printer's status.
                byte[] transmittedMessage = connection.transmit((byte[]) packets.elementAt(i), new FixedLengthReader(1), CommandHandler.PRINTER);
                switch (transmittedMessage[0]) {
                    // -128 means success. Each listed status maps to its own error, and an unknown
                    // byte throws with the reply in hex; packets before the failing one have
                    // already been sent.
                    case -128:
                        break;
                    case (byte) 65:
                        throw new DeviceException(DeviceException.ERR_PAPER_OUT, "Paper roll is not there. Please insert the paper roll into the device");
                    case (byte) 66:
                        throw new DeviceException(DeviceException.ERR_PRINTER_COVER_OPEN, "Combo device platen is open. Close it and try again.");
                    case (byte) 68:
                        throw new DeviceException(DeviceException.ERR_HEAD_TEMP_LOW, "Printer Head Temperature Low");
                    case (byte) 72:
                        throw new DeviceException(DeviceException.ERR_HEAD_TEMP_HIGH, "Printer Head Temperature High");
                    case (byte) 80:
                        throw new DeviceException(DeviceException.ERR_VOLTAGE, "Printer Improrer Voltage");
                    case (byte) 96:
                        throw new DeviceException(DeviceException.ERR_PRINTER_DATA, "Printer Data Error");
                    default:
                        throw new DeviceException(DeviceException.ERR_PRINTING, new StringBuilder("Received response ").append(HexCodec.toHex(transmittedMessage)).toString());
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /*
    ** Using for TextPrinting
     */
    public static byte[] createBlankLine(int i) {
        // Returns i bytes of ASCII space (32); zero gives an empty array.
        byte[] bArr = new byte[i];
        for (int i2 = 0; i2 < i; i2++) {
            bArr[i2] = (byte) 32;
        }
        return bArr;
    }

    // joins the collected text lines into one packet and clears the vector
    public final byte[] buildTextPacket(Vector<byte[]> vector) throws DeviceException {
        // Rows are joined in vector order and framed with command byte -61; the vector is cleared
        // only after framing succeeds, which empties the caller's pendingRows. Example: two
        // 25-byte rows give a 53-byte packet.
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            for (int i = 0; i < vector.size(); i++) {
                byteArrayOutputStream.write(vector.elementAt(i));
            }
            byte[] wrapPacket = wrapPacket(byteArrayOutputStream.toByteArray(), (byte) -61);
            vector.removeAllElements();
            return wrapPacket;
        } catch (Exception e) {
            throw new DeviceException(DeviceException.ERR_PRINTING, new StringBuilder("getTextPrintPacket. ").append(e.toString()).toString());
        }
    }

    /**
     * Wrap up a printable packet
     *
     * @param bArr the payload
     * @param b    the command byte
     * @return the payload framed by the command header and the EOT byte
     */
    public static byte[] wrapPacket(byte[] bArr, byte b) {
        // The frame is three bytes longer than the payload: -118 and the command byte in front, 4
        // at the end. Example: a 2-byte payload with command -60 becomes -118, -60, p0, p1, 4.
        byte bArr2[] = new byte[bArr.length + 3];
        bArr2[0] = -118;
        bArr2[1] = b;
        System.arraycopy(bArr, 0, bArr2, 2, bArr.length);
        bArr2[bArr2.length - 1] = 4;
        return bArr2;
    }

    /** Shared scratch list (requestBatch splits each text label's lines into it). */
    public static Vector lineScratch = new Vector();

    /**
     * Used for setMode and transmit; start also casts it to ModularDevice.
     */
    public Device connection;

    /**
     * @param CONNECTION the device used for transmission
     */
    public PrinterModule(Device CONNECTION) {
        connection = CONNECTION;
    }

    @Override
    public byte[] getCommandBytes() {
        return HexCodec.fromHex("8AC992045F");
    }

    /**
     * The cast to T is erased at run time, so the original throwable leaves unchanged while the
     * compiler treats it as unchecked; the RuntimeException return type only lets callers write
     * throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
