/*
 * Turns on the Bluetooth adapter and looks up a device by name for callers on a worker thread.
 * Each public call resets a ready flag, posts a message to a Handler on the main looper, and waits
 * on a lock until the handler, or a receiver it registers, sets the flag and notifies. Message 1
 * switches the adapter on and reports failure through error. Message 3 copies bonded devices into
 * foundDevices. Message 2 starts discovery, whose receiver also fills foundDevices. Because the
 * handler runs on the main looper, calling enableAdapter or findDevice from the main thread blocks
 * the looper, and the wait never ends.
 */
package app.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.device2.DeviceException;

import java.util.Hashtable;

import lombok.SneakyThrows;

public class AndroidBluetoothFinder implements BluetoothDeviceFinder {
    public Context context = null;
    public BluetoothAdapter adapter = null;
    public String targetName;
    /**
     * enableLock guards adapterReady and bondedLock guards bondedLoaded. Each waiter loops on its
     * flag, so a notify that comes before the wait, or a spurious wakeup, is still handled.
     */
    public Object enableLock = new Object();
    public Object bondedLock = new Object();
    public Object discoveryLock = new Object();
    public boolean adapterReady = false;
    public boolean bondedLoaded = false;
    /**
     * Written on the main thread by message 1 or its state receiver, and read by enableAdapter
     * after the wait. Null means the adapter came on.
     */
    public DeviceException error = null;

    /**
     * Keyed by device name, so when two devices share a name only the last one stored is kept.
     */
    public Hashtable<String, BluetoothDevice> foundDevices = new Hashtable<String, BluetoothDevice>();

    public final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices without a name are skipped because the map is keyed by name.
                if (device == null) {
                    return;
                }
                if (device.getName() == null) {
                    return;
                }
                foundDevices.put(device.getName(), device);
                // A name matching targetName (ignoring case) stops discovery and unregisters this
                // receiver, which drops both filters registered in message 2, then wakes waiters
                // on discoveryLock.
                if (device.getName().equalsIgnoreCase(targetName)) {
                    adapter = BluetoothAdapter.getDefaultAdapter();
                    adapter.cancelDiscovery();
                    try {
                        AndroidBluetoothFinder.this.context.unregisterReceiver(discoveryReceiver);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    synchronized (discoveryLock) {
                        discoveryLock.notifyAll();
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                synchronized (discoveryLock) {
                    discoveryLock.notifyAll();
                }
            }
        }
    };

    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 from enableAdapter: every exit path calls signalAdapterReady, and
                // error stays null only when the adapter is already on or reaches STATE_ON.
                case 1:
                    error = null;
                    adapterReady = false;
                    adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        error = new DeviceException(DeviceException.ERR_NO_BLUETOOTH, "BT_NO_HARDWARE_ERROR");
                        signalAdapterReady();
                        return;
                    }
                    if (adapter.isEnabled()) {
                        signalAdapterReady();
                        return;
                    }
                    // Intermediate states such as turning on are ignored. The receiver unregisters
                    // itself on the first STATE_ON or STATE_OFF, so it acts once.
                    final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context ctx, Intent intent) {
                            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                            if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) {
                                return;
                            }
                            try {
                                AndroidBluetoothFinder.this.context.unregisterReceiver(this);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (state == BluetoothAdapter.STATE_OFF) {
                                error = new DeviceException(DeviceException.ERR_NO_BLUETOOTH, "BT_ENABLE_ERROR");
                            }
                            signalAdapterReady();
                        }
                    };
                    // Registered before enable() so the state-change broadcast cannot be missed.
                    // If enable() refuses, the receiver is removed again and the wait is released
                    // with an error.
                    context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                    if (!adapter.enable()) {
                        try {
                            context.unregisterReceiver(stateReceiver);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        error = new DeviceException(DeviceException.ERR_NO_BLUETOOTH, "BT_ENABLE_ERROR");
                        signalAdapterReady();
                    }
                    return;
                // Message 3 from findDevice: bonded devices are read synchronously here, and
                // bondedLoaded is set inside bondedLock so the waiter cannot miss the notify.
                case 3:
                    bondedLoaded = false;
                    adapter = BluetoothAdapter.getDefaultAdapter();
                    for (BluetoothDevice btInfo : adapter.getBondedDevices()) {
                        if (btInfo != null && btInfo.getName() != null) {
                            foundDevices.put(btInfo.getName(), btInfo);
                        }
                    }
                    synchronized (bondedLock) {
                        bondedLoaded = true;
                        bondedLock.notifyAll();
                    }
                    return;
                // Registers one receiver under two filters and starts discovery; findDevice sends
                // only message 3.
                case 2:
                    adapter = BluetoothAdapter.getDefaultAdapter();
                    IntentFilter discoveryFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                    context.registerReceiver(discoveryReceiver, discoveryFilter);
                    discoveryFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                    context.registerReceiver(discoveryReceiver, discoveryFilter);
                    adapter.startDiscovery();
                    return;
                default:
                    return;
            }
        }
    };

    /** Wakes enableAdapter: the adapter is on, or error says why it isn't. */
    private void signalAdapterReady() {
        synchronized (enableLock) {
            adapterReady = true;
            enableLock.notifyAll();
        }
    }

    public AndroidBluetoothFinder(Context context) {
        System.out.println("BluetoothHandler.BluetoothHandler(): Before setting context");
        this.context = context;
        System.out.println("BluetoothHandler.BluetoothHandler(): After setting context");
    }

    @Override
    @SneakyThrows
    public void enableAdapter() {
        // Reset before posting, so a flag left over from an earlier call cannot end the wait
        // early. An interrupt is logged and the loop keeps waiting.
        adapterReady = false;
        handler.sendEmptyMessage(1);
        synchronized (enableLock) {
            while (!adapterReady) {
                try {
                    enableLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    System.out.println("e = " + e);
                }
            }
        }
        // @SneakyThrows lets the DeviceException set by the handler escape although the method
        // declares none.
        if (error != null) {
            throw error;
        }
    }

    @Override
    public BluetoothDevice findDevice(String deviceName, boolean isScan) throws DeviceException {
        BluetoothDevice result = null;
        // Cleared on each call, so the lookup sees only this call's bonded devices.
        foundDevices.clear();
        targetName = deviceName;

        bondedLoaded = false;
        handler.sendEmptyMessage(3);
        synchronized (bondedLock) {
            while (!bondedLoaded) {
                try {
                    bondedLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        // Exact name first. Otherwise any key starting with the first word of deviceName matches,
        // and the last such key in Hashtable iteration order wins; for example "BT Printer" falls
        // back to the prefix "BT" and matches "BT-200". A null deviceName makes Hashtable.get
        // throw NullPointerException.
        result = foundDevices.get(deviceName);
        if (result == null) {
            for (String key : foundDevices.keySet()) {
                if (key.startsWith(deviceName.split(" ")[0])) {
                    result = foundDevices.get(key);
                }

            }
        }
        // A missing device is reported by throwing, never by returning null.
        if (result == null) {
            throw new DeviceException(DeviceException.ERR_NOT_PAIRED,
                    "Could not connect to the Printer/FP device.Please make sure device is paired and switched on and near by.");
        }
        return result;
    }
}
