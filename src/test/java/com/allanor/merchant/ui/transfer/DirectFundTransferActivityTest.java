/*
 * Drives DirectFundTransferActivity the way the menus do: each test activates the merchant by
 * requests, opens the account picker with a wallet code (89 or 91), picks the merchant's wallet
 * and gets the transfer screen. Successful runs fill the form, submit, wait for the charge on the
 * PIN screen, type the PIN and then read the receipt and the balances in the test bank. Other
 * tests cover recent recipients, a screen recreated between picking and sending, a refusal from
 * the server, and an empty amount that is stopped before any request.
 */
package com.allanor.merchant.ui.transfer;

import static com.allanor.merchant.ui.transfer.Transfers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.ui.AccountListActivity;
import com.allanor.merchant.ui.DirectFundTransferActivity;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Float to an agent (89) and send money to a customer (91), opened from the account picker as the menus do. */
@RunWith(RobolectricTestRunner.class)
public class DirectFundTransferActivityTest {

    @Before
    public void activated() throws Exception {
        // Each test starts at the balances the assertions use: merchant 5000, customer 800, agent
        // 20000.
        Journeys.activateByRequests(MERCHANT, "1234");
    }

    /** Fills the transfer form and submits it, right away (the recent-recipients reply may still be on its way). */
    static void submit(DirectFundTransferActivity screen, String mobile, String amount) {
        ((EditText) screen.findViewById(R.id.et_mobile_number)).setText(mobile);
        ((EditText) screen.findViewById(R.id.et_amount)).setText(amount);
        // Submit is tapped right after the fields are set, without waiting for anything the screen
        // requested when it opened.
        Journeys.click(screen.findViewById(R.id.button_submit));
    }

    @Test
    public void floatToAgentMovesMoneyAndShowsReceipt() {
        DirectFundTransferActivity screen = viaAccount(89, DirectFundTransferActivity.class);
        submit(screen, AGENT, "100.50");
        Journeys.waitForCharge(screen);
        Journeys.typePin(screen, "1234");
        assertTrue(receipt(screen).contains("Nile Agent Point"));
        // 5000 minus the 100.50 sent minus the 1.00 charge leaves 3898.50; the agent gets exactly
        // the amount, so the charge falls on the merchant alone.
        assertEquals(5000 - 100.50 - 1.00, balance(MERCHANT), 0.001);
        assertEquals(20000 + 100.50, balance(AGENT), 0.001);
    }

    @Test
    public void sendMoneyToCustomerThenOffersHimAsRecentRecipient() {
        DirectFundTransferActivity screen;
        // Opening the screen and submitting both happen while the lock is held, so neither reply
        // can come in until the block ends.
        synchronized (StandInApp.server.bank) { // the stand-in answers once the form is sent: the recent-recipients reply comes late
            screen = viaAccount(91, DirectFundTransferActivity.class);
            submit(screen, CUSTOMER, "200.25");
        }
        Journeys.waitForCharge(screen); // the PIN screen, once the transfer's check has come back (with the late recent recipients)
        Journeys.typePin(screen, "1234");
        assertTrue(receipt(screen).contains("Mary Deng"));
        // Customer 800 + 200.25 = 1000.25; merchant 5000 − 200.25 − 2.00 = 4797.75.
        assertEquals(800 + 200.25, balance(CUSTOMER), 0.001);
        assertEquals(5000 - 200.25 - 2.00, balance(MERCHANT), 0.001);

        // A second screen on code 91 asks for recent recipients again, which should now include
        // the customer just paid.
        DirectFundTransferActivity again = viaAccount(91, DirectFundTransferActivity.class);
        RecyclerView recent = again.findViewById(R.id.rv_recent_recipients);
        // Exactly one recipient is expected, the customer paid above.
        com.allanor.merchant.Wait.until("the recent recipients", () -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 1);
        // Exact measure specs give the list a real size; without measure and layout it has no
        // child rows to read or tap.
        recent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        recent.layout(0, 0, 1000, 400);
        assertTrue(text(recent).contains("Mary Deng"));
        // Tapping the row has to put that recipient's number into the mobile field.
        recent.getChildAt(0).performClick();
        assertEquals(CUSTOMER, ((EditText) again.findViewById(R.id.et_mobile_number)).getText().toString());
    }

    @Test
    public void sendMoneyAfterTheScreenIsRecreatedKeepsThePickedAccount() {
        // The screen is built by hand here and not through viaAccount, because the test needs its
        // controller to recreate it.
        Activity picker = open(AccountListActivity.class, code(91));
        Journeys.pickAccount(picker, MERCHANT);
        Wait.until("the transfer screen", () -> shadowOf(picker).peekNextStartedActivity() != null);
        ActivityController<DirectFundTransferActivity> controller = Robolectric
                .buildActivity(DirectFundTransferActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        // The current model stops being a FundTransfer, which this test takes as the sign that the
        // recent-recipients request is done.
        Wait.until("the recent recipients", () -> !(EotWalletApplication.getTransactionModel() instanceof FundTransfer));
        // The activity is destroyed and rebuilt from saved state; the later steps use
        // controller.get() because the old instance is gone, and the transfer only works if the
        // picked account survived.
        controller.recreate();
        submit(controller.get(), CUSTOMER, "10");
        Journeys.waitForCharge(controller.get());
        Journeys.typePin(controller.get(), "1234");
        assertTrue(receipt(controller.get()).contains("Mary Deng"));
    }

    @Test
    public void amountOverTheBalanceShowsTheServersRefusal() {
        DirectFundTransferActivity screen = viaAccount(91, DirectFundTransferActivity.class);
        // 6000 is more than the merchant's 5000, so the server refuses; the assertion compares the
        // dialog's message with the refusal text.
        submit(screen, CUSTOMER, "6000");
        assertEquals("Insufficient balance", Journeys.pressOk(screen));
        // Neither balance changes on a refusal.
        assertEquals(5000, balance(MERCHANT), 0.001);
        assertEquals(800, balance(CUSTOMER), 0.001);
    }

    @Test
    public void emptyAmountIsNotSent() {
        DirectFundTransferActivity screen = viaAccount(91, DirectFundTransferActivity.class);
        // The size of the bank's log before submitting, so any request that reached the server
        // would show up as a larger log.
        int logged = StandInApp.server.bank.log.size();
        submit(screen, CUSTOMER, "");
        // Runs any queued main-thread work, so a request the click might post would already have
        // gone out before the checks.
        idle();
        assertEquals("Please enter amount", String.valueOf(((TextInputLayout) screen.findViewById(R.id.til_amount)).getError()));
        assertEquals(logged, StandInApp.server.bank.log.size());
    }
}
