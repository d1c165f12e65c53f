package com.allanor.merchant.ui.payments;

import static com.allanor.merchant.Journeys.next;
import static com.allanor.merchant.ui.payments.Flow.tap;
import static com.allanor.merchant.ui.payments.Flow.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.model.TopUp;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.ui.AccountListActivity;
import com.allanor.merchant.ui.BillPaymentActivity;
import com.allanor.merchant.ui.TopUpActivity;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.fragments.TopUpActivityFragment;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Airtime top-up: operator, denomination, PIN, receipt; and the top-up form hosted by the bill payment screen. */
@RunWith(RobolectricTestRunner.class)
public class TopUpActivityTest {

    @Before
    public void activate() throws Exception {
        // Every test pays from merchant 0912345678, and PIN 1234 is typed at the PIN screen.
        Journeys.activateByRequests("0912345678", "1234");
    }

    /** Picks an operator and one of its denominations (position 0 of each spinner is the hint) and submits. */
    static void choose(androidx.fragment.app.FragmentActivity activity, int operator, int amount) {
        // The form is looked up by tag rather than among the activity's own views, so the same
        // steps work whichever activity hosts it.
        Wait.until("the top-up form", () -> activity.getSupportFragmentManager().findFragmentByTag(TopUpActivityFragment.TAG) != null);
        android.view.View host = activity.getSupportFragmentManager().findFragmentByTag(TopUpActivityFragment.TAG).getView();
        // A count of at least 2 means the operators have arrived, since position 0 is only the
        // hint.
        Wait.until("the operators", () -> host.findViewById(R.id.operatorspinner) != null
                && ((Spinner) host.findViewById(R.id.operatorspinner)).getAdapter().getCount() >= 2);
        Spinner operators = host.findViewById(R.id.operatorspinner);
        operators.setSelection(operator);
        Spinner amounts = host.findViewById(R.id.amountspinner);
        // Denominations belong to the selected operator, so they are waited for only after the
        // operator is set.
        Wait.until("the denominations", () -> amounts.getAdapter().getCount() >= 2);
        amounts.setSelection(amount);
        Wait.until("the choice", () -> true);
        tap(host.findViewById(R.id.button_submit));
    }

    @Test
    public void topUpWithOperatorDenominationAndPin() {
        AccountListActivity picker = Flow.open(AccountListActivity.class, 13);
        Journeys.pickAccount(picker, "0912345678");
        TopUpActivity topUp = next(picker, TopUpActivity.class);
        // Position 2 in each spinner gives MTN and 25.00 here; with a 0.25 charge the wallet goes
        // 5000 − 25 − 0.25 = 4974.75.
        choose(topUp, 2, 2);
        Journeys.waitForCharge(topUp);
        Journeys.typePin(topUp, "1234");
        waitFor(topUp, "MTN");
        waitFor(topUp, "25.00");
        assertEquals(5000 - 25 - 0.25, StandInApp.server.bank.customers.get("0912345678").wallet().balance, 0.001);
    }

    /** Submit with no operator, then with an operator and no denomination: each spinner shows its check's message. */
    @Test
    public void submitWithNothingPickedAsksForTheOperatorThenTheAmount() {
        AccountListActivity picker = Flow.open(AccountListActivity.class, 13);
        Journeys.pickAccount(picker, "0912345678");
        TopUpActivity topUp = next(picker, TopUpActivity.class);
        // The operators are loaded before the tap, so the submit below meets a filled list with
        // nothing picked.
        Wait.until("the operators", () -> topUp.findViewById(R.id.operatorspinner) != null
                && ((Spinner) topUp.findViewById(R.id.operatorspinner)).getAdapter().getCount() >= 2);
        tap(topUp.findViewById(R.id.button_submit));
        assertEquals("Please select an operator", String.valueOf(((MaterialSpinner) topUp.findViewById(R.id.operatorspinner)).getError()));
        // Operator 1 with denomination position 0, the hint, leaves the amount unchosen, so no PIN
        // screen opens and the balance stays 5000.
        choose(topUp, 1, 0);
        assertEquals("Please select an amount", String.valueOf(((MaterialSpinner) topUp.findViewById(R.id.amountspinner)).getError()));
        assertEquals(null, topUp.getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG));
        assertEquals(5000, StandInApp.server.bank.customers.get("0912345678").wallet().balance, 0.001);
    }

    /** The bill payment screen's default page is the top-up form; with the top-up code (15) its PIN page and receipt carry the top-up. */
    @Test
    public void topUpFormHostedByTheBillPaymentScreen() {
        // A BillPayment model is set before the bill payment screen opens with code 15, then
        // swapped for a TopUp before page 0 is shown, so the form fills the TopUp that the PIN
        // page and receipt later read.
        EotWalletApplication.setTransactionModel(new com.allanor.merchant.model.BillPayment());
        BillPaymentActivity host = Flow.open(BillPaymentActivity.class, 15);
        EotWalletApplication.setTransactionModel(new TopUp());
        host.showFragment(0);
        // Operator 1 and denomination position 3 give Zain and 20.0, so the wallet ends at 5000 −
        // 20 − 0.2 = 4979.8.
        choose(host, 1, 3);
        Wait.until("the PIN screen", () -> host.getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG) != null);
        assertEquals(20.0, ((TopUp) EotWalletApplication.getTransactionModel()).getAmount(), 0.001);
        Journeys.typePin(host, "1234");
        Wait.until("the receipt", () -> host.getSupportFragmentManager().findFragmentByTag(TransactionReceiptFragment.TAG) != null);
        waitFor(host, "Zain");
        assertEquals(5000 - 20 - 0.2, StandInApp.server.bank.customers.get("0912345678").wallet().balance, 0.001);
    }
}
