/*
 * Shows the tablet's paired Bluetooth devices and stores the one the user taps as the printer's
 * device id. loadPairedDevices rebuilds the shared devices list that the adapter holds. It runs on
 * every onResume, on Refresh, after a successful Bluetooth enable prompt and after each selection.
 * onItemClick resolves the tapped value to a row name, writes it to Application and the
 * preferences, and passes it to DeviceController. The same list then reloads, so the new choice
 * shows as the current, highlighted device.
 */
package com.allanor.merchant.ui.fragments;

import app.bluetooth.connect.AndroidBluetoothFinder;
import app.device.DeviceController;
import app.device2.DeviceException;
import app.printreceipt.ui.BaseActivity;
import app.ui.adapter.DeviceListAdapter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * "Pair Device" screen: lists the Bluetooth devices paired with the tablet and lets the user pick
 * the receipt printer. The chosen device's name becomes the device id used for printing (the printer
 * code finds the paired device by name): it is set on Application, saved in prefs
 * STORAGE_FOR_DEVICE_ID/DEVICE_ID (read back at login), and handed to DeviceController; a device
 * already in use is released first (syncDeviceStatus).
 */
public class ConfigureDeviceAcivityFragment extends WalletAbstractFragment
        implements DeviceListAdapter.DeviceClickListener {

    public static final String TAG = ConfigureDeviceAcivityFragment.class.getName();

    /**
     * Ties the enable prompt in loadPairedDevices to the check in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 301;
    private static final String PREFS_DEVICE_ID = "STORAGE_FOR_DEVICE_ID";
    private static final String KEY_DEVICE_ID = "DEVICE_ID";

    private DeviceListAdapter deviceListAdapter;
    /**
     * Filled in place and never replaced, because the adapter holds this same list object;
     * clearing, refilling and then calling notifyDataSetChanged is what updates the screen.
     */
    private final List<HashMap<String, Object>> devices = new ArrayList<>();
    private TextView currentDeviceTextView;
    private TextView emptyTextView;
    // The enable prompt is shown once; refusing it leaves the list empty until Refresh.
    private boolean enableRequested;

    public ConfigureDeviceAcivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configure_device, container, false);
        currentDeviceTextView = (TextView) view.findViewById(R.id.tv_current_device);
        emptyTextView = (TextView) view.findViewById(R.id.tv_no_devices);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_devices);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        deviceListAdapter = new DeviceListAdapter(this);
        deviceListAdapter.devices = devices;
        recyclerView.setAdapter(deviceListAdapter);

        view.findViewById(R.id.btn_refresh_devices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets Refresh show the enable prompt again after the user has
                // refused it once.
                enableRequested = false;
                loadPairedDevices();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up devices paired or unpaired in system settings while
        // this screen was away.
        loadPairedDevices();
    }

    /**
     * Fills the list from the adapter's bonded devices. With Bluetooth off, the user is asked to
     * turn it on and the list is loaded again when the answer arrives.
     */
    private void loadPairedDevices() {
        // The list is rebuilt from scratch each time, so rows from earlier loads never pile up.
        devices.clear();
        String currentId = getCurrentDeviceId();
        // The highlight is cleared first and set again only when a bonded device's name matches
        // the current id, so a printer that has been unpaired is not left highlighted.
        deviceListAdapter.connectedAddress = "";
        currentDeviceTextView.setText(TextUtils.isEmpty(currentId)
                ? getString(R.string.no_device_configured_txt)
                : getString(R.string.configured_device_format_txt, currentId));

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth.
        if (bluetoothAdapter == null) {
            emptyTextView.setText(R.string.bluetooth_not_supported_txt);
        } else if (!bluetoothAdapter.isEnabled()) {
            emptyTextView.setText(R.string.bluetooth_off_txt);
            // Without the flag, each onResume after a refusal would launch the prompt again, since
            // returning from the prompt resumes this fragment with Bluetooth still off.
            if (!enableRequested) {
                enableRequested = true;
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
            }
        } else {
            emptyTextView.setText(R.string.no_paired_devices_txt);
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            if (bondedDevices != null) {
                for (BluetoothDevice device : bondedDevices) {
                    HashMap<String, Object> row = new HashMap<>();
                    // Unnamed devices use their address as the name, and that name is what gets
                    // compared and configured.
                    row.put("name", device.getName() == null ? device.getAddress() : device.getName());
                    row.put("address", device.getAddress());
                    row.put("class", describeClass(device.getBluetoothClass()));
                    // With a current id of "PRN-01", the bonded device named "PRN-01" supplies
                    // connectedAddress; if several share that name, the last one iterated wins.
                    if (row.get("name").equals(currentId)) {
                        deviceListAdapter.connectedAddress = device.getAddress();
                    }
                    devices.add(row);
                }
            }
        }
        // Applies to all three branches: no adapter, Bluetooth off, or no bonded devices.
        emptyTextView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        deviceListAdapter.notifyDataSetChanged();
    }

    /**
     * A null class gives an empty label; any major class not listed gives "Other".
     */
    private String describeClass(BluetoothClass bluetoothClass) {
        if (bluetoothClass == null) {
            return "";
        }
        switch (bluetoothClass.getMajorDeviceClass()) {
            case BluetoothClass.Device.Major.IMAGING:
                return "Printer / Imaging";
            case BluetoothClass.Device.Major.PHONE:
                return "Phone";
            case BluetoothClass.Device.Major.COMPUTER:
                return "Computer";
            case BluetoothClass.Device.Major.AUDIO_VIDEO:
                return "Audio / Video";
            default:
                return "Other";
        }
    }

    /**
     * Returns the in-memory id first and otherwise the saved preference, or "" when neither is
     * set; needs the fragment attached for getActivity.
     */
    private String getCurrentDeviceId() {
        String deviceId = Application.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            SharedPreferences preferences = getActivity().getSharedPreferences(PREFS_DEVICE_ID, Context.MODE_PRIVATE);
            deviceId = preferences.getString(KEY_DEVICE_ID, "");
        }
        return deviceId;
    }

    /**
     * Called with the tapped row's entry; the row is matched by address or by name, and its
     * name is what gets configured.
     */
    @Override
    public void onItemClick(String value) {
        // The first row whose address or name equals the value wins; a value matching no row
        // returns without changing anything.
        String deviceName = null;
        for (HashMap<String, Object> row : devices) {
            if (String.valueOf(row.get("address")).equals(value) || String.valueOf(row.get("name")).equals(value)) {
                deviceName = String.valueOf(row.get("name"));
                break;
            }
        }
        if (deviceName == null) {
            return;
        }

        // The id is stored in memory and in the preferences before the controller is initialized,
        // so it is kept even if initialize throws, and syncDeviceStatus is skipped in that case.
        Application.getInstance().setDeviceId(deviceName);
        SharedPreferences.Editor editor = getActivity()
                .getSharedPreferences(PREFS_DEVICE_ID, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_DEVICE_ID, deviceName);
        editor.apply();

        try {
            // Creates the controller, or points the existing one at the new device name.
            DeviceController.initialize(deviceName, new AndroidBluetoothFinder(EotWalletApplication.instance));
            ((BaseActivity) getActivity()).syncDeviceStatus(true);
            Toast.makeText(getActivity(), getString(R.string.device_configured_txt), Toast.LENGTH_SHORT).show();
        } catch (DeviceException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Reloading redraws the current-device text and the highlight for the new choice.
        loadPairedDevices();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted prompt reloads. After a refusal, enableRequested stays true, so later
        // resumes do not prompt again until Refresh.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == Activity.RESULT_OK) {
            loadPairedDevices();
        }
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which, int alertCode) {
    }
}
