package com.allanor.merchant.ui.payments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.Wait;
import com.allanor.merchant.model.Activation;
import com.allanor.merchant.model.LoginDataModel;
import com.allanor.merchant.ui.listners.WalletConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.crypto.StringCipher;
import app.wallet.remote.ActivateActions;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;

/** The steps the payment tests share: an activated merchant device, screen hand-overs, taps, PINs and what is shown. */
final class Flow {
    private Flow() {
    }

    static final class Reply implements ResultCallback {
        Object value;
        public void onActionResult(Status s, String m) { value = s + ":" + m; }
        public void onActionResult(Status s, Object m) { value = m; }
        public void onActionResult(Status s, Exception e) { value = e; }
        public void updateApplication(String u, String m) { }
    }

    /** Set-up, login and activation of the seed merchant through the app's request classes, keeping what LoginActivity keeps. */
    static void activateMerchant() throws Exception {
        EotWalletApplication.lastClickTime = 0; // a static that outlives the previous test's clock
        Reply r = new Reply();
        LoginDataModel setUp = new LoginDataModel();
        setUp.setMobileNumber("0912345678");
        EotWalletApplication.setTransactionModel(setUp);
        new WalletApiClient().setUpApplication(r);
        Wait.until("the set-up", () -> r.value != null);
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", 0);
        prefs.edit().putString("my_app_id", StringCipher.encryptString(((LoginDataModel) r.value).getApplicationId())).commit();
        r.value = null;
        LoginDataModel login = new LoginDataModel();
        login.setMobileNumber("0912345678");
        login.setPassword(EotWalletApplication.instance.cipher.encrypt("1234"));
        EotWalletApplication.setTransactionModel(login);
        new WalletApiClient().initiateApplication(r);
        Wait.until("the login", () -> r.value != null);
        LoginDataModel user = (LoginDataModel) r.value;
        prefs.edit().putString("agent_code", StringCipher.encryptString(user.getAgentCode())).putString("user_mob", user.getMobileNumber()).commit();
        r.value = null;
        EotWalletApplication.setTransactionModel(new Activation("1234"));
        new ActivateActions().activate(r);
        Wait.until("the activation", () -> r.value != null);
        if (!String.valueOf(r.value).startsWith("SUCCESS")) {
            throw new AssertionError("activation: " + r.value);
        }
    }

    /** Opens a screen as a menu does: the activity class with the wallet-constants code. */
    static <T extends Activity> T open(Class<T> screen, int code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(WalletConstants.TAG_WALLET_CONSTANTS, code);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the given one started (plainly or for a result), built from the intent it used. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Wait.until(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the account with this alias in an account picker (AccountListActivity). */
    static void pick(Activity picker, String alias) {
        ExpandableListView list = picker.findViewById(R.id.expandable_listview);
        Wait.until("the account list", () -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                if (((TextView) ((ViewGroup) row.findViewById(R.id.listItemContainer)).getChildAt(0)).getText().toString().contains(alias)) {
                    list.expandGroup(g);
                    list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), adapter.getChildId(g, c));
                    return;
                }
            }
        }
        throw new AssertionError("no account " + alias + " in " + screen(picker));
    }

    /** A tap a little after the last (screens drop quick repeated taps). */
    static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
        Wait.until("the tap", () -> true);
    }

    static final int[] DIGITS = {R.id.pin_code_button_0, R.id.pin_code_button_1, R.id.pin_code_button_2, R.id.pin_code_button_3,
            R.id.pin_code_button_4, R.id.pin_code_button_5, R.id.pin_code_button_6, R.id.pin_code_button_7,
            R.id.pin_code_button_8, R.id.pin_code_button_9};

    /** Types a PIN on the PIN keyboard shown in this activity. */
    static void pin(Activity activity, String pin) {
        Wait.until("the PIN keyboard", () -> activity.findViewById(R.id.pin_code_button_0) != null);
        for (char c : pin.toCharArray()) {
            activity.findViewById(DIGITS[c - '0']).performClick();
        }
    }

    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.isShown()) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** What the screen shows: the activity's window (with its DialogPlus alerts) and open dialogs. */
    static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder(text(activity.getWindow().getDecorView()));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                sb.append(text(d.getWindow().getDecorView()));
            }
        }
        return sb.toString();
    }

    /** The details list of the PIN screen (TransactionPinDialogActivity), "key: value" per row. */
    static String details(com.allanor.merchant.ui.TransactionPinDialogActivity pin) {
        StringBuilder sb = new StringBuilder();
        for (com.allanor.merchant.model.MapModel.Map m : ((app.ui.adapter.TransactionDetailsAdapter) pin.contentList.getAdapter()).items) {
            sb.append(m.getKey()).append(": ").append(m.getValue()).append('\n');
        }
        return sb.toString();
    }

    static void waitFor(Activity activity, String shown) {
        try {
            Wait.until("\"" + shown + "\"", () -> screen(activity).contains(shown));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen shows:\n" + screen(activity));
        }
    }
}
