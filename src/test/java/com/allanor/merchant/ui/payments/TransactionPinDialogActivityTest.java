package com.allanor.merchant.ui.payments;

import static com.allanor.merchant.Journeys.next;
import static com.allanor.merchant.ui.payments.Flow.tap;
import static com.allanor.merchant.ui.payments.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.model.ApproveTransactionModel;
import com.allanor.merchant.ui.AccountListActivity;
import com.allanor.merchant.ui.MerchantPayActivity;
import com.allanor.merchant.ui.TransactionPinDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The PIN screen's keys: float to a merchant (14, from the Pay tile) and approving a pending withdrawal (12). */
@RunWith(RobolectricTestRunner.class)
public class TransactionPinDialogActivityTest {

    @Before
    public void activate() throws Exception {
        Journeys.activateByRequests("0912345678", "1234");
    }

    static double balance(String mobile) {
        return StandInApp.server.bank.customers.get(mobile).wallet().balance;
    }

    @Test
    public void floatToAMerchant() {
        // The pay screen is built directly from an intent rather than through the dashboard.
        MerchantPayActivity pay = Robolectric.buildActivity(MerchantPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MerchantPayActivity.class)).setup().get();
        ((EditText) pay.findViewById(R.id.et_mobile_number)).setText("M200200");
        ((EditText) pay.findViewById(R.id.et_amount)).setText("50.75");
        tap(pay.findViewById(R.id.btn_submit_pay));
        TransactionPinDialogActivity pin = next(pay, TransactionPinDialogActivity.class);
        // The details are ready once they name the merchant behind M200200.
        Wait.until("the details", () -> Flow.details(pin).contains("Nile Grocers"));
        String details = Flow.details(pin);
        // Equal first and last indexes mean "Service Charges" occurs at most once; the details
        // text serves as the failure message.
        assertEquals(details, details.indexOf("Service Charges"), details.lastIndexOf("Service Charges"));
        Journeys.typePin(pin, "1234");
        Journeys.waitForReceipt(pin); // the PIN screen's details list "Merchant Code" too
        waitFor(pin, "Merchant Code");
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        // 50.75 with a 0.51 charge leaves 5000 − 50.75 − 0.51 = 4948.24, while wallet 0945678901
        // gains the 50.75 with no charge.
        assertEquals(5000 - 50.75 - 0.51, balance("0912345678"), 0.001);
        assertEquals(1000 + 50.75, balance("0945678901"), 0.001);
    }

    /** A pending withdrawal as the server lists it, approved into the account picked for it (picker code 88). */
    @Test
    public void approveAPendingWithdrawal() {
        // The fields mirror a pending withdrawal as the server lists it; the amount 200.5 is
        // fractional so the charge request's amount can be checked.
        ApproveTransactionModel pending = new ApproveTransactionModel();
        pending.setTransactionId(1);
        pending.setPhone("211923456789");
        pending.setName("Mary Deng");
        pending.setAmount(200.5);
        pending.setTxnType(116);
        pending.setIsApproved(1);
        pending.setRemarks("Cash withdrawal");
        pending.setTransactionType(116);
        EotWalletApplication.setTransactionModel(pending);
        // Code 88 opens the picker for the account the approved withdrawal goes to, and it must
        // finish with RESULT_OK.
        AccountListActivity picker = Flow.open(AccountListActivity.class, 88);
        Journeys.pickAccount(picker, "0912345678");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        java.util.List<String> charged = new java.util.ArrayList<>(); // the txnAmount the stand-in echoes in each reply
        // The hook is set before the PIN screen starts, so the reply to its charge request is
        // recorded too.
        StandInApp.server.inTransit = reply -> charged.add(String.valueOf(reply.get("txnAmount")));
        // Extra "key" 12 puts the PIN screen in approval mode.
        TransactionPinDialogActivity pin = Robolectric.buildActivity(TransactionPinDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransactionPinDialogActivity.class).putExtra("key", 12)).setup().get();
        // 2.01 is the charge shown for 200.5 (one percent is 2.005), so its appearance marks the
        // charge reply as displayed.
        Wait.until("the charge", () -> Flow.details(pin).contains("2.01"));
        String details = Flow.details(pin);
        assertEquals(details, details.indexOf("Service Charges"), details.lastIndexOf("Service Charges"));
        assertTrue(details, !details.contains("Loading"));
        // the charge was asked for the amount itself, not a rounded one (the stand-in echoes the request)
        assertTrue(charged.toString(), charged.contains("200.5"));
        Journeys.waitForCharge(pin);
        Journeys.typePin(pin, "1234");
        waitFor(pin, "Withdrawal Approved");
        // Customer wallet 0923456789 is expected to end at 800 − 200 − 2 = 598.
        assertEquals(800 - 200 - 2, balance("0923456789"), 0.001);
    }
}
