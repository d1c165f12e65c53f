/*
 * Keeps one RFCOMM socket to a named Bluetooth device and exchanges command and reply bytes over
 * it. open runs, in order, the finder's enableAdapter, then prepare (find the device and connect a
 * socket), then start (take the socket's streams). transceive calls open, write and read in that
 * order, so an exchange reconnects only when socket is null. All methods share the socket and its
 * streams: abort closes and clears them, and close also drops the device name and finder. Failures
 * surface as DeviceException, with a code chosen by the kind of failure.
 */
package app.bluetooth.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;
import android.util.Log;

import app.device.connection.ExtendedConnection;
import app.device.reader.AvailableBytesReader;
import app.device.reader.ResponseReader;
import app.device.reader.ResponseTimeoutException;
import app.device2.DeviceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.SneakyThrows;

public class BluetoothConnection implements ExtendedConnection {

    /**
     * UUIDs of the found device, rebuilt by each prepare; never empty there because of the
     * serial-port fallback.
     */
    public List<UUID> serviceUuids;
    public int uuidIndex;
    public BluetoothDeviceFinder deviceFinder;
    public String deviceName;
    public int searchCount = 0;
    public InputStream inputStream;
    public OutputStream outputStream;
    public BluetoothSocket socket;

    @Override
    public void setMode(int mode) {
    }

    @Override
    @SneakyThrows
    public void open() {
        // A non-null socket means prepare already succeeded, so repeated transceive calls reuse
        // it.
        if (isOpen()) {
            return;
        }

        try {
            deviceFinder.enableAdapter();
            prepare();
            start();
        } catch (DeviceException deviceException) {
            // DeviceException passes through unchanged. Any other failure, including the
            // NullPointerException after close has cleared deviceFinder, becomes
            // ERR_EXTERNAL_DEVICE.
            throw deviceException;
        } catch (Exception exception) {
            exception.printStackTrace();
            throw new DeviceException(DeviceException.ERR_EXTERNAL_DEVICE, "openConnection. " + exception.toString());
        }

    }

