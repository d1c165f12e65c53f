/*
 * Robolectric tests of activation and PIN login. Each test first runs Journeys.activateToDashboard
 * to activate the merchant and reach the dashboard. It then starts the app again through
 * SplashActivity (startAgain) and drives the PIN screen with Journeys helpers. Results are checked
 * on the StandInApp server's bank records (PIN hashes, registered devices) and on the app's local
 * state (ApplicationProfile table, request model, toasts, started intents). Tests that model a
 * process restart clear the secure channel's session key before startAgain; tests that leave it
 * set model a second login in the same run.
 */
package com.allanor.merchant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.fragments.CustomPINFragment;
import com.allanor.merchant.ui.fragments.FingerPrintScanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.TimerTask;

import app.common.AppUtils;
import app.data.ApplicationProfileTable;
import app.printreceipt.ui.BaseActivity;
import app.wallet.remote.ActivateActions;
import walletserver.Bank;
import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {
    /**
     * Merchant mobile number used for every activation here; the bank's customer record is looked
     * up by the same number.
     */
    static final String MERCHANT = "0912345678";

    /** The app's next start on this device (permissions allowed): the splash, with re_login set by the dashboard, opens the PIN screen. */
    static ActivationActivity startAgain() {
        // setup() runs create, start and resume, so the splash's start-up checks begin; the next
        // screen is started later, hence the wait below.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can take it and hand it to the ActivationActivity controller.
        Wait.until("the PIN screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ActivationActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * Consumes the next queued started intent, so a second call returns the following start or
     * null; tests use that second call to prove only one screen was opened.
     */
    static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void activationStoresProfileSetsBothPinsAndOpensDashboard() {
        // The first PIN is the one the account starts with; 2580 becomes the login PIN and 1470
        // the transaction PIN, as the asserts below check on the server.
        Journeys.activateToDashboard(MERCHANT, "1234", "2580", "1470");
        Bank.Customer merchant = StandInApp.server.bank.customer(MERCHANT);
        assertEquals(WalletServer.hash("2580"), merchant.pinHash);
        assertEquals(WalletServer.hash("1470"), merchant.txnPinHash);
        // Status 4 is what a completed activation leaves in the profile table;
        // startBeforeTheTransactionPinSetsIt writes 2 to model a half-finished one.
        assertEquals(4, ApplicationProfileTable.getApplicationStatus());
        // The customer name is read straight from the local database rather than through the app's
        // accessors.
        assertEquals("Juba Corner Shop", DatabaseUtils.stringForQuery(EotWalletApplication.database.open(),
                "SELECT customer_name FROM ApplicationProfile", null));
        // The stored help-desk contacts must include this number after activation.
        assertTrue(AppUtils.getHelpDeskContacts(false).contains("0911000000"));
    }

    @Test
    public void restartedDeviceLogsInWithPinThroughRelogin() {
        Journeys.activateToDashboard(MERCHANT, "1234", "2580", "1470");
        EotWalletApplication.instance.secureChannel.sessionKey = null; // a restart: the session key is not kept
        // With no session key the login goes through the relogin path, and the device must end up
        // registered on the server, as the last assert checks.
        ActivationActivity pinScreen = startAgain();
        Journeys.typePin(pinScreen, "2580");
        Wait.until("the dashboard", () -> pinScreen.isFinishing());
        assertEquals(DashboardTabActivity.class.getName(), nextScreen(pinScreen));
        // A second read returns null, so the PIN screen started the dashboard exactly once.
        assertNull(nextScreen(pinScreen));
        assertTrue(StandInApp.server.bank.devices.containsKey(EotWalletApplication.instance.getApplicationId()));
    }

    /** A second login in the same run puts the device's own application id, not its stored ciphertext, in the request model. */
    @Test
    public void secondLoginCarriesTheRealApplicationId() {
        Journeys.activateToDashboard(MERCHANT, "1234", "2580", "1470");
        String applicationId = EotWalletApplication.instance.getApplicationId();
        ActivationActivity pinScreen = startAgain();
        Journeys.typePin(pinScreen, "2580");
        Wait.until("the dashboard", () -> pinScreen.isFinishing());
        // The request model must hold the application id captured before the restart, the same id
        // the server's device table is keyed by.
        assertEquals(applicationId, EotWalletApplication.getRequestModel().getApplicationId());
        assertTrue(StandInApp.server.bank.devices.containsKey(applicationId));
    }

    @Test
    public void wrongPinIsRefusedByTheServer() {
        Journeys.activateToDashboard(MERCHANT, "1234", "2580", "1470");
        ActivationActivity pinScreen = startAgain();
        // 1234 is not the login PIN set at activation (2580), so the server refuses it.
        Journeys.typePin(pinScreen, "1234");
        Wait.until("the refusal", () -> "Invalid PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pinScreen.isFinishing());
        assertNull(nextScreen(pinScreen));
        // After the refusal the screen stays open and the fragment's typed digits are cleared for
        // another try.
        assertEquals("", pinScreen.pinFragment.mPinCode);
    }

    /** At a fresh start (no session key yet) Forgot PIN resets it and reactivation sets a new one, which the next start asks for. */
    @Test
    public void forgotPinResetsItAndReactivationSetsANewOne() {
        Journeys.activateToDashboard(MERCHANT, "1234", "2580", "1470");
        EotWalletApplication.instance.secureChannel.sessionKey = null;
        ActivationActivity pinScreen = startAgain();
        // Forgot PIN passes two OK dialogs: the reset confirmation, then the notice that a new PIN
        // was sent to the merchant's number.
        Journeys.click(pinScreen.findViewById(R.id.forgot_pin_code_textview));
        assertEquals("Do you want to reset your application PIN?", Journeys.pressOk(pinScreen));
        assertEquals("A new PIN has been sent to " + MERCHANT, Journeys.pressOk(pinScreen));
        // After the reset the screen shows a CustomPINFragment in REACTIVATION mode, found under
        // its tag.
        CustomPINFragment reactivation = (CustomPINFragment) pinScreen.getSupportFragmentManager().findFragmentByTag(CustomPINFragment.TAG);
        assertEquals(CustomPINFragment.REACTIVATION, reactivation.mType);
        Bank.Customer merchant = StandInApp.server.bank.customer(MERCHANT);
        // The PIN the bank recorded as sent serves as the reactivation code.
        Journeys.typePin(pinScreen, merchant.sentPin);
        assertEquals("Your application has been activated successfully.", Journeys.pressOk(pinScreen));
        // One digit stream: the sent PIN as the old PIN, then the new PIN 3690 and its
        // confirmation.
        Journeys.typePin(pinScreen, merchant.sentPin + "3690" + "3690");
        Journeys.pressOk(pinScreen);
        assertEquals(WalletServer.hash("3690"), merchant.pinHash);
        assertEquals(DashboardTabActivity.class.getName(), nextScreen(pinScreen));

        // A second restart checks that the LOGIN fragment now accepts the new PIN 3690.
        EotWalletApplication.instance.secureChannel.sessionKey = null;
        ActivationActivity login = startAgain();
        assertEquals(CustomPINFragment.LOGIN, login.pinFragment.mType);
        Journeys.typePin(login, "3690");
        Wait.until("the dashboard", () -> login.isFinishing());
        assertEquals(DashboardTabActivity.class.getName(), nextScreen(login));
    }

    /** A start with stored status 2 (login PIN changed, transaction PIN not yet) sets the transaction PIN before any login. */
    @Test
    public void startBeforeTheTransactionPinSetsIt() {
        Journeys.activateToDashboard(MERCHANT, "1234", "2580", "1470");
        // Status 2 is written straight to the stored profile, so the next start resumes at the
        // transaction-PIN step.
        new ActivateActions().updateApplicationStatus(2);
        EotWalletApplication.instance.secureChannel.sessionKey = null;
        ActivationActivity pinScreen = startAgain();
        assertEquals(CustomPINFragment.CHANGE_TXN_PIN, pinScreen.pinFragment.mType);
        // Old transaction PIN 1470, then 3333 twice as the new PIN and its confirmation.
        Journeys.typePin(pinScreen, "1470" + "3333" + "3333");
        assertEquals("Your transaction PIN has been changed", Journeys.pressOk(pinScreen));
        assertEquals(WalletServer.hash("3333"), StandInApp.server.bank.customer(MERCHANT).txnPinHash);
    }

    @Test
    public void fingerprintLogsIn() {
        Journeys.activateToDashboard(MERCHANT, "1234", "2580", "1470");
        // With this preference on, the PIN screen shows the fingerprint fragment; commit() writes
        // synchronously, so startAgain already sees it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("use_fingerprint_to_authenticate_login", true).commit();
        ActivationActivity pinScreen = startAgain();
        assertTrue(pinScreen.getSupportFragmentManager().findFragmentByTag(FingerPrintScanFragment.TAG).isVisible());
        ((ShadowFingerprintManager) Shadow.extract(pinScreen.getSystemService(FingerprintManager.class))).authenticationSucceeds();
        // A successful scan from the shadow fingerprint manager is enough to start the dashboard,
        // with no PIN typed.
        assertEquals(DashboardTabActivity.class.getName(), nextScreen(pinScreen));
    }

    @Test
    public void inactivityAsksForPinAndAGoodPinReturnsToTheScreen() throws Exception {
        DashboardTabActivity dashboard = Journeys.activateToDashboard(MERCHANT, "1234", "2580", "1470");
        // the inactivity timer's check, as it runs 5 minutes after the last touch
        for (int i = 1; i < 40; i++) {
            // Loads BaseActivity's nested classes $1 to $39 without initialising them and takes
            // the first that is a TimerTask; its constructor takes the enclosing activity, here
            // the dashboard.
            Class<?> c = Class.forName(BaseActivity.class.getName() + "$" + i, false, BaseActivity.class.getClassLoader());
            if (TimerTask.class.isAssignableFrom(c)) {
                Constructor<?> task = c.getDeclaredConstructor(BaseActivity.class);
                // The task's constructor is not public, so access must be opened before
                // newInstance.
                task.setAccessible(true);
                ((TimerTask) task.newInstance(dashboard)).run();
                break;
            }
        }
        // The expired session makes the dashboard start ActivationActivity for a result; keeping
        // this IntentForResult lets the result be routed back at the end.
        ShadowActivity.IntentForResult relogin = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(ActivationActivity.class.getName(), nextScreen(dashboard));
        ActivationActivity pinScreen = Robolectric.buildActivity(ActivationActivity.class, relogin.intent).setup().get();
        // The relogin screen opens with the session-expired dialog, which has to be dismissed
        // before typing.
        assertEquals("Your session is expired, please login again", Journeys.pressOk(pinScreen));
        Journeys.typePin(pinScreen, "2580");
        Wait.until("the re-login", () -> pinScreen.isFinishing());
        // Relogin ends with RESULT_OK and starts no other screen, handing control back to the
        // dashboard.
        assertEquals(Activity.RESULT_OK, shadowOf(pinScreen).getResultCode());
        assertNull(nextScreen(pinScreen));
        // Delivering that result must keep the dashboard open and leave its inactivity timer set
        // for the next idle period.
        shadowOf(dashboard).receiveResult(relogin.intent, Activity.RESULT_OK, null);
        assertFalse(dashboard.isFinishing());
        assertTrue(dashboard.inactivityTimer != null);
    }
}
