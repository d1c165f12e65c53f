/*
 * Runs the maintenance services of the tabbed dashboard for an activated agent against the test
 * server. Before each test the dashboard is built and its maintenance grid looked up; position 3
 * runs a profile sync and position 5 opens the default-account list. The tests check that a sync
 * refills cleared master tables and that a failed sync shows the server's message. They also check
 * that picking an account sets the default alias on the server and in the local profile table.
 */
package com.allanor.merchant.ui.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.CommonListViewActivity;
import com.allanor.merchant.ui.DashboardTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.ApplicationProfileTable;
import walletserver.Bank;
import app.resources.MessageCatalog;
import app.wallet.remote.ActivateActions;

/** Profile sync and the default account, from the maintenance menu of the tabbed dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest {
    DashboardTabActivity dashboard;
    RecyclerView maintenance;

    @Before
    public void openMaintenanceMenu() throws Exception {
        ActivatedDevice.agent();
        dashboard = Robolectric.buildActivity(DashboardTabActivity.class).setup().get();
        maintenance = dashboard.findViewById(R.id.rv_maintenance_services);
    }

    @Test
    public void syncRefillsTheMasterTables() throws Exception {
        // Empties the master tables first, so any rows counted afterwards came from the sync.
        new ActivateActions().clearMasterTables();
        TabDashboardTest.tap(maintenance, 3);
        Wait.until("the sync result", () -> ActivatedDevice.alert(dashboard) != null);
        assertEquals(MessageCatalog.getMessage(323), ActivatedDevice.alert(dashboard));
        assertTrue(ActivatedDevice.rows("Cities") > 0);
        assertTrue(ActivatedDevice.rows("MWAccount") > 0);
    }

    @Test
    public void failedSyncShowsTheServerMessage() {
        // With no registered devices the server refuses the sync, and its message is shown as
        // sent.
        StandInApp.server.bank.devices.clear();
        TabDashboardTest.tap(maintenance, 3);
        Wait.until("the sync result", () -> ActivatedDevice.alert(dashboard) != null);
        assertEquals("Unknown device, please log in again", ActivatedDevice.alert(dashboard));
    }

    @Test
    public void setDefaultAccountWritesTheAlias() {
        Bank.Account usd = new Bank.Account();
        usd.alias = "0934567899";
        usd.aliasType = 1;
        usd.currency = "USD";
        StandInApp.server.bank.customer("0934567890").accounts.put(usd.alias, usd);
        // The sync runs first so the new USD account reaches the local tables that the
        // default-account list reads.
        TabDashboardTest.tap(maintenance, 3);
        Wait.until("the sync result", () -> ActivatedDevice.alert(dashboard) != null);
        TabDashboardTest.tap(maintenance, 5);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        CommonListViewActivity list = Robolectric.buildActivity(CommonListViewActivity.class, next).setup().get();
        String alias = usd.alias;
        // The row is found by alias, so the test does not depend on where the new account lands in
        // the list.
        ActivatedDevice.tapRow(list.findViewById(R.id.listview), java.util.Arrays.asList(list.items).indexOf(alias));
        Wait.until("the default alias", () -> alias.equals(StandInApp.server.bank.customer("0934567890").defaultAlias));
        // Once the server holds the alias, the local profile table must hold it too.
        assertEquals(alias, ApplicationProfileTable.getDefaultMwAccAlias());
    }
}
