/*
 * Tests ReportsActivity against the transactions logged by the test server. Before each test the
 * merchant is activated, pays 220, and a new reports screen is set up. pick drives one date
 * picker, getReports fills both dates, taps the button and waits until screen.loading is false,
 * and scrollToEnd sets off paging through the screen's scroll listener. The tests check the toast
 * and screen.adapter.transactions, including that a page whose reply fails is asked for again.
 */
package com.allanor.merchant.ui.receipts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.ReportsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import walletserver.Bank;

/** Reports between two dates (rest/service/txnReports), from the transactions the stand-in logged. */
@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {
    ReportsActivity screen;

    /**
     * Each report today therefore holds at least this one payment of 220.
     */
    @Before
    public void merchantWithAPayment() {
        Receipts.activatedMerchant();
        Receipts.pay(220.0);
        screen = Robolectric.buildActivity(ReportsActivity.class).setup().get();
    }

    /** Taps a date field and picks the day daysAgo before today in its date picker. */
    void pick(int field, int daysAgo) {
        Journeys.click(screen.findViewById(field));
        // The dialog the tap on the date field just opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        // Calendar's months are zero-based, the same as DatePickerDialog's, so the values pass
        // through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK click posted, so the field already holds the date before the next
        // field is picked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void getReports(int fromDaysAgo, int toDaysAgo) {
        pick(R.id.et_from_date, fromDaysAgo);
        pick(R.id.et_to_date, toDaysAgo);
        Journeys.click(screen.findViewById(R.id.btn_get_reports));
        Wait.until("the report", () -> !screen.loading);
    }

    @Test
    public void todaysReportListsThePayment() {
        // Yesterday through today covers the payment made in setup: one toast count of 1, with
        // amount 220.
        getReports(1, 0);
        assertEquals("1 transactions found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.adapter.transactions.size());
        assertEquals(220.0, screen.adapter.transactions.get(0).getAmount(), 0.001);
    }

    @Test
    public void periodWithoutTransactionsListsNothing() {
        // Ten to five days ago ends before the setup payment, so the list stays empty and the
        // empty-period toast shows.
        getReports(10, 5);
        assertEquals("No transactions in this period", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.adapter.transactions.size());
    }

    /** Scrolls to the end of the list, which asks for the next page, and waits for the answer. */
    void scrollToEnd() {
        RecyclerView list = screen.findViewById(R.id.rv_reports);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // The list is laid out first so it has rows; a downward scroll of 10 is then sent straight
        // to the listener, which asks for the next page.
        screen.scrollListener.onScrolled(list, 0, 10);
        Wait.until("the next page", () -> !screen.loading);
    }

    @Test
    public void aPageThatFailsIsAskedForAgainOnTheNextScroll() {
        Bank bank = StandInApp.server.bank;
        // Nine more transfers (amounts 10 to 18) plus the setup payment make ten today; the first
        // page shows nine, leaving one for the next page.
        for (int i = 0; i < 9; i++) {
            bank.move(55, "Transfer", bank.customers.get(Receipts.MERCHANT).wallet(),
                    bank.customers.get(Receipts.CUSTOMER).wallet(), 10 + i, 0, "Transfer " + i, null);
        }
        getReports(1, 0);
        assertEquals(9, screen.adapter.transactions.size());
        // Every reply is now given status 1, which the screen handles as a failed page: the count
        // stays at nine.
        StandInApp.server.inTransit = reply -> reply.addProperty("status", 1);
        scrollToEnd();
        assertEquals(9, screen.adapter.transactions.size());
        StandInApp.server.inTransit = null;
        // With replies left alone again, the same page is asked for and the tenth transaction
        // arrives, so the failed page was not skipped.
        scrollToEnd();
        assertEquals(10, screen.adapter.transactions.size());
    }
}
