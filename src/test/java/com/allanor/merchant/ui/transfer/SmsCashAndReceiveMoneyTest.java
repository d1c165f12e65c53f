/*
 * Covers SMS cash from start to finish. submit activates the merchant, opens SmsCashActivity
 * through the account picker with code 12, fills the customer's mobile and an amount, picks a PIN
 * mode and submits, so each test begins by calling it. The collection test confirms the send with
 * the PIN, takes the issued code from the bank's first smsCash record, then looks up the customer
 * in ReceiveMoneyActivity, continues from the single listed entry, enters the code and confirms on
 * the PIN screen. The other test checks that an amount that isn't a number produces an error and
 * no record.
 */
package com.allanor.merchant.ui.transfer;

import static com.allanor.merchant.Journeys.next;
import static com.allanor.merchant.ui.transfer.Transfers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.ReceiveMoneyActivity;
import com.allanor.merchant.ui.SmsCashActivity;
import com.allanor.merchant.ui.TransactionPinDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SMS cash to a receiver (picker code 12), then the receiver collects it at the merchant (receive money). */
@RunWith(RobolectricTestRunner.class)
public class SmsCashAndReceiveMoneyTest {

    /** Activates the merchant, then fills SMS cash to the customer with this amount and a PIN mode, and submits it. */
    static SmsCashActivity submit(String amount) throws Exception {
        // Activation is done here, so every test gets a fresh merchant at 5000 before sending.
        Journeys.activateByRequests(MERCHANT, "1234");
        SmsCashActivity send = viaAccount(12, SmsCashActivity.class);
        ((EditText) send.findViewById(R.id.et_mobile_number)).setText(CUSTOMER);
        ((EditText) send.findViewById(R.id.et_amount)).setText(amount);
        ((Spinner) send.findViewById(R.id.ms_pin_auth)).setSelection(1);
        // Lets the PIN-mode selection land before submit reads the form.
        idle();
        send.findViewById(R.id.btn_submit_sms_cash).performClick();
        return send;
    }

    @Test
    public void smsCashIsCollectedWithTheIssuedCode() throws Exception {
        SmsCashActivity send = submit("75.50");
        // The charge shown for 75.50 is 0.76.
        Wait.until("the service charge", () -> shown(send).contains("0.76"));
        Journeys.typePin(send, "1234");
        assertTrue(receipt(send).contains("SMS Cash"));
        // 5000 − 75.50 − 0.76 = 4923.74.
        assertEquals(5000 - 75.50 - 0.76, balance(MERCHANT), 0.001);
        // The code comes from the first smsCash record on the bank; this test makes only one.
        String code = StandInApp.server.bank.smsCash.get(0).get("pin").getAsString();

        ReceiveMoneyActivity receive = open(ReceiveMoneyActivity.class, new android.content.Intent());
        receive.etMobileNumber.setText(CUSTOMER);
        receive.findViewById(R.id.btn_submit).performClick();
        RecyclerView list = receive.findViewById(R.id.rv_received_money);
        // One entry is expected for the customer, the SMS cash sent above.
        Wait.until("the SMS cash list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(shown(receive).contains("Juba Corner Shop"));
        list.getChildAt(0).findViewById(R.id.btn_proceed_adp).performClick();
        // The proceed tap opens the dialog; running the looper makes it show before the code is
        // typed into etExtra.
        idle();
        receive.etExtra.setText(code);
        receive.loadingHelper.findViewById(R.id.btn_submit_dialog).performClick();
        TransactionPinDialogActivity pinScreen = next(receive, TransactionPinDialogActivity.class);
        Journeys.typePin(pinScreen, "1234");
        assertTrue(receipt(pinScreen).contains("SMS Cash Withdrawal"));
        // The 75.50 comes back to the merchant on collection and only the 0.76 charge is lost:
        // 5000 − 0.76 = 4999.24.
        assertEquals(5000 - 0.76, balance(MERCHANT), 0.001);
        // The record's statusFlag of 1 shows it was withdrawn.
        assertEquals(1, StandInApp.server.bank.smsCash.get(0).get("statusFlag").getAsInt());
    }

    @Test
    public void amountThatIsNoNumberIsAnError() throws Exception {
        // A lone decimal point passes the field's input but is not a number, so the check's error
        // is set.
        SmsCashActivity send = submit(".");
        assertEquals("Enter a valid amount", ((TextInputLayout) send.findViewById(R.id.til_amount)).getError().toString());
        // No smsCash record means nothing reached the bank.
        assertTrue(StandInApp.server.bank.smsCash.isEmpty());
    }
}
