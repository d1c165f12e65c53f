/*
 * Checks the merchant's dashboard: the quick-balance refresh shows the server's totals, and each
 * option tile starts its expected screen. Setup activates the merchant through ActivatedDevice and
 * builds a fresh DashboardTabActivity for every test. The first shown amount is compared with the
 * sum of the merchant's non-USD accounts on the server.
 */
package com.allanor.merchant.ui.nav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.AccountListActivity;
import com.allanor.merchant.ui.AuthorizeTransactionActivity;
import com.allanor.merchant.ui.ConfigureDeviceActivity;
import com.allanor.merchant.ui.DashboardTabActivity;
import com.allanor.merchant.ui.MerchantCashOutActivity;
import com.allanor.merchant.ui.MerchantPayActivity;
import com.allanor.merchant.ui.PrintReceiptActivity;
import com.allanor.merchant.ui.SubOptionsActivity;
import com.allanor.merchant.ui.views.AmountView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The merchant's home screen: quick balance with its refresh, and every tile opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Rebuilt before each test, so no test sees another's state.
     */
    DashboardTabActivity dashboard;

    @Before
    public void activate() throws Exception {
        ActivatedDevice.merchant();
        dashboard = Robolectric.buildActivity(DashboardTabActivity.class).setup().get();
    }

    @Test
    public void quickBalanceRefreshShowsServerBalances() {
        TextView updated = dashboard.findViewById(R.id.tv_last_update);
        Journeys.click(dashboard.findViewById(R.id.iv_reload));
        // The refresh has finished once the last-update text starts with "Updated".
        Wait.until("the quick balance", () -> updated.getText().toString().startsWith("Updated"));
        AmountView amounts = dashboard.findViewById(R.id.current_balance_view);
        // Adds up every account whose currency is not USD. A null currency is counted too, because
        // equals is called on the literal.
        double ssp = StandInApp.server.bank.customer("0912345678").accounts.values().stream()
                .filter(a -> !"USD".equals(a.currency)).mapToDouble(a -> a.balance).sum();
        // The shown amount is parsed from text, so it is compared within 0.001.
        assertEquals(ssp, Double.parseDouble(amounts.amountStrings[0]), 0.001);
        assertArrayEquals(new String[]{"SSP", "USD"}, amounts.currencyStrings);
    }

    @Test
    public void everyTileOpensItsScreen() {
        // Listed in tile order. SubOptionsActivity appears twice because two tiles open it.
        Class<?>[] screens = {MerchantPayActivity.class, SubOptionsActivity.class, SubOptionsActivity.class,
                MerchantCashOutActivity.class, AuthorizeTransactionActivity.class, PrintReceiptActivity.class,
                ConfigureDeviceActivity.class, AccountListActivity.class};
        RecyclerView tiles = dashboard.findViewById(R.id.rv_options_list);
        // The adapter must have exactly one tile per expected screen.
        assertEquals(screens.length, tiles.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            TabDashboardTest.tap(tiles, i);
            // The next started intent is taken after every tap, so each tile is matched only to
            // the activity it launched.
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
