package com.allanor.merchant.ui.payments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.listners.WalletConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The steps the payment tests share beyond Journeys (activation, hand-overs, account picks, PINs): opening a screen, taps and what is shown. */
final class Flow {
    private Flow() {
    }

    /** Opens a screen as a menu does: the activity class with the wallet-constants code. */
    static <T extends Activity> T open(Class<T> screen, int code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(WalletConstants.TAG_WALLET_CONSTANTS, code);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tap a little after the last (screens drop quick repeated taps). */
    static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
        Wait.until("the tap", () -> true);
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
