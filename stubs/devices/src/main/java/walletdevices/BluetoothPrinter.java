package walletdevices;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the Evolute "Impress" Bluetooth printer module (with its optional pin pad behind
 * the serial port), which this machine lacks. It is paired with Robolectric's BluetoothAdapter
 * shadow under a name and speaks, on the RFCOMM socket the app opens (ShadowBluetoothSocket's
 * pipes), the protocol the app's device layer writes: mode switches (8A C9 .. 04 ..), module
 * query (8A CD 95 04), battery (8A CD 96 04), print packets (8A C3 rows 04, one status byte),
 * reset (8A C8 04), the Bluetooth dongle mode packets (AA x8, 01 m, 00 80) and the pin pad's
 * DLE STX frames (device info, mutual authentication with the fixed admin key, baud-rate change).
 * It records what it printed and the settings it was given.
 */
public final class BluetoothPrinter implements AutoCloseable {
    public static final String ADDRESS = "00:11:22:33:44:55";
    private static final byte[] ADMIN_KEY = hex("010203040506070811121314151617182122232425262728");
    private static final byte[] DEVICE_DATA = hex("A1A2A3A4A5A6A7A8B1B2B3B4B5B6B7B8");
    private static final byte[] DEVICE_RANDOM = hex("C1C2C3C4C5C6C7C8");

    public final String name;
    /** Battery level (percent) answered to 8A CD 96 04. */
    public volatile int battery = 85;
    /** Module bits answered to 8A CD 95 04 (0x80 = pin pad on the serial port). */
    public volatile int modules;
    /** Status byte answered to each print packet (0x80 printed, 0x41 paper out). */
    public volatile int printStatus = 0x80;
    /** False: print packets get no answer. */
    public volatile boolean answersPrintPackets = true;

    /** Text rows printed, trimmed, blank rows left out. */
    public final List<String> printed = new CopyOnWriteArrayList<>();
    /** Dongle modes set with 01 m. */
    public final List<Integer> dongleModes = new CopyOnWriteArrayList<>();
    /** Baud rates the pin pad was switched to (decrypted from CHANGE_BAUDRATE). */
    public final List<Integer> pinPadBaudRates = new CopyOnWriteArrayList<>();
    public volatile int resets;

    private volatile boolean closed;
    private byte[] hostRandom;
    private final Thread wire;

    private BluetoothPrinter(String name) {
        this.name = name;
        wire = new Thread(this::serveSockets, "stand-in printer " + name);
        wire.setDaemon(true);
        wire.start();
    }

