/*
 * Lets a connection switch the adapter on and fetch a device by name, failing with
 * DeviceException.
 */
package app.bluetooth.connect;

import android.bluetooth.BluetoothDevice;

import app.device2.DeviceException;

public interface BluetoothDeviceFinder {
    public void enableAdapter();

    public BluetoothDevice findDevice(String deviceName, boolean isScan) throws DeviceException;
}
