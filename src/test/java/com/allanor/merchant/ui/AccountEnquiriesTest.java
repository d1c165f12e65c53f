package com.allanor.merchant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.model.BalanceEnquiry;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.ui.fragments.DirectFundTransferFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import walletserver.Bank;

/**
 * Account enquiries from an activated merchant device: the account picker's requests (balance,
 * mini statement, cheque status, direct transfer) and the service screens (exchange rates,
 * currency converter, service charges, locate us).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountEnquiriesTest {
    static final String MERCHANT = "0912345678";

    /** An activated merchant device, through the app's request classes (Journeys.activateByRequests). */
    @Before
    public void activate() throws Exception {
        // Runs before every test, so each test starts on a freshly activated device with PIN 1234.
        Journeys.activateByRequests(MERCHANT, "1234");
    }

    /**
     * setup() takes the screen through create, start and resume. Passing an intent taken from
     * getNextStartedActivity keeps the extras the previous screen set.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A bare intent with no extras, for screens that need none.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The account picker as the dashboard opens it for a request code. */
    static AccountListActivity picker(int requestCode) {
        // The request code in TAG_WALLET_CONSTANTS decides what picking an account does. In these
        // tests 2 is balance, 3 mini statement, 8 cheque status and 6 direct transfer.
        AccountListActivity activity = open(AccountListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AccountListActivity.class).putExtra(WalletConstants.TAG_WALLET_CONSTANTS, requestCode));
        // The list is filled after the screen starts, so picking before the adapter is set would
        // find nothing.
        Wait.until("the account list", () -> accounts(activity).getExpandableListAdapter() != null);
        return activity;
    }

    static ExpandableListView accounts(Activity activity) {
        return activity.findViewById(R.id.expandable_listview);
    }

    /** The texts of the visible views of a tree, list rows included, one per line. */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        // A hidden view returns nothing and its children are skipped, so hidden content never
        // satisfies a screen(...).contains check.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        // ListView rows are built from the adapter with getView instead of taken from the
        // children, so rows that have not been laid out still count. The ListView's own children
        // are not walked as well.
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++) {
                sb.append(text(((ListView) v).getAdapter().getView(i, null, (ListView) v)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** What the screen shows: its window (with the app's in-window dialogs) and the open dialogs. */
    static String screen(Activity activity) {
        // The decor view also holds the app's in-window alerts.
        StringBuilder sb = new StringBuilder(text(activity.getWindow().getDecorView()));
        // getShownDialogs also returns dialogs that were shown and later dismissed, so isShowing
        // keeps only the open ones.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                sb.append(text(d.getWindow().getDecorView()));
            }
        }
        return sb.toString();
    }

    /** Chooses a spinner position (the app's spinners apply it on the next loop). */
    static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // The selection is applied in a callback posted to the main looper, which idle() runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void balanceEnquiryIsForThePickedAccount() {
        AccountListActivity activity = picker(2);
        // No balance model exists before the pick, so the request that follows must be the one the
        // pick itself sets up.
        assertFalse(EotWalletApplication.getTransactionModel() instanceof BalanceEnquiry);
        Journeys.pickAccount(activity, "Shop account");
        Wait.until("the balance", () -> screen(activity).contains("15,000.00"));
        assertTrue(screen(activity).contains("Bank Account"));
    }

    @Test
    public void pickerWithNoAccountsSaysSoAndClosesTheProgress() {
        // With every row of MWAccount deleted the picker has nothing to list, so it alerts at once
        // instead of sending a request.
        EotWalletApplication.database.delete("MWAccount", null, null);
        AccountListActivity activity = open(AccountListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AccountListActivity.class).putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 2));
        assertEquals("No account available", Journeys.pressOk(activity));
        assertFalse(progressShowing());
    }

    @Test
    public void balanceOfAnAccountTheServerDoesNotKnowShowsItsAnswer() {
        AccountListActivity activity = picker(2);
        // The server's accounts are cleared after the local list is built, so the alias is still
        // offered and the request goes out. The alert then shows the server's not-found answer.
        StandInApp.server.bank.customers.get(MERCHANT).bankAccounts.clear();
        Journeys.pickAccount(activity, "Shop account");
        assertEquals("Account Shop account not found", Journeys.pressOk(activity));
    }

    @Test
    public void miniStatementListsTheAccountsLastTransactions() {
        Bank bank = StandInApp.server.bank;
        bank.move(55, "Transfer", bank.customers.get(MERCHANT).wallet(), bank.customers.get("0923456789").wallet(),
                250, 2.5, "Transfer to 0923456789", null);
        AccountListActivity activity = picker(3);
        Journeys.pickAccount(activity, MERCHANT);
        Wait.until("the statement", () -> screen(activity).contains("Transfer to 0923456789"));
        // 4,747.50 is 5,000.00 less 250 and 2.5, so this holds only if the merchant's wallet
        // started at 5,000.00 before the move.
        assertTrue(screen(activity).contains("4,747.50"));
    }

    @Test
    public void chequeStatusOfAChequeNumber() {
        AccountListActivity activity = picker(8);
        Journeys.pickAccount(activity, MERCHANT);
        // Picking with code 8 starts ChequeDetailsActivity, which is built from that intent so it
        // keeps what the picker passed.
        ChequeDetailsActivity cheque = open(ChequeDetailsActivity.class, shadowOf(activity).getNextStartedActivity());
        ((TextView) cheque.findViewById(R.id.et_cheque_number)).setText("100002");
        Journeys.click(cheque.findViewById(R.id.button_submit));
        Wait.until("the cheque status", () -> screen(cheque).contains("Cheque 100002: Returned: insufficient funds"));
    }

    @Test
    public void directTransferCodeOpensTheTransferScreenForThePickedAccount() {
        AccountListActivity activity = picker(6);
        Journeys.pickAccount(activity, MERCHANT);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectFundTransferActivity.class.getName(), next.getComponent().getClassName());
        // The pick leaves a FundTransfer holding the picked alias as the current model, and the
        // picker closes itself.
        assertEquals(MERCHANT, ((FundTransfer) EotWalletApplication.getTransactionModel()).getAccountAlias());
        assertTrue(activity.isFinishing());
        DirectFundTransferActivity transfer = open(DirectFundTransferActivity.class, next);
        assertTrue(transfer.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DirectFundTransferFragment);
    }

    @Test
    public void exchangeRatesOfTwoCurrencies() {
        ViewExchangeRateActivity activity = open(ViewExchangeRateActivity.class);
        // Each row gives a currency spinner position and the two figures the rates reply must
        // show.
        String[][] expected = {{"2", "1,320.00", "1,300.00"}, {"3", "1,425.00", "1,400.00"}};
        for (String[] e : expected) {
            select(activity, R.id.currencyspinner, Integer.parseInt(e[0]));
            Journeys.click(activity.findViewById(R.id.button_submit));
            Wait.until("the rates", () -> screen(activity).contains(e[1]));
            assertTrue(screen(activity).contains(e[2]));
            // Closes the rates alert before the next currency is chosen.
            Journeys.click(activity.findViewById(R.id.positive_btn));
        }
    }

    /** Submit with no currency picked: the rates and converter screens show their check's message on the spinner and send nothing. */
    @Test
    public void submitWithNoCurrencyAsksForOne() {
        ViewExchangeRateActivity rates = open(ViewExchangeRateActivity.class);
        CurrencyConverterActivity converter = open(CurrencyConverterActivity.class);
        ((TextView) converter.findViewById(R.id.denominationedittext)).setText("2");
        Journeys.click(rates.findViewById(R.id.button_submit));
        Journeys.click(converter.findViewById(R.id.button_submit));
        for (View spinner : new View[]{rates.findViewById(R.id.currencyspinner), converter.findViewById(R.id.currency1spinner)}) {
            assertEquals("Please select a currency", String.valueOf(((MaterialSpinner) spinner).getError()));
        }
        // Neither check sends a request, so no progress dialog opens.
        assertFalse(progressShowing());
    }

    /** Picks the converter's currencies (spinner positions) and amount, then converts. */
    static void convert(Activity activity, int base, int counter, String amount) {
        select(activity, R.id.currency1spinner, base);
        select(activity, R.id.currency2spinner, counter);
        ((TextView) activity.findViewById(R.id.denominationedittext)).setText(amount);
        Journeys.click(activity.findViewById(R.id.button_submit));
    }

    @Test
    public void currencyConversionBetweenTwoPairs() {
        CurrencyConverterActivity activity = open(CurrencyConverterActivity.class);
        TextView rate = activity.findViewById(R.id.conversion_rate_tv);
        convert(activity, 2, 1, "2");
        // These figures agree with the rates test: 2 × 1,300.00 = 2600.0. For the second pair, 132
        // × 1,400.00 ÷ 1,320.00 = 140.0.
        Wait.until("USD to SSP", () -> rate.isShown() && rate.getText().toString().endsWith("= 2600.0"));
        convert(activity, 3, 2, "132");
        Wait.until("EUR to USD", () -> rate.isShown() && rate.getText().toString().endsWith("= 140.0"));
    }

    @Test
    public void converterFailureClosesTheProgress() {
        CurrencyConverterActivity activity = open(CurrencyConverterActivity.class);
        // "." is not a number, so the app shows the parse exception's message as an alert.
        convert(activity, 3, 1, ".");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(progressShowing());
        assertEquals("For input string: \".\"", Journeys.pressOk(activity));
        StandInApp.server.bank.master.getAsJsonObject("exchangeRates").remove("3");
        convert(activity, 3, 1, "10");
        assertEquals("No exchange rate for currency 3", Journeys.pressOk(activity));
        assertFalse(progressShowing());
    }

    /** Picks a transaction type on the service charge screen, types the amount and submits. */
    static void serviceCharge(CalculateServiceChargesActivity activity, String type, String amount) {
        // The spinner position is the name's index plus one, so index 0 maps to position 1 and
        // position 0 matches none of txnTypeNames.
        select(activity, R.id.spinner_txn_type, activity.txnTypeNames.indexOf(type) + 1);
        activity.amountInput.setText(amount);
        Journeys.click(activity.findViewById(R.id.btn_submit));
    }

    @Test
    public void serviceChargeOfEachTransactionType() {
        CalculateServiceChargesActivity activity = open(CalculateServiceChargesActivity.class);
        assertEquals(3, activity.txnTypeNames.size());
        serviceCharge(activity, activity.getString(R.string.sale_txt), "1000");
        // A sale of 1000 gives a charge of 10.00.
        assertEquals("Service charge: 10.00 SSP", Journeys.pressOk(activity));
        for (int type : new int[]{R.string.mini_statement_txt, R.string.balance_enquiry_txt}) {
            serviceCharge(activity, activity.getString(type), "");
            // For these two types the amount field is hidden, so the empty amount passes and the
            // charge is 0.00.
            assertFalse(activity.amountInput.isShown());
            assertEquals("Service charge: 0.00 SSP", Journeys.pressOk(activity));
        }
    }

    @Test
    public void serviceChargeOfASaleNeedsAnAmount() {
        CalculateServiceChargesActivity activity = open(CalculateServiceChargesActivity.class);
        serviceCharge(activity, activity.getString(R.string.sale_txt), "");
        // An empty sale amount stops at the local check, with the error on the amount layout.
        assertEquals(activity.getString(R.string.enter_amount_txt), activity.amountLayout.getError().toString());
        assertFalse(progressShowing());
    }

    @Test
    public void serviceChargeOfAnAmountThatIsNoNumberIsAnError() {
        CalculateServiceChargesActivity activity = open(CalculateServiceChargesActivity.class);
        serviceCharge(activity, activity.getString(R.string.sale_txt), ".");
        // Runs what the submit posted so the error is set before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Enter a valid amount", activity.amountLayout.getError().toString());
        assertFalse(progressShowing());
    }

    @Test
    public void locateUsListsThePlacesOfTheChosenType() {
        LocateUsActivity activity = open(LocateUsActivity.class);
        assertTrue(activity.findViewById(R.id.locationtypespinner).isShown());
        // The type, city, quarter and bank spinners are chosen in that order, each applied before
        // the next.
        select(activity, R.id.locationtypespinner, 2);
        select(activity, R.id.cityspinner, 1);
        select(activity, R.id.quarterspinner, 1);
        select(activity, R.id.bankspinner, 1);
        Journeys.click(activity.findViewById(R.id.button_submit));
        Wait.until("the places", () -> screen(activity).contains("Nile Agent Point, Konyo Konyo, Juba"));
        // The branch must be missing, so only places of the chosen type are listed.
        assertFalse(screen(activity).contains("Juba Main Branch"));
    }
}
