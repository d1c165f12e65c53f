package com.allanor.merchant.ui.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.ui.AccountListActivity;
import com.allanor.merchant.ui.DashboardTabActivity;
import com.allanor.merchant.ui.DirectFundTransferActivity;
import com.allanor.merchant.ui.MerchantCashOutActivity;
import com.allanor.merchant.ui.PrintReceiptActivity;
import com.allanor.merchant.ui.TransactionPinDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import walletdevices.BluetoothPrinter;
import walletdevices.PrintServiceStandIn;

/**
 * Print Receipt (dashboard tile): the merchant's receipts from rest/service/printReceipt, printed on
 * the paired Bluetooth printer (PrintTask, three copies) or, with products configured and the
 * print service present, through the print service.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintReceiptActivityTest {
    DashboardTabActivity dashboard;
    /**
     * Stays null in tests that never pair a printer; switchOff closes it only when set.
     */
    BluetoothPrinter printer;

    @Before
    public void merchantWithAPayment() {
        dashboard = Receipts.activatedMerchant();
        // This 220.0 payment is the newest receipt, the one tapPrint prints.
        Receipts.pay(220.0);
    }

    @After
    public void switchOff() {
        if (printer != null) {
            printer.close();
        }
    }

    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so waits on it hold until a new one is showing.
        return d != null && d.isShowing() ? d : null;
    }

    /** Taps the newest receipt's Print button and waits for the dialog the products reply opens. */
    static void tapPrint(PrintReceiptActivity screen) {
        ListView list = screen.findViewById(R.id.mainListView);
        Wait.until("the receipts", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The row for position 0 is built afresh with getView, and tapping its Print button is
        // what starts the products request.
        Journeys.click(list.getAdapter().getView(0, null, list).findViewById(R.id.button_print));
        // the tap first shows the "Fetching Products" progress dialog; the products reply replaces
        // it with the product picker or the remarks dialog (both have the remark field)
        Wait.until("the products reply", () -> latestDialog() != null
                && latestDialog().findViewById(R.id.add_remark_edittext) != null);
    }

    /** No products configured: the remarks dialog opens; remarks typed, Print. */
    static void remarksAndPrint() {
        Dialog remarks = latestDialog();
        ((EditText) remarks.findViewById(R.id.add_remark_edittext)).setText("Thank you");
        // The positive button prints with the typed remarks, which later appear as "Remarks: Thank
        // you".
        Journeys.click(remarks.findViewById(R.id.postive_btn));
    }

    /** Waits for the print result alert, presses OK and returns its text. */
    static String result(PrintReceiptActivity screen) {
        // The result alert's message view exists only once printing has finished or failed.
        Wait.until("the print result", () -> screen.findViewById(R.id.alert_message) != null);
        return Journeys.pressOk(screen);
    }

    /** Typing happens in the focused field (the quantity and amount watchers skip while the other one has focus). */
    static void typeInto(EditText field, String text) {
        // Focus must be gained first, or this field's watcher would skip the change.
        assertTrue(field.requestFocus());
        field.setText(text);
    }

    PrintReceiptActivity openWithoutProducts(String deviceId) {
        // Without products for M1001, the Print tap opens the remarks dialog instead of the
        // product picker.
        StandInApp.server.bank.master.getAsJsonObject("merchantProducts").remove("M1001");
        printer = BluetoothPrinter.pair("Impress-1");
        // a tablet without the vendor print service: binding to it fails
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.evolute.service.printservice");
        // A null id makes the app ask for the printer's id before printing.
        Application.getInstance().setDeviceId(deviceId);
        return Receipts.openTile(dashboard, 5, PrintReceiptActivity.class);
    }

    @Test
    public void printsThreeCopiesOnThePairedPrinterAfterAskingItsId() {
        PrintReceiptActivity screen = openWithoutProducts(null);
        tapPrint(screen);
        remarksAndPrint();
        Journeys.pressOk(screen); // no device id yet: the app asks for it
        AlertDialog askId = (AlertDialog) latestDialog();
        ((EditText) askId.findViewById(R.id.device_id_edittext)).setText("Impress-1");
        // The entered id is saved under DEVICE_ID in STORAGE_FOR_DEVICE_ID, as asserted below.
        askId.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posted before the result is
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Printed successfully", result(screen));
        assertEquals("Impress-1", RuntimeEnvironment.getApplication().getSharedPreferences("STORAGE_FOR_DEVICE_ID", 0).getString("DEVICE_ID", null));
        // Three copies each carry the amount line once, and each copy header is printed exactly
        // once.
        assertEquals(3, printer.printed.stream().filter(l -> l.equals("Amount : 220.00 SSP")).count());
        assertTrue(printer.printed.contains("Remarks: Thank you"));
        assertTrue(printer.printed.contains("Cust Mob No: " + Receipts.CUSTOMER));
        for (String copy : new String[]{"***  Customer Copy  ***", "*** Attendant Copy ***", "***   Office Copy   ***"}) {
            assertEquals(copy, 1, printer.printed.stream().filter(l -> l.equals(copy)).count());
        }
    }

    /** A transaction's receipt screen (cash-out through the PIN screen) prints that transaction. */
    @Test
    public void receiptScreenPrintsItsTransaction() {
        printer = BluetoothPrinter.pair("Impress-1");
        Application.getInstance().setDeviceId("Impress-1");
        // A cash-out of 100 goes through the PIN screen, and its receipt is printed from there.
        MerchantCashOutActivity cashOut = Robolectric.buildActivity(MerchantCashOutActivity.class).setup().get();
        ((EditText) cashOut.findViewById(R.id.et_amount)).setText("100");
        Journeys.click(cashOut.findViewById(R.id.button_submit));
        TransactionPinDialogActivity pin = Journeys.next(cashOut, TransactionPinDialogActivity.class);
        Journeys.typePin(pin, Receipts.TXN_PIN);
        Journeys.waitForReceipt(pin);
        Journeys.click(pin.findViewById(R.id.button_print));
        Wait.until("the print result", () -> pin.findViewById(R.id.alert_message) != null);
        assertEquals("Printed successfully", Journeys.pressOk(pin));
        assertEquals(3, printer.printed.stream().filter(l -> l.equals("Amount : 100.00 SSP")).count());
        // The merchant's name and code M1001 must appear among the printed lines.
        assertTrue(printer.printed.toString(), printer.printed.contains("Juba Corner Shop") && printer.printed.contains("Merchant Code : M1001"));
    }

    /** Send money's receipt screen prints the receipt's transaction id and the customer's number. */
    @Test
    public void sendMoneyReceiptPrintsItsTransactionIdAndCustomer() {
        printer = BluetoothPrinter.pair("Impress-1");
        Application.getInstance().setDeviceId("Impress-1");
        AccountListActivity picker = Receipts.openTile(dashboard, 7, AccountListActivity.class);
        Journeys.pickAccount(picker, Receipts.MERCHANT);
        DirectFundTransferActivity send = Journeys.next(picker, DirectFundTransferActivity.class);
        ((EditText) send.findViewById(R.id.et_mobile_number)).setText(Receipts.CUSTOMER);
        ((EditText) send.findViewById(R.id.et_amount)).setText("230");
        Journeys.click(send.findViewById(R.id.button_submit));
        Journeys.waitForCharge(send);
        Journeys.typePin(send, Receipts.TXN_PIN);
        Journeys.waitForReceipt(send);
        // The receipt text is read before printing so the failure message can show it.
        String receipt = LastReceiptTest.text(send.findViewById(R.id.txn_receipt_rows_container_ll));
        Journeys.click(send.findViewById(R.id.button_print));
        Wait.until("the print result", () -> send.findViewById(R.id.alert_message) != null);
        assertEquals("Printed successfully", Journeys.pressOk(send));
        assertTrue(receipt, receipt.contains("Transaction ID -  1003 Mobile Number -  211923456789 "));
        String copies = String.join("\n", printer.printed); // 24-character rows: the number's last digit wraps
        // Splitting on a block that occurs three times, with text after the last one, yields four
        // pieces: the head, two gaps and the tail. The number 211923456789 wraps as 21192345678
        // then 9.
        assertEquals(4, copies.split("\nTxn Id: 1003\nCust Name: Mary Deng\nCust Mob No: 21192345678\n9\n").length);
    }

    @Test
    public void paperOutAndLowBatteryShowTheirMessages() {
        PrintReceiptActivity screen = openWithoutProducts("Impress-1");
        printer.printStatus = 0x41;
        tapPrint(screen);
        remarksAndPrint();
        assertEquals("No paper roll in the printer. Please insert a paper roll.", result(screen));

        // The same screen prints again with another status and a battery level of 35, and the
        // low-battery message is expected.
        printer.printStatus = 0x80;
        printer.battery = 35;
        tapPrint(screen);
        remarksAndPrint();
        assertEquals("Battery charge of Printer/FP device is low. Please charge the battery.", result(screen));
    }

    @Test
    public void printerThatDoesNotAnswerIsReported() {
        PrintReceiptActivity screen = openWithoutProducts("Impress-1");
        printer.answersPrintPackets = false;
        tapPrint(screen);
        remarksAndPrint();
        assertEquals("Printer is not responding", result(screen));
    }

    @Test
    public void printsPickedProductsThroughThePrintService() {
        PrintServiceStandIn service = PrintServiceStandIn.install();
        PrintReceiptActivity screen = Receipts.openTile(dashboard, 5, PrintReceiptActivity.class);
        tapPrint(screen);
        Dialog products = latestDialog();
        RecyclerView grid = products.findViewById(R.id.productRv);
        // Laid out at a fixed size so view holders exist for positions 0 and 1.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        Journeys.click(grid.findViewHolderForAdapterPosition(0).itemView); // Bread 50.0 / loaf
        Journeys.click(grid.findViewHolderForAdapterPosition(1).itemView); // Sugar 120.0 / kg
        ((EditText) products.findViewById(R.id.add_remark_edittext)).setText("Order 7");
        Journeys.click(products.findViewById(R.id.addAndContinue));

        Dialog quantities = latestDialog();
        LinearLayout rows = quantities.findViewById(R.id.productRv);
        // Quantities 2 and 1 give 2 × 50.0 + 1 × 120.0 = 220.0, the total checked at the end.
        typeInto(rows.getChildAt(0).findViewById(R.id.productQuantityEt), "2");
        typeInto(rows.getChildAt(1).findViewById(R.id.productQuantityEt), "1");
        Journeys.click(quantities.findViewById(R.id.addAndContinue));
        // No toast means the quantities passed the dialog's checks.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // printing starts a second later

        assertEquals("Printing Done.", result(screen));
        // Two bitmaps and two copy headers: the service prints a merchant copy and a customer
        // copy.
        assertEquals(2, service.bitmaps.size());
        assertTrue(service.texts.contains("***       Merchant Copy      ***\n"));
        assertTrue(service.texts.contains("***       Customer Copy      ***\n"));
        assertEquals("220.0", ((TextView) screen.findViewById(R.id.totalValueTv)).getText().toString());
    }
}
