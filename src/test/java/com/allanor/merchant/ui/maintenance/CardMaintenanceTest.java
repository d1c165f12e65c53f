/*
 * Tests card maintenance: adding a card, confirming it with the code the server issued and
 * deleting it, plus refusing an empty number and splitting the delete list between active and
 * awaiting cards. fill and confirm chain the add screen, the confirm list and
 * ConfirmCardRegActivity, and they reuse open, aliases and tapRow from BankAccountMaintenanceTest.
 * Local checks read MWAccount aliases of type 2, split by bank_id, while server checks read the
 * merchant's card list.
 */
package com.allanor.merchant.ui.maintenance;

import static com.allanor.merchant.ui.maintenance.BankAccountMaintenanceTest.aliases;
import static com.allanor.merchant.ui.maintenance.BankAccountMaintenanceTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.AddCardActivity;
import com.allanor.merchant.ui.CommonListViewActivity;
import com.allanor.merchant.ui.ConfirmCardRegActivity;
import com.allanor.merchant.ui.DeleteCardActivity;

import com.google.android.material.textfield.TextInputLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import walletserver.Bank;

/** Cards from the maintenance menu (feature 21): add (56), confirm from the list (57), delete (58). */
@RunWith(RobolectricTestRunner.class)
public class CardMaintenanceTest {
    static final String MERCHANT = "0912345678";

    @Before
    public void activate() {
        Journeys.activateToDashboard(MERCHANT, "1234", "2580", "1470");
        // the dashboard's profile sync rewrites the local accounts: a late reply would drop a card added meanwhile
        Wait.until("the profile sync", () -> !RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", 0)
                .getBoolean("is_force_sync_required", false));
    }

    static AddCardActivity fill(String number, String alias) {
        // Feature 56 opens the add-card screen. The expiry and CVV2 are fixed, and only the number
        // and alias vary.
        AddCardActivity add = open(AddCardActivity.class, 56);
        ((EditText) add.findViewById(R.id.mobileidedittext)).setText(number);
        ((EditText) add.findViewById(R.id.cvv2edittext)).setText("123");
        ((EditText) add.findViewById(R.id.dateofexpiryedittext)).setText("12/30");
        ((EditText) add.findViewById(R.id.cardaliasedittext)).setText(alias);
        // The form is sent only if every field passes validation. Callers then either wait for the
        // receipt or read a field error.
        Journeys.click(add.findViewById(R.id.button_submit));
        return add;
    }

    /** Confirms the awaiting card (the confirm list's first row) with the code the stand-in sent for it. */
    static ConfirmCardRegActivity confirm(com.google.gson.JsonObject card) {
        CommonListViewActivity list = open(CommonListViewActivity.class, 57);
        // Tapping row 0 starts the confirm screen through an intent. That intent is taken and
        // built into the real activity.
        BankAccountMaintenanceTest.tapRow(list.findViewById(R.id.listview), 0);
        ConfirmCardRegActivity confirm = Robolectric.buildActivity(ConfirmCardRegActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) confirm.findViewById(R.id.confirmation_code_edittext)).setText(card.get("code").getAsString());
        Journeys.click(confirm.findViewById(R.id.button_submit));
        return confirm;
    }

    @Test
    public void addsConfirmsAndDeletesACard() {
        AddCardActivity add = fill("4111111111111111", "Visa");
        Wait.until("the receipt", () -> add.findViewById(R.id.txn_receipt_rows_container_ll) != null);
        Bank.Customer merchant = StandInApp.server.bank.customer(MERCHANT);
        // The server keeps the number masked to its last four digits: 4111111111111111 becomes
        // ****1111.
        assertEquals("****1111", merchant.cards.get(0).get("cardNumber").getAsString());
        // Before confirmation, the card's alias sits in a row with bank_id 1.
        assertEquals("Visa;", aliases("account_alias_type = 2 and bank_id = 1"));

        ConfirmCardRegActivity confirm = confirm(merchant.cards.get(0));
        assertEquals("Card Visa is now active", Journeys.pressOk(confirm));
        assertTrue(confirm.isFinishing());
        // After confirmation, the same alias is found with bank_id 2 instead.
        assertEquals("Visa;", aliases("account_alias_type = 2 and bank_id = 2"));

        DeleteCardActivity delete = open(DeleteCardActivity.class, 58);
        ExpandableListView cards = delete.findViewById(R.id.expandable_listview);
        // The adapter is set asynchronously, so the list is not used until it exists.
        Wait.until("the card list", () -> cards.getExpandableListAdapter() != null);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1000, 3000);
        // Flat position 1 is the row just below the first heading; the confirmation text is
        // expected to name Visa.
        cards.performItemClick(cards.getChildAt(1), 1, 0);
        assertTrue(Journeys.pressOk(delete).contains("Visa"));
        assertEquals("Card Visa has been deleted", Journeys.pressOk(delete));
        assertTrue(delete.isFinishing());
        assertEquals(0, merchant.cards.size());
        // No card aliases of any bank_id remain locally.
        assertEquals("", aliases("account_alias_type = 2"));
    }

    @Test
    public void emptyCardNumberIsAskedForAndNothingIsSent() {
        AddCardActivity add = fill("", "Visa");
        // An empty number fails validation with this error on the mobile-ID input layout.
        assertEquals("Please enter mobile ID.", String.valueOf(((TextInputLayout) add.findViewById(R.id.input_layout_mobileId)).getError()));
        // The refusal happens before any request, so the server holds no card.
        assertEquals(0, StandInApp.server.bank.customer(MERCHANT).cards.size());
    }

    /** One confirmed card and one awaiting confirmation: the delete list shows each under its own heading. */
    @Test
    public void deleteListKeepsActiveAndAwaitingCardsApart() {
        AddCardActivity visa = fill("4111111111111111", "Visa");
        Wait.until("the receipt", () -> visa.findViewById(R.id.txn_receipt_rows_container_ll) != null);
        // Confirming Visa makes it active, while Master, added next, stays unconfirmed.
        assertEquals("Card Visa is now active", Journeys.pressOk(confirm(StandInApp.server.bank.customer(MERCHANT).cards.get(0))));
        AddCardActivity master = fill("5500000000000004", "Master");
        Wait.until("the receipt", () -> master.findViewById(R.id.txn_receipt_rows_container_ll) != null);
        DeleteCardActivity delete = open(DeleteCardActivity.class, 58);
        ExpandableListView cards = delete.findViewById(R.id.expandable_listview);
        Wait.until("the card list", () -> cards.getExpandableListAdapter() != null);
        assertEquals(2, cards.getExpandableListAdapter().getGroupCount());
        // Group 0 holds awaiting cards and group 1 holds active ones. Each group's text includes
        // its heading and the aliases of its cards.
        String awaiting = cards.getExpandableListAdapter().getGroup(0).toString(), active = cards.getExpandableListAdapter().getGroup(1).toString();
        // The group text is passed as the assertion message, so a failure shows what the group
        // actually held.
        assertTrue(awaiting, awaiting.contains("Cards Awaiting Confirmation") && awaiting.contains("Master") && !awaiting.contains("Visa"));
        assertTrue(active, active.contains("Active Cards") && active.contains("Visa") && !active.contains("Master"));
    }
}
