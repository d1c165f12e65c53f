/*
 * Checks the dashboard's navigation drawer: its group count, what each group does, the About Us
 * link, and that signing out wipes the device. Setup activates the merchant and keeps the drawer
 * fragment's ExpandableListView. opens clicks a group by number and returns the class name of the
 * activity that started, so groups that open screens are checked by name.
 */
package com.allanor.merchant.ui.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.AboutUsActivity;
import com.allanor.merchant.ui.CalculateServiceChargesActivity;
import com.allanor.merchant.ui.ConfigureDeviceActivity;
import com.allanor.merchant.ui.DashboardTabActivity;
import com.allanor.merchant.ui.HelpDeskActivity;
import com.allanor.merchant.ui.SplashActivity;
import com.allanor.merchant.ui.fragments.AboutUsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources.MessageCatalog;

/** The dashboard's navigation drawer (this build's application type is 2). */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    DashboardTabActivity dashboard;
    ExpandableListView menu;

    @Before
    public void open() throws Exception {
        ActivatedDevice.merchant();
        dashboard = Robolectric.buildActivity(DashboardTabActivity.class).setup().get();
        // The drawer's list, taken from the dashboard's drawer fragment after setup.
        menu = dashboard.drawerFragment.drawerListView;
    }

    String opens(int group) {
        // Clicks without a view, passing the group number as both the flat position and the id.
        menu.performItemClick(null, group, group);
        return shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void everyItemWorks() {
        assertEquals(5, menu.getExpandableListAdapter().getGroupCount());
        // Group 0 is expanded before its position is clicked. The click starts a sync whose result
        // alert is awaited next.
        menu.expandGroup(0);
        menu.performItemClick(null, 0, 0);
        // Done once the last alert's text equals catalog message 323.
        Wait.until("the sync result", () -> MessageCatalog.getMessage(323).equals(ActivatedDevice.alert(dashboard)));
        assertEquals(HelpDeskActivity.class.getName(), opens(1));
        assertEquals(ConfigureDeviceActivity.class.getName(), opens(2));
        assertEquals(CalculateServiceChargesActivity.class.getName(), opens(3));
        // About Us is a text view outside the drawer list, so it is clicked directly instead of
        // through opens.
        Journeys.click(dashboard.findViewById(R.id.about_us_textview));
        Intent about = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        // The About Us activity built from that intent must host its fragment under
        // AboutUsFragment.TAG.
        assertNotNull(aboutUs.getSupportFragmentManager().findFragmentByTag(AboutUsFragment.TAG));
    }

    @Test
    public void signOutClearsTheDeviceAndRestarts() throws Exception {
        // Group 4 asks for sign-out confirmation in an alert before doing anything.
        menu.performItemClick(null, 4, 4);
        assertEquals(dashboard.getString(R.string.sign_out_mesg_txt), ActivatedDevice.alert(dashboard));
        Journeys.click(dashboard.findViewById(R.id.positive_btn));
        assertEquals(SplashActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Signing out empties ApplicationProfile and removes my_app_id from my_prefs, and the app
        // restarts at the splash screen.
        assertEquals(0, ActivatedDevice.rows("ApplicationProfile"));
        assertNull(dashboard.getSharedPreferences("my_prefs", 0).getString("my_app_id", null));
    }
}
