package com.allanor.merchant.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.ActivationActivity;
import com.allanor.merchant.ui.DashboardTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.network.api.ServiceFactory;

/** Login (LoginActivity, opened from the splash's Login button) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Clicks the login button and returns the message of the alert that follows. */
    private static String alertAfterClick(LoginActivity login) {
        Journeys.click(login.loginButton);
        // ProgressDialog is a subclass of AlertDialog, so without the second check the loading
        // dialog shown during the request would end the wait too early.
        Wait.until("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void goodNumberAndPinOnNewDeviceGoesToActivationWithPin() {
        Intent next = Journeys.login("0912345678", "1234");
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1234", next.getStringExtra("login_pin"));
        // The server records the device under the mobile number when it hands out an application
        // id.
        assertTrue(StandInApp.server.bank.devices.containsValue("0912345678"));
        // the request layer's flags are the shipped settings, both on
        assertEquals(RuntimeEnvironment.getApplication().getResources().getBoolean(R.bool.encryption_enabled), EotWalletApplication.encryptionEnabled);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getBoolean(R.bool.checksum_enabled), EotWalletApplication.checksumEnabled);
        // Both flags must also be on, so these tests run with encryption and checksums active.
        assertTrue(EotWalletApplication.encryptionEnabled && EotWalletApplication.checksumEnabled);
    }

    @Test
    public void activatedCustomerGoesToDashboard() {
        // 30 marks a customer whose login and transaction PINs are already set, so login skips
        // activation.
        StandInApp.server.bank.customer("0912345678").applicationStatus = 30;
        LoginActivity login = Journeys.openLogin();
        Journeys.checkNumber(login, "0912345678");
        login.passwordEdit.setText("1234");
        Journeys.click(login.loginButton);
        Wait.until("the dashboard", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DashboardTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownNumberShowsServerMessage() {
        LoginActivity login = Journeys.openLogin();
        login.userNameEdit.setText("0999999999");
        // Bank.customer echoes the number it was given, so the message shows the number as the app
        // sent it, without its leading 0.
        assertEquals("Mobile number 999999999 is not registered", alertAfterClick(login));
        // After a refusal the password field stays hidden.
        assertEquals(View.GONE, login.passwordLayout.getVisibility());
    }

    @Test
    public void emptyNumberShowsFieldErrorAndSendsNothing() {
        LoginActivity login = Journeys.openLogin();
        Journeys.click(login.loginButton);
        assertEquals(login.getString(R.string.please_enter_mobile_txt), login.userNameLayout.getError().toString());
        // No dialog of any kind, not even a progress dialog, shows that validation stopped the
        // request before it started.
        assertNull(ShadowDialog.getLatestDialog());
        // An empty devices map confirms that no application id was handed out.
        assertTrue(StandInApp.server.bank.devices.isEmpty());
    }

    @Test
    public void requestFailureTextReachesScreen() {
        LoginActivity login = Journeys.openLogin();
        // The server is stopped after the screen has opened, so only the login request fails.
        StandInApp.server.stop();
        login.userNameEdit.setText("0912345678");
        assertEquals("Internet connection is bad. Please check and try again.", alertAfterClick(login));
    }

    @Test
    public void customerCareNumbersLoadAndCallDialogDialsOne() {
        ServiceFactory.retrofit = null; // built once per process, with the first test's server address
        LoginActivity login = Journeys.openLogin();
        // The numbers are fetched by a background request after the screen opens; the test polls
        // until both have arrived.
        Wait.until("the customer-care numbers", () -> login.phoneNumbers.size() == 2);
        login.callDialog(null);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper, so the dial intent is started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0911000001", dial.getData().toString());
    }
}
