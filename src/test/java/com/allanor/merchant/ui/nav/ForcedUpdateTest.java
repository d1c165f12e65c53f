/*
 * Drives the forced-update path end to end against the test server: an activated merchant device
 * reloads the dashboard, the server requires a newer version code and serves a package, and the
 * test accepts the prompt. It then checks the intent the app starts for the installer. It reads
 * the package back through that intent's URI and compares it byte for byte with what the server
 * served. Finally the dashboard is expected to finish.
 */
package com.allanor.merchant.ui.nav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.DashboardTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

/** A reply carrying appUpdateURL: the prompt, the download byte for byte, the installer. */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {

    @Test
    public void updateDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        ActivatedDevice.merchant();
        // 3000 bytes with a varying pattern (i * 7 cut to a byte), so a truncated, padded or
        // reordered download fails the array comparison.
        byte[] apk = new byte[3000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        StandInApp.server.bank.updatePackage = apk;
        // A required version code makes the server's reply carry the update, and the reload below
        // is what fetches that reply.
        StandInApp.server.bank.requiredVersionCode = 2;
        DashboardTabActivity dashboard = Robolectric.buildActivity(DashboardTabActivity.class).setup().get();
        Journeys.click(dashboard.findViewById(R.id.iv_reload));
        Wait.until("the update prompt", () -> ActivatedDevice.alert(dashboard) != null);
        assertEquals("Please update the application to continue", ActivatedDevice.alert(dashboard));
        Journeys.click(dashboard.findViewById(R.id.positive_btn));
        Wait.until("the installer", () -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent install = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // a file: URI into the app's private files is refused for target SDK 24 and up: the installer
        // gets a content: URI that it may read
        assertEquals("content", install.getData().getScheme());
        // Masking with the flag checks only that read permission is granted, whatever other flags
        // the intent carries.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Reading through the content resolver shows the URI resolves to the downloaded bytes, not
        // only that it is well formed.
        try (InputStream in = dashboard.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
        Wait.until("the app to close", dashboard::isFinishing);
    }
}
