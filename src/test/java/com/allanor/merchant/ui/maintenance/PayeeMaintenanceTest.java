/*
 * Tests payee maintenance: adding a payee through the number form and the transaction-PIN screen,
 * refusing a duplicate, keeping the form working across rotation, hiding submit when no countries
 * exist, and viewing and then deleting a payee. addPayee chains submitNumber, the PIN fragment and
 * the final OK, and returns the message shown so each test can check it. Outcomes are checked
 * against the merchant's payee list on the server and the local Payee rows with alias Mary.
 */
package com.allanor.merchant.ui.maintenance;

import static com.allanor.merchant.ui.maintenance.BankAccountMaintenanceTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.AddPayeeActivity;
import com.allanor.merchant.ui.ViewDeletePayeeActivity;
import com.allanor.merchant.ui.fragments.AddPayeeActivityFragment;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import walletserver.Bank;

/** Payees from the maintenance menu (feature 29): add (29), view (79) and delete (80). */
@RunWith(RobolectricTestRunner.class)
public class PayeeMaintenanceTest {
    /**
     * The merchant signs in. The customer number is the payee to add, whom the server names Mary
     * Deng.
     */
    static final String MERCHANT = "0912345678", CUSTOMER = "0923456789";

    @Before
    public void activate() {
        Journeys.activateToDashboard(MERCHANT, "1234", "2580", "1470");
    }

    /** Types the payee's number on the add-payee form (the one the screen added last) and submits it. */
    static void submitNumber(AddPayeeActivity add, String mobile) {
        // Idling commits pending fragment transactions, so the tag lookup below finds the form.
        shadowOf(Looper.getMainLooper()).idle();
        // The fields are looked up inside the fragment's own view, the form the screen added last.
        View form = add.getSupportFragmentManager().findFragmentByTag(AddPayeeActivityFragment.TAG).getView();
        ((EditText) form.findViewById(R.id.mobilenumberedittext)).setText(mobile);
        Journeys.click(form.findViewById(R.id.button_submit));
    }

    /** The payee's number, then the nick name and transaction PIN on the PIN screen; returns the message shown. */
    static String addPayee(AddPayeeActivity add, String mobile) {
        submitNumber(add, mobile);
        // The PIN fragment arrives first, and the nick-name field appears only once the service
        // charge is shown, so both are awaited.
        Wait.until("the PIN screen", () -> add.getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG) != null);
        Wait.until("the service charge", () -> add.findViewById(R.id.et_payee_nick_name) != null);
        ((EditText) add.findViewById(R.id.et_payee_nick_name)).setText("Mary");
        // 1470 is the transaction PIN set during activation.
        Journeys.typePin(add, "1470");
        return Journeys.pressOk(add);
    }

    static int localPayees() {
        // Counts the local rows with alias Mary, which is the only nick name these tests use.
        try (Cursor c = EotWalletApplication.database.rawQuery("select * from Payee where payee_alias = 'Mary'", null)) {
            return c.getCount();
        }
    }

    @Test
    public void addsAPayeeWithTheTransactionPin() {
        // The named constant is used here, while the other tests pass 29 directly.
        AddPayeeActivity add = open(AddPayeeActivity.class, WalletConstants.MAINCE_APP_TY_CUST_PAYEE_MAINTENANCE);
        assertTrue(addPayee(add, CUSTOMER).contains("Mary Deng"));
        // The screen closes itself after a successful add.
        assertTrue(add.isFinishing());
        Bank.Customer merchant = StandInApp.server.bank.customer(MERCHANT);
        assertEquals("Mary", merchant.payees.get(0).get("payeeAlias").getAsString());
        assertEquals(1, localPayees());
    }

    @Test
    public void aPayeeAlreadyAddedShowsItsMessage() {
        addPayee(open(AddPayeeActivity.class, 29), CUSTOMER);
        AddPayeeActivity again = open(AddPayeeActivity.class, 29);
        // A duplicate is refused right after the number is sent, so no PIN step follows.
        submitNumber(again, CUSTOMER);
        assertEquals("Mary Deng is already in your payees", Journeys.pressOk(again));
        // The refusal leaves the server with the single payee from the first add.
        assertEquals(1, StandInApp.server.bank.customer(MERCHANT).payees.size());
    }

    @Test
    public void formWorksAfterRotation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPayeeActivity.class).putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 29);
        ActivityController<AddPayeeActivity> controller = Robolectric.buildActivity(AddPayeeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) controller.get().findViewById(R.id.mobilenumberedittext)).setText("09234");
        // recreate() destroys and rebuilds the activity the way a configuration change does.
        controller.recreate();
        assertTrue(addPayee(controller.get(), CUSTOMER).contains("Mary Deng"));
    }

    @Test
    public void formWithoutCountriesHidesTheNumberAndSurvivesRotation() {
        // Deleting every Country row leaves the form without countries to offer.
        EotWalletApplication.database.delete("Country", null, null);
        ActivityController<AddPayeeActivity> controller = Robolectric.buildActivity(AddPayeeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddPayeeActivity.class).putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 29)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, controller.get().findViewById(R.id.button_submit).getVisibility());
        controller.recreate();
        // Submit stays hidden after the rebuild as well.
        assertEquals(View.GONE, controller.get().findViewById(R.id.button_submit).getVisibility());
    }

    @Test
    public void viewsPayeesThenDeletesOne() {
        addPayee(open(AddPayeeActivity.class, 29), CUSTOMER);
        Intent view = new Intent(RuntimeEnvironment.getApplication(), ViewDeletePayeeActivity.class)
                .putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 79).putExtra("LAUNCH_ACTIVITY_FOR_DELETE_PAYEE", false);
        // The false extra with feature 79 opens the screen for viewing, and its payees field holds
        // the loaded list.
        ViewDeletePayeeActivity list = Robolectric.buildActivity(ViewDeletePayeeActivity.class, view).setup().get();
        assertEquals("Mary", list.payees.get(0).getPayeeAlias());
        ViewDeletePayeeActivity delete = Robolectric.buildActivity(ViewDeletePayeeActivity.class,
                view.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 80).putExtra("LAUNCH_ACTIVITY_FOR_DELETE_PAYEE", true)).setup().get();
        BankAccountMaintenanceTest.tapRow(delete.findViewById(R.id.listview), 0);
        // The first OK answers the delete question. The second returns the result text.
        assertTrue(Journeys.pressOk(delete).startsWith("Do you want to delete Mary"));
        assertEquals("Payee Mary Deng has been deleted", Journeys.pressOk(delete));
        assertTrue(delete.isFinishing());
        assertEquals(0, StandInApp.server.bank.customer(MERCHANT).payees.size());
        // Both the server and the local table have dropped the payee.
        assertEquals(0, localPayees());
    }
}
