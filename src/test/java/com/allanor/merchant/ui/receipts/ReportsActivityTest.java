package com.allanor.merchant.ui.receipts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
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

/** Reports between two dates (rest/service/txnReports), from the transactions the stand-in logged. */
@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {
    ReportsActivity screen;

    @Before
    public void merchantWithAPayment() {
        Receipts.activatedMerchant();
        Receipts.pay(220.0);
        screen = Robolectric.buildActivity(ReportsActivity.class).setup().get();
    }

    /** Taps a date field and picks the day daysAgo before today in its date picker. */
    void pick(int field, int daysAgo) {
        Journeys.click(screen.findViewById(field));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        getReports(1, 0);
        assertEquals("1 transactions found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.adapter.transactions.size());
        assertEquals(220.0, screen.adapter.transactions.get(0).getAmount(), 0.001);
    }

    @Test
    public void periodWithoutTransactionsListsNothing() {
        getReports(10, 5);
        assertEquals("No transactions in this period", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.adapter.transactions.size());
    }
}
