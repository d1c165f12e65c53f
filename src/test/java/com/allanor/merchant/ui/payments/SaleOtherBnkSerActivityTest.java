package com.allanor.merchant.ui.payments;

import static com.allanor.merchant.Journeys.next;
import static com.allanor.merchant.ui.payments.Flow.tap;
import static com.allanor.merchant.ui.payments.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.ui.AccountListActivity;
import com.allanor.merchant.ui.SaleOtherBnkSerActivity;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import walletserver.Bank;

/**
 * Sale, cash withdrawal (both with the customer's OTP), cash deposit, encash and merchant payout
 * through SaleOtherBnkSerActivity and SaleInputFragment, opened as the dashboard's tiles open them.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleOtherBnkSerActivityTest {
    static final String CUSTOMER = "0923456789";

    @Before
    public void activate() throws Exception {
        // Activates merchant 0912345678 with PIN 1234 before each test; the same PIN is typed at
        // every PIN prompt below.
        Journeys.activateByRequests("0912345678", "1234");
    }

    static Bank.Account wallet(String mobile) {
        return StandInApp.server.bank.customers.get(mobile).wallet();
    }

    /** A tile's code (10 sale, 64 withdrawal, 66 deposit, 62 encash, 90 payout) opens the merchant's account picker, then the input screen. */
    static SaleOtherBnkSerActivity open(int tile) {
        AccountListActivity picker = Flow.open(AccountListActivity.class, tile);
        // Picking the merchant's own account is what starts the input screen, which next() then
        // returns.
        Journeys.pickAccount(picker, "0912345678");
        return next(picker, SaleOtherBnkSerActivity.class);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Sends the customer's OTP (sale and withdrawal) and types what the stand-in sent to the customer, or the given wrong one. */
    static void otp(SaleOtherBnkSerActivity sale, String wrong) {
        tap(sale.findViewById(R.id.btn_send_otp));
        waitFor(sale, "Resend OTP");
        type(sale, R.id.et_otp, wrong != null ? wrong : StandInApp.server.bank.otps.get(CUSTOMER));
    }

    /** Submits: the customer's accounts are fetched, one is picked (the merchant's own for a payout), then the PIN, and waits for the receipt. */
    static void submitAndPay(SaleOtherBnkSerActivity sale, String account) {
        tap(sale.findViewById(R.id.button_submit));
        AccountListActivity accounts = next(sale, AccountListActivity.class);
        Journeys.pickAccount(accounts, account);
        // The picker must finish with RESULT_OK before its result is handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(accounts).getResultCode());
        // Robolectric does not deliver activity results by itself, so the picker's result is
        // passed to the sale screen here, with the picker's own intent as the request.
        shadowOf(sale).receiveResult(accounts.getIntent(), Activity.RESULT_OK, null);
        // The charge step is over once the app's current model is no longer the service-charge
        // calculator; only then is the PIN typed.
        com.allanor.merchant.Wait.until("the service charge", () -> !(com.allanor.merchant.EotWalletApplication.getCurrentModel() instanceof com.allanor.merchant.model.ServiceChargeCalculatorModel));
        Journeys.typePin(sale, "1234");
        // The receipt's row container exists only once the payment has been answered.
        com.allanor.merchant.Wait.until("the receipt", () -> sale.findViewById(R.id.txn_receipt_rows_container_ll) != null);
    }

    static void fill(SaleOtherBnkSerActivity sale, String amount) {
        type(sale, R.id.mobilenumberedittext, CUSTOMER);
        type(sale, R.id.amountedittext, amount);
    }

    @Test
    public void saleWithTheCustomersOtp() {
        SaleOtherBnkSerActivity sale = open(10);
        fill(sale, "120");
        otp(sale, null);
        submitAndPay(sale, CUSTOMER);
        waitFor(sale, "Sale");
        waitFor(sale, "120.00");
        // The customer pays 120 plus a 1.2 charge (800 − 120 − 1.2 = 678.8), while the merchant
        // receives the full 120 with no charge.
        assertEquals(800 - 120 - 1.2, wallet(CUSTOMER).balance, 0.001);
        assertEquals(5000 + 120, wallet("0912345678").balance, 0.001);
    }

    @Test
    public void wrongOtpIsRefused() {
        SaleOtherBnkSerActivity sale = open(64);
        fill(sale, "50");
        // "000000" is typed instead of the sent OTP; submitting is refused with "Invalid OTP" and
        // the customer's 800 stays untouched.
        otp(sale, "000000");
        tap(sale.findViewById(R.id.button_submit));
        waitFor(sale, "Invalid OTP");
        assertEquals(800, wallet(CUSTOMER).balance, 0.001);
    }

    @Test
    public void emptyCustomerFieldSendsNothing() {
        SaleOtherBnkSerActivity sale = open(10);
        // Only an amount is typed; the customer number is left empty.
        type(sale, R.id.amountedittext, "50");
        tap(sale.findViewById(R.id.btn_send_otp));
        tap(sale.findViewById(R.id.button_submit));
        assertNotNull(((TextInputLayout) sale.findViewById(R.id.input_layout_mobilenumber)).getError());
        assertTrue(StandInApp.server.bank.otps.isEmpty());
        assertEquals(null, shadowOf(sale).peekNextStartedActivity());
    }

    @Test
    public void withdrawalDepositEncashAndPayout() {
        // The four services share one customer wallet, so each balance builds on the last: 800 −
        // 101 = 699, + 300 = 999, − 202 = 797, + 40 = 837.
        SaleOtherBnkSerActivity withdrawal = open(64);
        fill(withdrawal, "100");
        otp(withdrawal, null);
        submitAndPay(withdrawal, CUSTOMER);
        waitFor(withdrawal, "Cash Withdrawal");
        assertEquals(800 - 101, wallet(CUSTOMER).balance, 0.001);

        SaleOtherBnkSerActivity deposit = open(66);
        // Deposit, encash and payout submit without the OTP step.
        fill(deposit, "300");
        submitAndPay(deposit, CUSTOMER);
        waitFor(deposit, "Cash Deposit");
        assertEquals(699 + 300, wallet(CUSTOMER).balance, 0.001);

        SaleOtherBnkSerActivity encash = open(62);
        fill(encash, "200");
        submitAndPay(encash, CUSTOMER);
        waitFor(encash, "Encash");
        assertEquals(999 - 202, wallet(CUSTOMER).balance, 0.001);

        SaleOtherBnkSerActivity payout = open(90);
        fill(payout, "40");
        // For a payout the merchant's own account is picked in the account picker.
        submitAndPay(payout, "0912345678");
        waitFor(payout, "Merchant Payout");
        assertEquals(797 + 40, wallet(CUSTOMER).balance, 0.001);
    }
}
