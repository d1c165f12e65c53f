/*
 * Covers two transfer screens. PayeeFundTransferActivity is reached through the account picker
 * with code 7 after a saved payee has been added to the merchant on the test bank;
 * SendMoneyActivity is opened directly with code 82. The success tests select spinner entries,
 * fill amounts, wait for the service charge on the PIN screen, type the PIN and then check the
 * receipt text and wallet balances. The last test opens both screens with nothing selected and
 * uses the server's inTransit hook to confirm that no reply was produced.
 */
package com.allanor.merchant.ui.transfer;

import static com.allanor.merchant.ui.transfer.Transfers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.PayeeFundTransferActivity;
import com.allanor.merchant.ui.SendMoneyActivity;
import com.google.gson.JsonObject;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Transfer to a saved payee (send money option 1, picker code 7) and remittance send money (code 82). */
@RunWith(RobolectricTestRunner.class)
public class PayeeAndSendMoneyTest {

    /** The merchant's saved payee Mary (the customer), on an activated device. */
    static void savedPayee() throws Exception {
        // The payee is added in the shape the bank returns, keyed by the customer's account number
        // with payee type 1.
        JsonObject payee = new JsonObject();
        payee.addProperty("payeeAccountNumber", "211923456789");
        payee.addProperty("payeeName", "Mary Deng");
        payee.addProperty("payeeType", 1);
        payee.addProperty("payeeAlias", "Mary");
        StandInApp.server.bank.customers.get(MERCHANT).payees.add(payee);
        // Activation comes after the payee is added, so the payee is already on the server once
        // the app is active.
        Journeys.activateByRequests(MERCHANT, "1234");
    }

    @Test
    public void payeeTransferToSavedPayeeAcceptsDecimalAmount() throws Exception {
        savedPayee();
        PayeeFundTransferActivity screen = viaAccount(7, PayeeFundTransferActivity.class);
        ((Spinner) screen.findViewById(R.id.payeeSpinner)).setSelection(1);
        // Lets the selection's listener run before the amount is typed.
        idle();
        EditText amount = screen.findViewById(R.id.amountedittext);
        amount.setText("abc");
        // The field does not accept letters, so the text stays empty; the decimal amount on the
        // next line is accepted.
        assertEquals("", amount.getText().toString());
        amount.setText("150.75");
        Journeys.click(screen.findViewById(R.id.button_submit));
        // The PIN screen shows the charge the server gave for 150.75; the test waits until 1.51
        // appears.
        Wait.until("the service charge", () -> shown(screen).contains("1.51"));
        Journeys.typePin(screen, "1234");
        assertTrue(receipt(screen).contains("Mary Deng"));
        assertEquals(800 + 150.75, balance(CUSTOMER), 0.001);
        // Customer 800 + 150.75 = 950.75; merchant 5000 − 150.75 − 1.51 = 4847.74.
        assertEquals(5000 - 150.75 - 1.51, balance(MERCHANT), 0.001);
    }

    @Test
    public void sendMoneyShowsTheFormOnThePinScreenAndSendsIt() throws Exception {
        Journeys.activateByRequests(MERCHANT, "1234");
        SendMoneyActivity screen = open(SendMoneyActivity.class, code(82));
        ((Spinner) screen.findViewById(R.id.sendercountryspinner)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.receivercountryspinner)).setSelection(1);
        // Lets the country selections take effect before the mobile and amount fields are filled.
        idle();
        ((EditText) screen.findViewById(R.id.sendermobnoedittext)).setText("0987654321");
        ((EditText) screen.findViewById(R.id.receivermobnoedittext)).setText(AGENT);
        ((EditText) screen.findViewById(R.id.amountedittext)).setText("40.50");
        screen.findViewById(R.id.button_submit).performClick();
        Wait.until("the service charge", () -> shown(screen).contains("0.41"));
        String confirm = shown(screen);
        // The confirmation must show the receiver as +211 followed by the agent's mobile, the
        // amount and the Send Money title; the full text is the failure message.
        assertTrue(confirm, confirm.contains("+2110934567890") && confirm.contains("40.50") && confirm.contains("Send Money"));
        Journeys.typePin(screen, "1234");
        assertTrue(receipt(screen).contains("Nile Agent Point"));
        assertEquals(20000 + 40.50, balance(AGENT), 0.001);
        // Agent 20000 + 40.50 = 20040.50; merchant 5000 − 40.50 − 0.41 = 4959.09.
        assertEquals(5000 - 40.50 - 0.41, balance(MERCHANT), 0.001);
    }

    /** Submit with no payee, and send money with no sender country: each spinner shows its check's message and nothing is sent. */
    @Test
    public void submitWithNothingPickedAsksForThePayeeOrCountry() throws Exception {
        savedPayee();
        PayeeFundTransferActivity payees = viaAccount(7, PayeeFundTransferActivity.class);
        SendMoneyActivity send = open(SendMoneyActivity.class, code(82));
        ((EditText) payees.findViewById(R.id.amountedittext)).setText("10");
        List<JsonObject> sent = new ArrayList<>();
        // Every reply the server would send goes through inTransit, so an empty list at the end
        // means no request was answered.
        StandInApp.server.inTransit = sent::add;
        Journeys.click(payees.findViewById(R.id.button_submit));
        send.findViewById(R.id.button_submit).performClick();
        idle();
        // With no spinner entry selected, MaterialSpinner's error holds the message the check set,
        // for each screen.
        assertEquals("Please select a payee", String.valueOf(((MaterialSpinner) payees.findViewById(R.id.payeeSpinner)).getError()));
        assertEquals("Please select a country", String.valueOf(((MaterialSpinner) send.findViewById(R.id.sendercountryspinner)).getError()));
        assertTrue(sent.isEmpty());
    }
}
