/*
 * Opens CommonListViewActivity with a feature code in its intent and checks, row by row, which
 * screen each row starts. rowsOpen first compares the row count with the expected screens, then
 * taps each row, reopening the list whenever a tap finished it. Two more tests cover a row that
 * fetches the last receipt and a list left empty once the accounts table is cleared.
 */
package com.allanor.merchant.ui.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.*;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CommonListViewActivity's menus: every row the selectors serve, and an empty list. */
@RunWith(RobolectricTestRunner.class)
public class ListMenusTest {
    /**
     * Shorthand for rows that open another CommonListViewActivity, a nested menu.
     */
    static final Class<?> LIST = CommonListViewActivity.class;

    @Before
    public void activate() throws Exception {
        ActivatedDevice.merchant();
    }

    /**
     * The feature code travels under TAG_WALLET_CONSTANTS; setup() runs create, start and resume,
     * so the rows exist when this returns.
     */
    static CommonListViewActivity open(int feature) {
        Intent intent = new Intent(EotWalletApplication.instance, CommonListViewActivity.class)
                .putExtra(WalletConstants.TAG_WALLET_CONSTANTS, feature);
        return Robolectric.buildActivity(CommonListViewActivity.class, intent).setup().get();
    }

    /** Taps every row of the feature's list; null: the row acts without opening a screen. */
    static void rowsOpen(int feature, Class<?>... screens) {
        CommonListViewActivity list = open(feature);
        assertEquals("rows of " + feature, screens.length, list.items.length);
        for (int row = 0; row < screens.length; row++) {
            // Some rows finish the list screen when tapped; a fresh one keeps the remaining rows
            // tappable.
            if (list.isFinishing()) {
                list = open(feature);
            }
            ActivatedDevice.tapRow(list.findViewById(R.id.listview), row);
            // getNextStartedActivity consumes the intent, so each row sees only what its own tap
            // started; null means nothing started, matching a null entry.
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(feature + " row " + row, screens[row] == null ? null : screens[row].getName(),
                    next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void everyRowOpensItsScreen() {
        rowsOpen(1, AccountListActivity.class, AccountListActivity.class, AccountListActivity.class, AccountListActivity.class, null);
        rowsOpen(4, DirectFundTransferActivity.class, PayeeFundTransferActivity.class);
        rowsOpen(18, LIST, LIST);
        // Feature 19 has eight rows: three act in place, four open nested lists and the last opens
        // ConfigureDeviceActivity.
        rowsOpen(19, null, LIST, LIST, null, LIST, LIST, null, ConfigureDeviceActivity.class);
        rowsOpen(28, null, LIST, null, LIST, LIST, null);
        rowsOpen(21, AddCardActivity.class, LIST, DeleteCardActivity.class);
        rowsOpen(22, AddAccountActivity.class, DeleteAccountActivity.class);
        rowsOpen(25, ChangePinMenuActivity.class, ChangePinMenuActivity.class, ChangePinMenuActivity.class);
        rowsOpen(29, AddPayeeActivity.class, ViewDeletePayeeActivity.class, ViewDeletePayeeActivity.class);
        rowsOpen(35, LocateUsActivity.class, LocateUsActivity.class, LocateUsActivity.class, LocateUsActivity.class);
        rowsOpen(40, LIST, LIST);
        rowsOpen(81, SendMoneyActivity.class, ReceiveMoneyActivity.class);
        rowsOpen(10, SaleOtherBnkSerActivity.class, SmsCashActivity.class, LIST, LIST);
        rowsOpen(13, null, TopUpActivity.class);
    }

    @Test
    public void customerLastReceiptRowFetchesTheReceipt() {
        CommonListViewActivity list = open(47);
        assertEquals(7, list.items.length);
        ActivatedDevice.tapRow(list.findViewById(R.id.listview), 6);
        // Either outcome passes: an alert, or the receipt fragment under its tag.
        Wait.until("the last receipt", () -> ActivatedDevice.alert(list) != null
                || list.getSupportFragmentManager().findFragmentByTag(TransactionReceiptFragment.TAG) != null);
    }

    @Test
    public void emptyListSaysNotAvailableAndCloses() throws Exception {
        // With every MWAccount row gone, feature 24's list has nothing to show.
        EotWalletApplication.database.delete("MWAccount", null, null);
        CommonListViewActivity list = open(24);
        assertEquals(0, list.items.length);
        assertEquals(list.getString(R.string.not_available_txt), ActivatedDevice.alert(list));
        // Confirming the not-available alert finishes the screen.
        Journeys.click(list.findViewById(R.id.positive_btn));
        assertTrue(list.isFinishing());
    }
}
