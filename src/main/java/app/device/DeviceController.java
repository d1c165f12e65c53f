/*
 * Keeps the single controller for the Bluetooth-connected peripherals and routes battery checks,
 * printing, device-ID sending and shutdown through one shared ModularDevice. initialize creates
 * the controller once; the tasks then call sendDeviceId, readBatteryLevel and device.start before
 * printing with sendPrintPackets. Device commands run inside blocks synchronized on the device
 * object, so concurrent callers do not interleave them. Failures pass through handleDeviceError,
 * which records an invalid session so that releaseDevice skips the baud-rate and reset commands
 * before closing the connection.
 */
package app.device;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.allanor.merchant.EotWalletApplication;

import java.io.IOException;

import app.bluetooth.connect.BluetoothConnection;
import app.bluetooth.connect.BluetoothDeviceFinder;
import app.device2.Device;
import app.device2.DeviceException;
import util.codec.HexCodec;
import app.device.config.PrintItem;
import app.device.connection.Connection;
import app.device.reader.FixedLengthReader;
import device.listener.BatchListener;
import device.listener.LogoSource;
import device.listener.CommandHandler;
import device.listener.ProgressListener;
import device.listener.StatusListener;
import app.device.module.ModularDevice;
import app.common.AppUtils;

/**
 * Holds one controller in the static instance. releaseDevice clears it and the shared
 * ModularDevice, and getInstance then returns null until initialize runs again.
 */
public class DeviceController {
    public BluetoothConnection bluetoothConnection;
    /**
     * Passed to the printer handler with every print batch.
     */
    public LogoSource logoSource;

    public Device device;

    public static DeviceController instance;
    /**
     * Set true by the tasks once device start-up succeeds.
     */
    public boolean initialized;

    public DeviceController(String deviceAddress, BluetoothDeviceFinder deviceFinder) throws DeviceException {
        try {
            // Installs the logger and log level as process-wide settings in AppUtils. An
            // IOException while creating the logger becomes an ERR_INIT DeviceException.
            AppUtils.logger = new DeviceLogger();
            AppUtils.logLevel = 1;
        } catch (IOException cause) {
            throw new DeviceException(DeviceException.ERR_INIT, cause.toString());
        }
        this.bluetoothConnection = new BluetoothConnection(deviceAddress, deviceFinder, true);

        // An existing shared ModularDevice is reused, so the BluetoothConnection built above goes
        // into a new device only when none exists yet.
        ModularDevice dev = ModularDevice.instance;
        if (dev == null) {
            dev = new ModularDevice(bluetoothConnection);
        }
        ModularDevice.instance = dev;
        device = dev;

        logoSource = new EagleLogo();
    }

    /**
     * A repeat call only swaps the address and device finder; the device, logger and logo source
     * stay as they were.
     */
    public static void initialize(String deviceAddress, BluetoothDeviceFinder deviceFinder) throws DeviceException {
        if (instance == null) {
            instance = new DeviceController(deviceAddress, deviceFinder);
        } else {
            instance.bluetoothConnection.deviceName = deviceAddress;
            instance.bluetoothConnection.deviceFinder = deviceFinder;
        }
    }

    public final short readBatteryLevel() throws DeviceException {
        // Registering a null receiver returns the last sticky battery broadcast. A missing level
        // extra reads as -1 and so fails the check below.
        Intent batteryStatus = EotWalletApplication.instance.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int tabletBatteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        System.out.println("DeviceController.checkTabletBatteryStatus(): Tablet Battery Level: " + tabletBatteryLevel);

        // Example: a tablet level of 14 throws ERR_LOW_BATTERY_DEVICE before the printer is
        // contacted. A tablet at 80 with the printer at 19 throws ERR_BATTERY_VERY_LOW, and a
        // printer level of 20 or more is returned.
        if (tabletBatteryLevel < 15) {
            throw new DeviceException(DeviceException.ERR_LOW_BATTERY_DEVICE);
        }

        short printerBatteryLevel;
        try {
            synchronized (device) {
                device.connect();
                BatchListener listener = (BatchListener) device.getHandler(CommandHandler.PRINTER);
                printerBatteryLevel = (short) listener.readBatteryLevel();
            }
        } catch (DeviceException ex) {
            handleDeviceError(ex);
            throw ex;
        }
        System.out.println("DeviceController.checkBatteryStatus(): Evolute Impress Battery Level: " + printerBatteryLevel);
        if (printerBatteryLevel < 20) {
            throw new DeviceException(DeviceException.ERR_BATTERY_VERY_LOW);
        }
        return printerBatteryLevel;
    }

