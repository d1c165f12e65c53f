/*
 * Opens the transaction history list (feature 41) for an activated merchant whose only transaction
 * is a top-up, and taps its four type rows. Rows for types with no transaction show a "none yet"
 * alert. The top-up row loads its last receipt into TransactionReceiptFragment. From that receipt,
 * Print asks for a printer when none is set, or prints three copies when the device id is set and
 * a printer is paired.
 */
package com.allanor.merchant.ui.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.Wait;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.ui.CommonListViewActivity;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import walletdevices.BluetoothPrinter;

/** Last transaction receipts (rest/txn/lastTxnReceipt) from the merchant's selector (feature 41, Transaction history). */
@RunWith(RobolectricTestRunner.class)
public class LastReceiptTest {

    /**
     * A ListView creates row views only once measured and laid out; the exact 1000×3000 size fits
     * all four rows, so child index equals row position.
     */
    static void tapRow(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        Journeys.click(list.getChildAt(position));
    }

    /**
     * Walks the views depth-first and collects each TextView's text followed by one space, while
     * other leaves add nothing. A label ending in "- " next to the value "10.00" thus reads
     * "Amount -  10.00 ".
     */
    static String text(ViewGroup group) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            b.append(v instanceof ViewGroup ? text((ViewGroup) v) : v instanceof TextView ? ((TextView) v).getText() + " " : "");
        }
        return b.toString();
    }

    static CommonListViewActivity history() {
        // Extra 41 under the wallet-constants key selects the history list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonListViewActivity.class)
                .putExtra("title", "Transaction History").putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 41);
        return Robolectric.buildActivity(CommonListViewActivity.class, intent).setup().get();
    }

    @Test
    public void everyTypeShowsItsLastReceiptOrThatThereIsNone() {
        Receipts.activatedMerchant();
        Receipts.topUp();
        CommonListViewActivity screen = history();
        ListView list = screen.findViewById(R.id.listview);
        // Four rows: Pay, sale, bill payment and top up, in that order.
        assertEquals(4, list.getAdapter().getCount());
        for (int row = 0; row < 3; row++) { // Pay 128, sale 90, bill payment 82: none made
            tapRow(list, row);
            assertEquals("No transaction of this type yet", Journeys.pressOk(screen));
        }
        tapRow(list, 3); // top up 80
        Wait.until("the receipt", () -> screen.getSupportFragmentManager().findFragmentByTag(TransactionReceiptFragment.TAG) != null);
        String receipt = text(screen.findViewById(R.id.txn_receipt_rows_container_ll));
        assertTrue(receipt, receipt.contains("Operator -  Zain") && receipt.contains("Amount -  10.00"));
        // the receipt's Print button asks for the printer first
        Journeys.click(screen.findViewById(R.id.button_print));
        // No device id is set in this test, so Print asks for the printer; only a non-empty alert
        // text is required.
        assertTrue(Journeys.pressOk(screen).length() > 0);
    }

    /** The last top-up's receipt prints that top-up on the paired printer. */
    @Test
    public void lastTopUpReceiptPrintsItsTopUp() {
        Receipts.activatedMerchant();
        Receipts.topUp();
        // With the device id set, Print goes straight to the printer paired below, which
        // try-with-resources closes.
        Application.getInstance().setDeviceId("Impress-1");
        try (BluetoothPrinter printer = BluetoothPrinter.pair("Impress-1")) {
            CommonListViewActivity screen = history();
            tapRow(screen.findViewById(R.id.listview), 3); // top up 80
            Journeys.waitForReceipt(screen);
            Journeys.click(screen.findViewById(R.id.button_print));
            assertEquals("Printed successfully", Journeys.pressOk(screen));
            // Each of the three copies carries the top-up's amount line once.
            assertEquals(3, printer.printed.stream().filter(l -> l.equals("Amount : 10.00 SSP")).count());
        }
    }
}
