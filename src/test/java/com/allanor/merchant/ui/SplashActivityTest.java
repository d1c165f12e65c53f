/*
 * Tests the launcher screen's start-up. launch resolves the launcher activity from the manifest
 * instead of naming SplashActivity. The tests then check the version comparison against the
 * StandInApp server: an equal version lets the splash go on to request permissions, while a newer
 * one shows the update dialog and no permission is requested.
 */
package com.allanor.merchant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Opens the activity that the manifest names as the launcher. */
    static SplashActivity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher activity must be declared, and asSubclass below fails unless it is
        // a SplashActivity.
        assertEquals(1, launchers.size());
        Class<?> launcher = Class.forName(launchers.get(0).activityInfo.name);
        return Robolectric.buildActivity(launcher.asSubclass(SplashActivity.class)).setup().get();
    }

    @Test
    public void launcherShowsVersionAndGoesOnWithSameServerVersion() throws Exception {
        SplashActivity splash = launch();
        assertEquals("1.0", ((TextView) splash.findViewById(R.id.app_version_tv)).getText().toString());
        // Reaching the permission request shows the version check passed; mUpdateChecked must
        // record that.
        Wait.until("the permission request", () -> shadowOf(splash).getLastRequestedPermission() != null);
        assertTrue(splash.mUpdateChecked);
    }

    @Test
    public void newerServerVersionBlocksWithUpdateDialog() throws Exception {
        // Raising the server's version above the app's 1.0 must stop start-up at the update
        // dialog.
        StandInApp.server.bank.currentVersion = "1.0.1";
        SplashActivity splash = launch();
        Wait.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        assertEquals("A new update is required to continue", message.getText().toString());
        // No permission request means start-up stopped at the dialog.
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }
}