    /** Pairs a printer of this name with the tablet (Bluetooth on, permissions granted) and switches it on. */
    public static BluetoothPrinter pair(String name) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return new BluetoothPrinter(name);
    }

    @Override
    public void close() {
        closed = true;
        wire.interrupt();
    }

    /** Serves each socket the app connects; when the app closes one, the next connect gets a new one. */
    private void serveSockets() {
        while (!closed) {
            BluetoothSocket socket = ReflectionHelpers.getStaticField(ShadowBluetoothDevice.class, "bluetoothSocket");
            if (socket == null || !socket.isConnected()) {
                pause(5);
                continue;
            }
            ShadowBluetoothSocket pipes = Shadow.extract(socket);
            try {
                serve(socket, pipes.getOutputStreamSink(), pipes.getInputStreamFeeder());
            } catch (IOException | RuntimeException e) {
                // socket gone
            }
            ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        }
    }

    private void serve(BluetoothSocket socket, InputStream in, OutputStream out) throws IOException {
        Wire w = new Wire(socket, in);
        while (!closed) {
            int b = w.next();
            if (b < 0) {
                return;
            }
            if (b == 0x8A) {
                int cmd = w.next();
                byte[] rest = w.upTo(0x04);
                if (cmd == 0xC9) {
                    w.next(); // mode packets carry a check byte after the 04
                }
                switch (cmd) {
                    case 0xCD:
                        if ((rest[0] & 0xFF) == 0x95) {
                            reply(out, 0x8A, 0xCD, 0x95, 0x00, modules, 0x04);
                        } else {
                            byte[] d = String.format("%03d", battery).getBytes(StandardCharsets.US_ASCII);
                            reply(out, 0x8A, 0xCD, 0x96, d[0], d[1], d[2], 0x00, 0x04);
                        }
                        break;
                    case 0xC3:
                        printRows(rest);
                        if (answersPrintPackets) {
                            reply(out, printStatus);
                        }
                        break;
                    case 0xC7:
                        break; // printer start, no answer
                    case 0xC8:
                        resets++;
                        reply(out, 0x80);
                        break;
                    default:
                        reply(out, 0x80); // mode switches and other packets: one status byte
                }
            } else if (b == 0xAA) {
                for (int i = 0; i < 7; i++) {
                    w.next();
                }
                reply(out, 0x80);
            } else if (b == 0x01) {
                dongleModes.add(w.next());
                reply(out, 0x80);
            } else if (b == 0x00) {
                w.next();
                reply(out, 0x80);
            } else if (b == 0x10 && w.next() == 0x02) {
                out.write(pinPad(w.frame()));
                out.flush();
            }
        }
    }

    /** Rows are a style byte (bit 1: 42 columns, else 24) and the row's text. */
    private void printRows(byte[] rows) {
        int i = 0;
        while (i < rows.length - 1) {
            int width = (rows[i] & 2) != 0 ? 42 : 24;
            int end = Math.min(rows.length - 1, i + 1 + width);
            String row = new String(rows, i + 1, end - i - 1, StandardCharsets.ISO_8859_1).trim();
            if (!row.isEmpty()) {
                printed.add(row);
            }
            i = end;
        }
    }

    /** The pin pad: answers one frame's data (command id first) with a reply frame. */
    private byte[] pinPad(byte[] data) throws IOException {
        try {
            switch (data[0]) {
                case 0x30: {
                    byte[] info = new byte[20];
                    System.arraycopy(DEVICE_DATA, 0, info, 4, 16);
                    return frame(info);
                }
                case 0x31: {
                    hostRandom = java.util.Arrays.copyOfRange(data, 1, 9);
                    byte[] answer = new byte[16];
                    System.arraycopy(DEVICE_RANDOM, 0, answer, 0, 8);
                    System.arraycopy(des("DESede/CBC/NoPadding", sessionKey(), Cipher.ENCRYPT_MODE, hostRandom), 0, answer, 8, 8);
                    return frame(answer);
                }
                case 0x37: {
                    byte[] zone = des("DESede/ECB/NoPadding", sessionKey(), Cipher.DECRYPT_MODE, java.util.Arrays.copyOfRange(data, 1, 9));
                    pinPadBaudRates.add(((zone[0] & 0xFF) << 24) | ((zone[1] & 0xFF) << 16) | ((zone[2] & 0xFF) << 8) | (zone[3] & 0xFF));
                    return frame(new byte[]{0});
                }
                default:
                    return frame(new byte[]{0});
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The session key both sides derive from the admin key, the device data and the two randoms. */
    private byte[] sessionKey() throws java.security.GeneralSecurityException {
        byte[] enc = des("DESede/CBC/NoPadding", ADMIN_KEY, Cipher.ENCRYPT_MODE, DEVICE_DATA);
        byte[] authKey = triple(enc);
        byte[] keyData = new byte[16];
        System.arraycopy(hostRandom, 0, keyData, 0, 4);
        System.arraycopy(DEVICE_RANDOM, 4, keyData, 4, 4);
        System.arraycopy(hostRandom, 4, keyData, 8, 4);
        System.arraycopy(DEVICE_RANDOM, 0, keyData, 12, 4);
        return triple(des("DESede/CBC/NoPadding", authKey, Cipher.ENCRYPT_MODE, keyData));
    }

    private static byte[] triple(byte[] k16) {
        byte[] k = new byte[24];
        System.arraycopy(k16, 0, k, 0, 16);
        System.arraycopy(k16, 0, k, 16, 8);
        return k;
    }

    private static byte[] des(String transformation, byte[] key, int mode, byte[] data) throws java.security.GeneralSecurityException {
        Cipher c = Cipher.getInstance(transformation);
        if (transformation.contains("CBC")) {
            c.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
        } else {
            c.init(mode, new SecretKeySpec(key, "DESede"));
        }
        return c.doFinal(data);
    }

    /** DLE STX, data and its XOR byte with DLE doubled, DLE ETX. */
    private static byte[] frame(byte[] data) {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x10);
        f.write(0x02);
        byte x = 0;
        for (byte d : data) {
            x ^= d;
        }
        byte[] body = java.util.Arrays.copyOf(data, data.length + 1);
        body[data.length] = x;
        for (byte d : body) {
            f.write(d);
            if (d == 0x10) {
                f.write(d);
            }
        }
        f.write(0x10);
        f.write(0x03);
        return f.toByteArray();
    }

    private static void reply(OutputStream out, int... bytes) throws IOException {
        for (int b : bytes) {
            out.write(b);
        }
        out.flush();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Reads the app's bytes; a pipe whose writer thread ended is read again while the socket is open. */
    private final class Wire {
        final BluetoothSocket socket;
        final InputStream in;

        Wire(BluetoothSocket socket, InputStream in) {
            this.socket = socket;
            this.in = in;
        }

        int next() throws IOException {
            while (!closed) {
                try {
                    return in.read();
                } catch (IOException e) {
                    if (!socket.isConnected()) {
                        return -1;
                    }
                    pause(5);
                }
            }
            return -1;
        }

        byte[] upTo(int last) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int c;
            while ((c = next()) >= 0 && c != last) {
                b.write(c);
            }
            return b.toByteArray();
        }

        /** One DLE STX frame's data after the STX, unescaped, XOR byte dropped. */
        byte[] frame() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                int c = next();
                if (c < 0) {
                    throw new IOException("frame cut");
                }
                if (c == 0x10) {
                    int d = next();
                    if (d == 0x03) {
                        break;
                    }
                    b.write(d);
                } else {
                    b.write(c);
                }
            }
            byte[] body = b.toByteArray();
            return java.util.Arrays.copyOf(body, body.length - 1);
        }
    }
}
