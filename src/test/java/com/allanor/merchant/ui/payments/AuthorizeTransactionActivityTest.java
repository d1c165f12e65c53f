/*
 * Exercises the manage-transactions screen against the test server after activating a merchant
 * through requests. pastSale records a sale on the server from the customer's wallet to the
 * merchant's; search opens the screen, types the customer's mobile number and waits for rows. One
 * test reverses a sale with remarks through the PIN screen. The other discards a row and checks
 * that nothing was reversed.
 */
package com.allanor.merchant.ui.payments;

import static com.allanor.merchant.Journeys.next;
import static com.allanor.merchant.ui.payments.Flow.screen;
import static com.allanor.merchant.ui.payments.Flow.tap;
import static com.allanor.merchant.ui.payments.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.AuthorizeTransactionActivity;
import com.allanor.merchant.ui.TransactionPinDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import walletserver.Bank;

/** Manage transactions (the dashboard tile): search a customer's sales by mobile number, reverse one, discard a row. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeTransactionActivityTest {
    static final String CUSTOMER = "0923456789";

    @Before
    public void activate() throws Exception {
        Journeys.activateByRequests("0912345678", "1234");
    }

    /** Past sales of the customer at this merchant, as the server keeps them. */
    static void pastSale(double amount) {
        Bank bank = StandInApp.server.bank;
        // Moves the amount from the customer's wallet to the wallet of the activated merchant
        // 0912345678, so the search finds a sale made at this merchant.
        bank.move(90, "Sale", bank.customers.get(CUSTOMER).wallet(), bank.customers.get("0912345678").wallet(), amount, 1, "Sale", "Shoes");
    }

    static AuthorizeTransactionActivity search() {
        AuthorizeTransactionActivity manage = Robolectric.buildActivity(AuthorizeTransactionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthorizeTransactionActivity.class)).setup().get();
        ((EditText) manage.findViewById(R.id.et_search)).setText(CUSTOMER);
        tap(manage.findViewById(R.id.btn_search));
        // The result arrives asynchronously; rows() lays the list out on each poll so there are
        // child views to count.
        Wait.until("the transactions", () -> rows(manage).getChildCount() > 0);
        return manage;
    }

    static RecyclerView rows(AuthorizeTransactionActivity manage) {
        RecyclerView list = manage.findViewById(R.id.rv_pending_auth_transactions);
        list.measure(0, 0);
        // Without measuring and laying out, the RecyclerView has no children under Robolectric;
        // the 4000 height leaves room for every row these tests create.
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @Test
    public void searchAndReverseWithRemarks() {
        pastSale(120);
        AuthorizeTransactionActivity manage = search();
        View row = rows(manage).getChildAt(0);
        assertTrue(Flow.text(row), Flow.text(row).contains("Mary Deng"));
        ((EditText) row.findViewById(R.id.et_remarks)).setText("Wrong item");
        tap(row.findViewById(R.id.btn_proceed));
        TransactionPinDialogActivity pin = next(manage, TransactionPinDialogActivity.class);
        // The PIN screen's details list must carry the typed remarks before the PIN is entered.
        Wait.until("the remarks", () -> Flow.details(pin).contains("Wrong item"));
        Journeys.typePin(pin, "1234");
        waitFor(pin, "Reversal");
        // 800 is the customer's balance once the only sale is reversed.
        assertEquals(800, StandInApp.server.bank.customers.get(CUSTOMER).wallet().balance, 0.001);
        // The remarks sit in the second-to-last entry of the server's log.
        assertEquals("Wrong item", StandInApp.server.bank.log.get(StandInApp.server.bank.log.size() - 2).get("remarks").getAsString());
    }

    @Test
    public void discardDropsTheRowOnly() {
        pastSale(120);
        pastSale(60);
        AuthorizeTransactionActivity manage = search();
        assertEquals(2, rows(manage).getChildCount());
        tap(rows(manage).getChildAt(0).findViewById(R.id.btn_discard));
        Wait.until("one row", () -> rows(manage).getChildCount() == 1);
        assertFalse(screen(manage).contains("Reversal"));
        // Discarding only drops the row: no reversal is shown, and both sales still weigh on the
        // balance, 182 below 800.
        assertEquals(800 - 182, StandInApp.server.bank.customers.get(CUSTOMER).wallet().balance, 0.001);
    }
}
