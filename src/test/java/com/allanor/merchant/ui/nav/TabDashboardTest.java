/*
 * Checks the tabbed dashboard for an activated agent. It has its three service grids, and the
 * first basic service opens AccountsDashboardTabActivity with code 2. Tapping an account page
 * there shows the balance the test server holds. A second test puts a Sale with one customer
 * account in the application's transaction model and opens the account pages with code 11,
 * expecting that account as the first page. tap is also used by ProfileSyncTest on the maintenance
 * grid.
 */
package com.allanor.merchant.ui.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.ui.AccountsDashboardTabActivity;
import com.allanor.merchant.ui.DashboardTabActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import walletserver.Bank;

/** The tabbed dashboard of agents and customers: its three grids and the account pages. */
@RunWith(RobolectricTestRunner.class)
public class TabDashboardTest {

    /**
     * Scrolling first brings the position into the laid-out window; measuring and laying out in a
     * 1000 by 3000 box creates the view holders Robolectric would not otherwise build. The click
     * goes to the item's ll_main_option view.
     */
    static void tap(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 3000);
        Journeys.click(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_main_option));
    }

    @Test
    public void gridsAndBalanceEnquiryPagesShowTheServerBalance() throws Exception {
        ActivatedDevice.agent();
        DashboardTabActivity dashboard = Robolectric.buildActivity(DashboardTabActivity.class).setup().get();
        assertNotNull(dashboard.findViewById(R.id.rv_advance_services));
        assertNotNull(dashboard.findViewById(R.id.rv_maintenance_services));
        tap(dashboard.findViewById(R.id.rv_basic_services), 0);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AccountsDashboardTabActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the comparison instead of matching.
        assertEquals(2, next.getIntExtra(WalletConstants.TAG_WALLET_CONSTANTS, 0));

        AccountsDashboardTabActivity accounts = Robolectric.buildActivity(AccountsDashboardTabActivity.class, next).setup().get();
        // Waits until the page container exists rather than assuming setup built it.
        Wait.until("the account pages", () -> accounts.findViewById(R.id.mainContainer) != null);
        LinearLayout groups = accounts.findViewById(R.id.mainContainer);
        View first = groups.getChildAt(0);
        // The first page's title holds the account alias, used below to look the account up on the
        // server.
        String alias = ((TextView) first.findViewById(R.id.group_title)).getText().toString();
        Journeys.click(first);
        Wait.until("the current balance", () -> accounts.findViewById(R.id.tv_current_balance) != null);
        // The expected text is built from the server's balance for that alias, so the check holds
        // whatever the seed data is.
        Bank.Account account = StandInApp.server.bank.account(StandInApp.server.bank.customer("0934567890"), alias);
        assertEquals("Current balance: " + account.balance,
                ((TextView) accounts.findViewById(R.id.tv_current_balance)).getText().toString());
    }

    /** Opened for a sale (11), the pages list the customer's accounts that the sale fetched. */
    @Test
    public void saleCustomerAccountsShowAsPages() throws Exception {
        ActivatedDevice.agent();
        // Account is an inner class of MasterData, so it needs an enclosing instance.
        MasterData.Account account = new MasterData().new Account();
        account.setAccountAlias("0923456789");
        account.setAccountAliasType(WalletConstants.AccountType.WALLET_ACCOUNT.valueId());
        HashMap<WalletConstants.AccountType, List<MasterData.Account>> accounts = new HashMap<>();
        accounts.put(WalletConstants.AccountType.WALLET_ACCOUNT, Collections.singletonList(account));
        Sale sale = new Sale();
        sale.setCustomerAccounts(accounts);
        // The Sale must be set before the activity is built, as the pages are expected to come
        // from it.
        EotWalletApplication.setTransactionModel(sale);
        AccountsDashboardTabActivity screen = Robolectric.buildActivity(AccountsDashboardTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountsDashboardTabActivity.class)
                        .putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 11)).setup().get();
        Wait.until("the account pages", () -> screen.findViewById(R.id.mainContainer) != null);
        View first = ((LinearLayout) screen.findViewById(R.id.mainContainer)).getChildAt(0);
        // The one wallet account put in the sale becomes the first page.
        assertEquals("0923456789", ((TextView) first.findViewById(R.id.group_title)).getText().toString());
    }
}
