package com.allanor.merchant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allanor.merchant.ui.ActivationActivity;
import com.allanor.merchant.ui.DashboardTabActivity;
import com.allanor.merchant.ui.SplashActivity;
import com.allanor.merchant.ui.views.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The app's own steps, driven through its real screens, for tests that need what they leave behind. */
public final class Journeys {
    private Journeys() {
    }

    /** A tap, a second after the last one (the app drops taps within 500 ms of each other). */
    public static void click(View view) {
        if (EotWalletApplication.lastClickTime > SystemClock.elapsedRealtime()) {
            EotWalletApplication.lastClickTime = 0; // left by an earlier test: the clock restarts per test, statics don't
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(view.performClick());
    }

    /** From the app's start: the splash's Login button opens LoginActivity. */
    public static LoginActivity openLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // let the splash finish its version check and permission request (a started screen) first
        Wait.until("the splash's version check", () -> splash.mUpdateChecked);
        while (shadowOf(splash).getNextStartedActivity() != null) {
        }
        click(splash.findViewById(R.id.btn_login));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Checks the number on the login screen, then waits for the PIN field. */
    public static void checkNumber(LoginActivity login, String mobile) {
        login.userNameEdit.setText(mobile);
        click(login.loginButton);
        Wait.until("the PIN field", () -> login.passwordLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Logs a seed customer in through LoginActivity (number, then PIN) and returns the intent it
     * starts ActivationActivity with (extra login_pin), for a device not yet activated.
     */
    public static Intent login(String mobile, String pin) {
        LoginActivity login = openLogin();
        checkNumber(login, mobile);
        login.passwordEdit.setText(pin);
        click(login.loginButton);
        Wait.until("ActivationActivity", () -> {
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && ActivationActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(login).getNextStartedActivity();
    }

    private static final int[] KEYS = {R.id.pin_code_button_0, R.id.pin_code_button_1, R.id.pin_code_button_2,
            R.id.pin_code_button_3, R.id.pin_code_button_4, R.id.pin_code_button_5, R.id.pin_code_button_6,
            R.id.pin_code_button_7, R.id.pin_code_button_8, R.id.pin_code_button_9};

    /** Types digits on the PIN keyboard of the screen's CustomPINFragment. */
    public static void typePin(Activity screen, String digits) {
        for (char c : digits.toCharArray()) {
            assertTrue(screen.findViewById(KEYS[c - '0']).performClick());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's alert (AppUtils.showAlert*), presses its OK and returns its message. */
    public static String pressOk(Activity screen) {
        Wait.until("the alert", () -> screen.findViewById(R.id.alert_message) != null);
        String message = ((TextView) screen.findViewById(R.id.alert_message)).getText().toString();
        assertTrue(screen.findViewById(R.id.positive_btn).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /**
     * A seed customer's first start on a new device, through the real screens: login, activation
     * with the login PIN, then the login PIN changed to newPin and the transaction PIN (the seed's
     * equals its PIN) to newTxnPin. Returns the dashboard the app opens at the end.
     */
    public static DashboardTabActivity activateToDashboard(String mobile, String pin, String newPin, String newTxnPin) {
        // the user allows what the splash asks for, so the splash starts nothing but what is tapped
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.CAMERA);
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class, login(mobile, pin)).setup().get();
        pressOk(activation);
        typePin(activation, pin + newPin + newPin);
        pressOk(activation);
        typePin(activation, pin + newTxnPin + newTxnPin);
        pressOk(activation);
        Intent next = shadowOf(activation).getNextStartedActivity();
        return Robolectric.buildActivity(DashboardTabActivity.class, next).setup().get();
    }
}