    public final void handleDeviceError(DeviceException ex) throws DeviceException {
        // Always rethrows ex; an invalid session only sets serialDone on the way out.
        if (ex.errorCode == DeviceException.ERR_INVALID_SESSION) ((ModularDevice)device).serialDone = true;
        throw ex;
    }

    public void releaseDevice(StatusListener statusListener) {
        ModularDevice dev = ((ModularDevice)device);

        // With a valid session, the pin-pad baud rate is put back to 9600 if it was raised, and a
        // reset command is sent to the printer, expecting a one-byte reply. Failures here are
        // printed and shutdown goes on.
        if (!dev.serialDone) {
            try {
                if (dev.handlers.containsKey(CommandHandler.SERIAL) && dev.pinPadBaudRateRaised) {
                    final ProgressListener listener = (ProgressListener) dev.getHandler(CommandHandler.SERIAL);
                    listener.setRetries(3);
                    listener.setBaudrate(9600);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (DeviceException e2) {
                e2.printStackTrace();
            }
            String resetCmd = "8AC804";
            byte[] b = null;
            try {
                b = ((ModularDevice)device).transmit(HexCodec.fromHex(resetCmd), new FixedLengthReader(1), CommandHandler.PRINTER);
                System.out.println("EvoluteDevice.resetDevice(): Response: " + HexCodec.toHex(new byte[]{b[0]}));
            } catch (DeviceException e3) {
                e3.printStackTrace();
            }
        }

        // Close errors are ignored so that the shared state below is always cleared, leaving
        // getInstance to return null.
        try {
            ((ModularDevice)device).connection.close();
        } catch (Exception e) {}

        ((ModularDevice)device).connection = null;
        ModularDevice.instance = null;
        instance = null;
        device = null;
        logoSource = null;
        bluetoothConnection = null;
    }

    public void sendPrintPackets(PrintItem[] packets) throws DeviceException {
        short batteryLevel;
        try {
            // The battery check runs before printing and throws when the tablet is below 15 or the
            // printer below 20, so nothing prints in those cases.
            batteryLevel = readBatteryLevel();
            synchronized (device) {
                device.connect();
                BatchListener listener = (BatchListener) device.getHandler(CommandHandler.PRINTER);
                listener.requestBatch(packets, logoSource);
            }

        } catch (DeviceException ex) {
            // A timeout is reported as ERR_PRINTER_NO_RESPONSE and skips handleDeviceError, so it
            // never marks the session.
            if (ex.errorCode == DeviceException.ERR_DEVICE_TIMEOUT) {
                throw new DeviceException(DeviceException.ERR_PRINTER_NO_RESPONSE);
            }
            handleDeviceError(ex);
            throw ex;
        }

        // Checked only after the batch was sent. Example: a printer level of 35 prints the batch
        // and then throws ERR_BATTERY_LOW.
        if (batteryLevel < 50) {
            throw new DeviceException(DeviceException.ERR_BATTERY_LOW);
        }
    }

    public void sendDeviceId(String DEVICE_ID) throws DeviceException {
        try {
            Connection connection = device.connection;
            // No connection raises ERR_NOT_INITIALIZED, which also goes through handleDeviceError.
            if (connection != null) {
                connection.sendText(DEVICE_ID);
            } else {
                throw new DeviceException(DeviceException.ERR_NOT_INITIALIZED);
            }
        } catch (DeviceException ex) {
            handleDeviceError(ex);
            throw ex;
        }
    }

    /**
     * Null until initialize runs (and again after releaseDevice); callers test for null.
     */
    public static DeviceController getInstance() {
        return instance;
    }
}
