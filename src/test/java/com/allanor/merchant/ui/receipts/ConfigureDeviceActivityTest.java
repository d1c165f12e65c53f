package com.allanor.merchant.ui.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.Wait;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.ui.ConfigureDeviceActivity;
import com.allanor.merchant.ui.DashboardTabActivity;
import com.allanor.merchant.ui.PrintReceiptActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.device.DeviceController;
import walletdevices.BluetoothPrinter;

/**
 * Configure device (dashboard tile): pairing the printer saves its id where printing reads it;
 * picking it again while in use releases it (status sync: ReleaseDeviceTask, releaseDevice). The printer
 * here has the pin pad on its serial port, so the device layer switches the pin pad to 115200 at
 * start and back to 9600 on release, and sets the dongle mode asked for (5).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureDeviceActivityTest {
    BluetoothPrinter printer;

    @After
    public void switchOff() {
        printer.close();
    }

    static void pickPrinter(DashboardTabActivity dashboard) {
        ConfigureDeviceActivity screen = Receipts.openTile(dashboard, 6, ConfigureDeviceActivity.class);
        RecyclerView devices = screen.findViewById(R.id.rv_devices);
        devices.measure(0, 0);
        devices.layout(0, 0, 1000, 2000);
        Journeys.click(devices.findViewHolderForAdapterPosition(0).itemView);
    }

    @Test
    public void pairedPrinterPrintsAndIsReleasedWhenPickedAgain() {
        DashboardTabActivity dashboard = Receipts.activatedMerchant();
        Receipts.pay(220.0);
        printer = BluetoothPrinter.pair("Impress-1");
        printer.modules = 0x80;
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.evolute.service.printservice");
        com.allanor.merchant.StandInApp.server.bank.master.getAsJsonObject("merchantProducts").remove("M1001");

        pickPrinter(dashboard);
        assertEquals("Impress-1", RuntimeEnvironment.getApplication().getSharedPreferences("STORAGE_FOR_DEVICE_ID", 0).getString("DEVICE_ID", null));
        assertEquals("Impress-1", Application.getInstance().getDeviceId());

        PrintReceiptActivity print = Receipts.openTile(dashboard, 5, PrintReceiptActivity.class);
        PrintReceiptActivityTest.tapPrint(print);
        PrintReceiptActivityTest.remarksAndPrint();
        assertEquals("Printed successfully", PrintReceiptActivityTest.result(print));
        assertEquals(Arrays.asList(115200), printer.pinPadBaudRates);
        assertEquals(Arrays.asList(5), printer.dongleModes);

        // the release runs in the background: the printer counts the reset before the controller in
        // use is dropped, and the new controller is made only afterwards, on the main thread
        DeviceController inUse = DeviceController.getInstance();
        pickPrinter(dashboard);
        Wait.until("the release", () -> printer.resets == 1 && DeviceController.getInstance() != null
                && DeviceController.getInstance() != inUse);
        assertEquals(Arrays.asList(115200, 9600), printer.pinPadBaudRates);
        assertFalse(DeviceController.getInstance().initialized);
        assertNotNull(DeviceController.getInstance().device.connection);
    }
}