    @Override
    @SneakyThrows
    public void write(byte[] data) {

        // outputStream is set only by start, so null means the connection is not open.
        if (this.outputStream == null) {
            throw new DeviceException(DeviceException.ERR_EXTERNAL_DEVICE, "CONNECTION PROBLEM TRY AGAIN...");
        }

        try {
            // Pending input is drained first, with a 100 ms pause between reads, so leftover bytes
            // are not taken as the reply to this write.
            while (this.inputStream.available() > 0) {
                (new AvailableBytesReader()).readResponse(this.inputStream);
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
            this.outputStream.write(data);
            this.outputStream.flush();
        } catch (IOException ioexception) {
            // Stream I/O failures map to ERR_INVALID_SESSION; anything else maps to
            // ERR_EXTERNAL_DEVICE.
            throw new DeviceException(DeviceException.ERR_INVALID_SESSION);
        } catch (Exception exception) {
            throw new DeviceException(DeviceException.ERR_EXTERNAL_DEVICE, "send " + exception.toString());
        }

    }

    @Override
    @SneakyThrows
    public byte[] read(ResponseReader responseReader) {

        if (this.inputStream == null) {
            throw new DeviceException(DeviceException.ERR_EXTERNAL_DEVICE, "Inputstream null");
        }

        if (responseReader == null) {
            responseReader = new AvailableBytesReader();
        }
        try {
            byte[] responseBytes = responseReader.readResponse(this.inputStream);
            // A 4-byte reply of exactly -1, -86, -69, -1 is answered with the reader's prefix, and
            // read returns null. Otherwise a finished reader's suffix is written back before the
            // bytes are returned.
            if ((responseBytes != null) && (responseBytes.length == 4) && (responseBytes[0] == -1) && (responseBytes[1] == -86) && (responseBytes[2] == -69) && (responseBytes[3] == -1)) {
                writeRaw(responseReader.getPrefix());
                return null;
            }
            if (responseReader.isFinished()) {
                writeRaw(responseReader.getSuffix());
            }
            return responseBytes;
        } catch (ResponseTimeoutException timeoutException) {
            timeoutException.printStackTrace();
            throw new DeviceException(DeviceException.ERR_DEVICE_TIMEOUT);
        } catch (IOException ioException) {
            throw new DeviceException(DeviceException.ERR_INVALID_SESSION);
        } catch (DeviceException deviceException) {
            throw deviceException;
        } catch (Exception exception) {
            throw new DeviceException(DeviceException.ERR_EXTERNAL_DEVICE, "receive " + exception.toString());
        }
    }

    /**
     * Writes without draining input and without wrapping errors; read's own catch blocks map its
     * IOException.
     */
    public final void writeRaw(byte[] data) throws IOException {
        this.outputStream.write(data);
        this.outputStream.flush();
    }

    @Override
    public byte[] transceive(byte[] data, ResponseReader responseReader) {
        open();
        write(data);
        return read(responseReader);
    }

    public BluetoothConnection(String deviceName, BluetoothDeviceFinder deviceFinder, boolean debug) {
        this.deviceName = deviceName;
        this.deviceFinder = deviceFinder;
    }

    /**
     * Only replaces deviceName for the next prepare; an already open socket is unaffected.
     */
    @Override
    public void sendText(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void close() {
        // Errors from abort are ignored. Clearing deviceFinder makes a later open fail with
        // ERR_EXTERNAL_DEVICE.
        try {
            abort();
        } catch (Exception exception) {
        }
        this.outputStream = null;
        this.inputStream = null;
        this.socket = null;
        this.deviceName = null;
        this.deviceFinder = null;
    }

    @Override
    @SneakyThrows
    public void prepare() {

        BluetoothDevice bluetoothDevice = null;
        // At most three lookups (searchCount 0, 1, 2) with 1 s pauses, but only null results are
        // retried. A finder that throws, as AndroidBluetoothFinder does, ends prepare at once.
        while (searchCount <= 2 && bluetoothDevice == null) {
            bluetoothDevice = deviceFinder.findDevice(deviceName, false);
            searchCount++;
            System.out.println("AndroidBtDevConnector.openSocket(): Searching for bluetooth device: bluetoothSearchCount: " + searchCount);
            if (bluetoothDevice == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
        }
        // Reset so the next prepare gets three tries again.
        searchCount = 0;

        if (bluetoothDevice == null) {
            System.out.println("AndroidBtDevConnector.openSocket(): No Bluetooth Device Found......");
            throw new DeviceException(DeviceException.ERR_NOT_PAIRED, "Could not connect to the Printer/FP device.Please make sure device is switched on and near by.");
        }

        // fall back to the serial port profile when the device reports no service UUIDs
        ParcelUuid[] parcelUuids = bluetoothDevice.getUuids();
        serviceUuids = new ArrayList<UUID>();
        if ((parcelUuids != null) && (parcelUuids.length > 0)) {
            for (ParcelUuid parcelUuid : parcelUuids) {
                this.serviceUuids.add(parcelUuid.getUuid());
            }
        } else {
            this.serviceUuids.add(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        }

        boolean connected = false;
        try {
            // Returns true here because serviceUuids always holds at least one UUID, so socket is
            // set before connect.
            if (createSocketForNextUuid(bluetoothDevice)) {
                try {
                    this.socket.connect();
                    connected = true;
                } catch (IOException ioexception) {
                    // When the first connect fails, the device's createRfcommSocket(int) is looked
                    // up by reflection and called with channel 1. The first socket is closed, and
                    // after a 500 ms pause the new socket connects.
                    try {
                        Method createRfcommSocket = this.socket.getRemoteDevice().getClass().getMethod("createRfcommSocket", int.class);
                        Object[] arguments = new Object[]{Integer.valueOf(1)};
                        try {
                            this.socket.close();
                        } catch (IOException closeException) {
                            closeException.printStackTrace();
                        }
                        this.socket = ((BluetoothSocket) createRfcommSocket.invoke(this.socket.getRemoteDevice(), arguments));
                        Thread.sleep(500L);
                        this.socket.connect();
                        connected = true;
                    } catch (InterruptedException interruptedException) {
                        Log.w("BT", interruptedException.getMessage(), interruptedException);
                        // Each fallback failure goes through throwConnectionError, whose
                        // DeviceException reaches the outer catch and is rethrown as is.
                        throwConnectionError(interruptedException.getMessage());
                    } catch (IOException fallbackException) {
                        Log.w("BT", "Fallback failed. Cancelling.", fallbackException);
                        throwConnectionError(fallbackException.getMessage());
                    } catch (Exception exception) {
                        Log.w("BT", "Could not initialize FallbackBluetoothSocket classes.", ioexception);
                        throwConnectionError(exception.getMessage());
                    }
                }
            }

            if (!connected) {
                // Reached only if no socket connected. throwConnectionError maps this message to
                // ERR_CONNECT, since it matches neither special case.
                throw new IOException("Could not connect to device: " + (this.socket != null ? this.socket.getRemoteDevice() : bluetoothDevice).getAddress());
            }
        } catch (Exception openException) {
            openException.printStackTrace();
            try {
                if (this.socket != null) {
                    this.socket.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            this.socket = null;
            System.out.println("*************************************AndroidBtDevConnector.openSocket(): Before throwing Exception: " + openException.getMessage());
            if (openException instanceof DeviceException) {
                throw (DeviceException) openException;
            }
            throwConnectionError(openException.getMessage());
        }
    }

    @Override
    public void start() throws DeviceException {
        try {
            // A stream error here becomes ERR_EXTERNAL_DEVICE.
            this.inputStream = this.socket.getInputStream();
            this.outputStream = this.socket.getOutputStream();
        } catch (Exception exception) {
            throw new DeviceException(DeviceException.ERR_EXTERNAL_DEVICE, exception.toString());
        }
    }

    @Override
    public boolean isOpen() {
        // True as soon as prepare leaves a connected socket, even before start has taken its
        // streams.
        return this.socket != null;
    }

    @Override
    public void abort() {
        // Each close is tried separately, and every exception is ignored, including a
        // NullPointerException from an unset field, so abort can run on a half-open or closed
        // connection.
        try {
            this.outputStream.close();
        } catch (Exception exception) {
        }
        try {
            this.inputStream.close();
        } catch (Exception exception) {
        }
        try {
            this.socket.close();
        } catch (Exception exception) {
        }

        this.outputStream = null;
        this.inputStream = null;
        this.socket = null;
    }

    @Override
    public void powerUp() {
        // Only switches the adapter on; no lookup or socket follows.
        deviceFinder.enableAdapter();
    }

    public final boolean createSocketForNextUuid(BluetoothDevice bluetoothDevice) throws IOException {
        // Takes serviceUuids[uuidIndex] and then resets uuidIndex to 0, so every call uses the
        // first UUID; it returns false only when the list is empty. The socket is created but not
        // connected.
        if (uuidIndex >= serviceUuids.size()) {
            uuidIndex = 0;
            return false;
        }
        UUID uuid = serviceUuids.get(uuidIndex++);
        Log.i("BT", "Attempting to connect to Protocol: " + uuid);
        socket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
        uuidIndex = 0;
        return true;
    }


    public final void throwConnectionError(String errorMessage) throws DeviceException {
        System.out.println("AndroidBtDevConnector.throwException(): Exception Message: " + errorMessage);
        // Messages are compared ignoring case. "Permission denied" gives ERR_CONNECT with an
        // administrator hint, "Host is down" gives ERR_CONNECT_PRINTER_FP, and anything else, null
        // included, gives plain ERR_CONNECT. It always throws.
        if ("Permission denied".equalsIgnoreCase(errorMessage)) {
            throw new DeviceException(DeviceException.ERR_CONNECT, errorMessage + ".  Please contact administrator");
        } else if ("Host is down".equalsIgnoreCase(errorMessage)) {
            System.out.println("AndroidBtDevConnector.throwException()-----Host is down---->>>>>");
            throw new DeviceException(DeviceException.ERR_CONNECT_PRINTER_FP);
        } else {
            System.out.println("AndroidBtDevConnector.throwException()---------: " + errorMessage);
            throw new DeviceException(DeviceException.ERR_CONNECT);
        }

    }
}
