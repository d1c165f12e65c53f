package com.allanor.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Looper;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.allanor.merchant.model.Activation;
import com.allanor.merchant.model.LoginDataModel;
import com.allanor.merchant.ui.ActivationActivity;
import com.allanor.merchant.ui.DashboardTabActivity;
import com.allanor.merchant.ui.SplashActivity;
import com.allanor.merchant.ui.views.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.crypto.StringCipher;
import app.ui.transaction.ExpandableChildModel;
import app.wallet.remote.ActivateActions;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;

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

    /** Waits for the PIN keyboard (CustomPINFragment, ConfirmationTxnPINFragment, TransactionPinDialogActivity) and types digits on it. */
    public static void typePin(Activity screen, String digits) {
        Wait.until("the PIN keyboard", () -> screen.findViewById(R.id.pin_code_button_0) != null);
        for (char c : digits.toCharArray()) {
            assertTrue(screen.findViewById(KEYS[c - '0']).performClick());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until a PIN screen (ConfirmationTxnPINFragment, TransactionPinDialogActivity) has its
     * service charge: the details (rv_content) no longer say "Loading..." and the charge request no
     * longer holds the current model, so the PIN, once typed, is sent with the transaction's model.
     */
    public static void waitForCharge(Activity screen) {
        String loading = screen.getString(R.string.loading_data_txt);
        Wait.until("the service charge", () -> {
            androidx.recyclerview.widget.RecyclerView rows = screen.findViewById(R.id.rv_content);
            if (rows == null || !(rows.getAdapter() instanceof app.ui.adapter.TransactionDetailsAdapter)
                    || EotWalletApplication.getCurrentModel() instanceof com.allanor.merchant.model.ServiceChargeCalculatorModel) {
                return false;
            }
            for (com.allanor.merchant.model.MapModel.Map row : ((app.ui.adapter.TransactionDetailsAdapter) rows.getAdapter()).items) {
                if (loading.equals(row.getValue()) || "Loading...".equals(row.getValue())) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Waits for the receipt (TransactionReceiptFragment) a screen shows once its transaction's reply has come. */
    public static void waitForReceipt(androidx.fragment.app.FragmentActivity screen) {
        Wait.until("the receipt", () -> {
            androidx.fragment.app.Fragment receipt = screen.getSupportFragmentManager()
                    .findFragmentByTag(com.allanor.merchant.ui.fragments.TransactionReceiptFragment.TAG);
            return receipt != null && receipt.getView() != null
                    && receipt.getView().findViewById(R.id.txn_receipt_rows_container_ll) != null;
        });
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

    /** Records the last result a request reports: "STATUS:message", the reply object, or the exception. */
    private static final class Reply implements ResultCallback {
        volatile Object value;
        public void onActionResult(Status s, String m) { value = s + ":" + m; }
        public void onActionResult(Status s, Object m) { value = m; }
        public void onActionResult(Status s, Exception e) { value = e; }
        public void updateApplication(String u, String m) { }
    }

    /**
     * Activates the device for a seed customer with the app's request classes, keeping what
     * LoginActivity keeps: set-up (the application id), login (agent code and number), then
     * activation with the PIN, which stores master data and accounts. (activateToDashboard does the
     * same through the screens.)
     */
    public static void activateByRequests(String mobile, String pin) throws Exception {
        EotWalletApplication.lastClickTime = 0; // a static that outlives the previous test's clock
        Reply r = new Reply();
        LoginDataModel setUp = new LoginDataModel();
        setUp.setMobileNumber(mobile);
        EotWalletApplication.setTransactionModel(setUp);
        new WalletApiClient().setUpApplication(r);
        Wait.until("the set-up", () -> r.value != null);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", 0);
        prefs.edit().putString("my_app_id", StringCipher.encryptString(((LoginDataModel) r.value).getApplicationId())).commit();
        r.value = null;
        LoginDataModel login = new LoginDataModel();
        login.setMobileNumber(mobile);
        login.setPassword(EotWalletApplication.instance.pinEncoder.digest(pin));
        EotWalletApplication.setTransactionModel(login);
        new WalletApiClient().initiateApplication(r);
        Wait.until("the login", () -> r.value != null);
        LoginDataModel user = (LoginDataModel) r.value;
        prefs.edit().putString("agent_code", StringCipher.encryptString(user.getAgentCode())).putString("user_mob", user.getMobileNumber()).commit();
        r.value = null;
        EotWalletApplication.setTransactionModel(new Activation(pin));
        new ActivateActions().activate(r);
        Wait.until("the activation", () -> r.value != null);
        assertEquals("activation: " + r.value, "SUCCESS", String.valueOf(r.value).split(":")[0]);
    }

    /** The screen the given one started (plainly or for a result), built from the intent it used. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Wait.until(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the account named alias in an account picker (AccountListActivity), once its list is filled. */
    public static void pickAccount(Activity picker, String alias) {
        ExpandableListView list = picker.findViewById(R.id.expandable_listview);
        Wait.until("the account list", () -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                String name = ((ExpandableChildModel) adapter.getChild(g, c)).name;
                if (name.equals(alias)) {
                    list.expandGroup(g);
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(adapter.getChildView(g, c, false, null, list), flat, adapter.getChildId(g, c));
                    return;
                }
                names.add(name);
            }
        }
        throw new AssertionError("no account " + alias + " among " + names);
    }
}
