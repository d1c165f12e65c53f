/*
 * Adds a bank account at a chosen branch and then deletes it, and checks that the bank spinner
 * shows short names while branches keep their codes. Each test starts from a merchant activated to
 * the dashboard, and each screen is built directly with the feature number its menu would pass.
 * Results are checked in two places: the server's customer record, and the local MWAccount and
 * Branch tables read through the application's database. The other maintenance tests in this
 * package reuse the static helpers open, select, tapRow and aliases.
 */
package com.allanor.merchant.ui.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.AddAccountActivity;
import com.allanor.merchant.ui.DeleteAccountActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import walletserver.Bank;

/** Bank accounts from the maintenance menu (feature 22): add (60) with bank and branch, delete (61). */
@RunWith(RobolectricTestRunner.class)
public class BankAccountMaintenanceTest {
    /**
     * One merchant number serves both to activate the device and to look up the customer on the
     * server.
     */
    static final String MERCHANT = "0912345678";

    @Before
    public void activate() {
        // Runs before each test, so every test starts signed in with the new PIN and transaction
        // PIN.
        Journeys.activateToDashboard(MERCHANT, "1234", "2580", "1470");
    }

    /** Opens a maintenance screen with the feature extra its menu sends. */
    static <T extends Activity> T open(Class<T> screen, int feature) {
        // The feature number travels under the wallet-constants extra key, where the screen reads
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(WalletConstants.TAG_WALLET_CONSTANTS, feature);
        // setup() takes the activity through create, start and resume, so its views exist when it
        // returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idling the main looper runs the listeners the selection triggered, such as reloading the
        // branches after a bank change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the app's card lists (CardListAdapter rows take the click themselves). */
    static void tapRow(ListView list, int position) {
        // The list has no child rows until it is measured and laid out; without this step
        // getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        Journeys.click(list.getChildAt(position));
    }

    static String aliases(String where) {
        StringBuilder sb = new StringBuilder();
        // The condition is pasted into the SQL text. try-with-resources closes the cursor even if
        // an assertion fails.
        try (Cursor c = EotWalletApplication.database.rawQuery("select account_alias from MWAccount where " + where, null)) {
            while (c.moveToNext()) {
                // Each alias is followed by ';', so two rows give "Shop account;Savings;" and no
                // rows give "".
                sb.append(c.getString(0)).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void addsAnAccountAtAChosenBranchThenDeletesIt() {
        AddAccountActivity add = open(AddAccountActivity.class, 60);
        select(add, R.id.banksspinner, 2); // Nile Bank
        select(add, R.id.branchesspinner, 1);
        // Going back to branch 0 leaves the bank chosen but no branch, so the first submit must be
        // refused.
        select(add, R.id.branchesspinner, 0); // the branch reset keeps the bank
        ((android.widget.EditText) add.findViewById(R.id.acc_number_edittext)).setText("NBK7008009001234");
        ((android.widget.EditText) add.findViewById(R.id.alias_name_edittext)).setText("Savings");
        Journeys.click(add.findViewById(R.id.button_submit));
        // The merchant starts with one account, and after the refused submit the server still
        // holds only that one.
        Bank.Customer merchant = StandInApp.server.bank.customer(MERCHANT);
        assertEquals(1, merchant.bankAccounts.size());
        assertEquals("Please select branch.", String.valueOf(((fr.ganfra.materialspinner.MaterialSpinner) add.findViewById(R.id.branchesspinner)).getError()));
        select(add, R.id.branchesspinner, 1);
        Journeys.click(add.findViewById(R.id.button_submit));
        // The receipt appears only after the server accepts the account, so the checks below run
        // after the add.
        Wait.until("the receipt", () -> add.findViewById(R.id.txn_receipt_rows_container_ll) != null);
        // The new account is second on the server, index 1, and carries the code of the branch at
        // spinner position 1.
        assertEquals("NBK01", merchant.bankAccounts.get(1).get("branchCode").getAsString());
        assertEquals("NBK", merchant.bankAccounts.get(1).getAsJsonObject("bank").get("bankCode").getAsString());
        assertEquals("Shop account;Savings;", aliases("account_alias_type = 3"));

        DeleteAccountActivity delete = open(DeleteAccountActivity.class, 61);
        // Row 1 is the new account, because row 0 is the original one.
        tapRow(delete.findViewById(R.id.listview), 1);
        // The first OK answers a confirmation that names the alias. The second returns the result
        // text.
        assertTrue(Journeys.pressOk(delete).contains("Savings"));
        assertEquals("Bank account Savings has been removed", Journeys.pressOk(delete));
        assertTrue(delete.isFinishing());
        assertEquals(1, merchant.bankAccounts.size());
        // The deletion also removes the local alias, leaving only the original account.
        assertEquals("Shop account;", aliases("account_alias_type = 3"));
    }

    @Test
    public void banksShowTheirShortNamesAndBranchesKeepTheirCodes() {
        AddAccountActivity add = open(AddAccountActivity.class, 60);
        select(add, R.id.banksspinner, 1);
        assertEquals("ECB", ((Spinner) add.findViewById(R.id.banksspinner)).getSelectedItem());
        StringBuilder codes = new StringBuilder();
        // Uses a bound parameter for the bank id. Exactly two codes are expected, in table order.
        try (Cursor c = EotWalletApplication.database.rawQuery("select branch_code from Branch where fk_bank_id = ?", new String[]{"EOT"})) {
            while (c.moveToNext()) {
                codes.append(c.getString(0)).append(';');
            }
        }
        assertEquals("EOT01;EOT02;", codes.toString());
    }
}
