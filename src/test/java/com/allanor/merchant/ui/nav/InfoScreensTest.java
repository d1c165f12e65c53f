/*
 * Checks three screens reached outside the payment flows. The help desk is compared with the
 * faqs.json asset and the stored help-desk rows of an activated merchant, and its call and mail
 * buttons are followed to the intents they start. The language screen is reached from the merchant
 * account menu, and its pick is checked in the running locale and again in a freshly opened
 * screen. Seven taps on the splash screen's version label open developer options, whose save
 * writes shared preferences and ends the splash screen.
 */
package com.allanor.merchant.ui.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.ChooseLanguageActivity;
import com.allanor.merchant.ui.DeveloperOptions;
import com.allanor.merchant.ui.HelpDeskActivity;
import com.allanor.merchant.ui.SplashActivity;
import com.allanor.merchant.ui.SubOptionsActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Locale;

/** Help desk, choose language and developer options. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Robolectric does not lay out a RecyclerView by itself; measuring it and laying it out in a
     * 1000 by 3000 box creates the row view holders, without which
     * findViewHolderForAdapterPosition returns null and the click throws.
     */
    static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        Journeys.click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void helpDeskShowsFaqsAndContactsAndCallsOrMails() throws Exception {
        ActivatedDevice.merchant();
        HelpDeskActivity help = Robolectric.buildActivity(HelpDeskActivity.class).setup().get();
        // Counts the faqs array in the bundled asset, so the adapter is checked against its source
        // data rather than a fixed number.
        int faqs = JsonParser.parseReader(new InputStreamReader(help.getAssets().open("faqs.json")))
                .getAsJsonObject().getAsJsonArray("faqs").size();
        assertEquals(faqs, ((RecyclerView) help.findViewById(R.id.rv_faqs)).getAdapter().getItemCount());
        // Both numbers come from the merchant's stored help-desk rows; the next test deletes id 2
        // and only the first remains.
        assertEquals(Arrays.asList("0911000000", "0911000001"), help.phones);

        Journeys.click(help.findViewById(R.id.btn_call_us));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With two numbers, confirming the call dialog dials the second, 0911000001.
        Wait.until("the dialer", () -> shadowOf(help).peekNextStartedActivity() != null);
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0911000001", dial.getData().toString());

        Journeys.click(help.findViewById(R.id.btn_email_us));
        AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first address in the mail dialog before confirming; the started intent wraps
        // the mailto intent under EXTRA_INTENT.
        mail.getListView().performItemClick(null, 0, 0);
        mail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until("the mail chooser", () -> shadowOf(help).peekNextStartedActivity() != null);
        Intent compose = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // cc, subject and body are present but empty.
        assertEquals("mailto:support@example.com?cc=&subject=&body=", compose.getData().toString());
    }

    @Test
    public void helpDeskWithOneNumberCallsIt() throws Exception {
        ActivatedDevice.merchant();
        // Removing the row with id 2 leaves one number, so the single-entry call path runs.
        EotWalletApplication.database.delete("HelpDeskTable", "help_desk_id = 2", null);
        HelpDeskActivity help = Robolectric.buildActivity(HelpDeskActivity.class).setup().get();
        assertEquals(Arrays.asList("0911000000"), help.phones);
        Journeys.click(help.findViewById(R.id.btn_call_us));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until("the dialer", () -> shadowOf(help).peekNextStartedActivity() != null);
        assertEquals("tel:0911000000", shadowOf(help).getNextStartedActivity().getData().toString());
    }

    @Test
    public void languagePickIsSavedAndApplied() {
        Intent account = new Intent(EotWalletApplication.instance, SubOptionsActivity.class)
                .putExtra("option", "my account").putExtra("title", "Merchant Account");
        SubOptionsActivity menu = Robolectric.buildActivity(SubOptionsActivity.class, account).setup().get();
        // Row 5 of the merchant account menu starts the language screen; its intent is reused for
        // both language screens below.
        tap(menu.findViewById(R.id.rv_sub_options), 5);
        Intent next = shadowOf(menu).getNextStartedActivity();
        ChooseLanguageActivity language = Robolectric.buildActivity(ChooseLanguageActivity.class, next).setup().get();
        // Picking row 1 switches both the default locale and the application's configuration to
        // pt.
        tap(language.findViewById(R.id.rv_language), 1);
        assertEquals(1, language.languageAdapter.selectedPosition);
        assertEquals("pt", Locale.getDefault().getLanguage());
        assertEquals("pt", EotWalletApplication.instance.getResources().getConfiguration().locale.getLanguage());
        // A fresh screen built from the same intent still selects row 1, so the pick outlives the
        // first screen's adapter.
        ChooseLanguageActivity again = Robolectric.buildActivity(ChooseLanguageActivity.class, next).setup().get();
        assertEquals(1, again.languageAdapter.selectedPosition);
    }

    @Test
    public void sevenVersionTapsOpenDeveloperOptionsWhoseAddressTheAppUses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 7; i++) {
            Journeys.click(splash.findViewById(R.id.app_version_tv));
        }
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        // Developer options are started for a result, with request code 120.
        assertEquals(120, request.requestCode);
        DeveloperOptions options = Robolectric.buildActivity(DeveloperOptions.class, request.intent).setup().get();
        EditText address = options.findViewById(R.id.tv_ip_address);
        // The address field starts with the base URL of the test server the app currently talks
        // to.
        assertEquals(StandInApp.server.baseUrl(), address.getText().toString());
        address.setText("http://10.0.0.5:8080/");
        ((EditText) options.findViewById(R.id.et_password)).setText("<developer-options-password>");
        // Saving with the password ends with RESULT_OK and writes the developer flag and the typed
        // address to my_prefs.
        Journeys.click(options.findViewById(R.id.btn_save));
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
        SharedPreferences prefs = options.getSharedPreferences("my_prefs", 0);
        assertTrue(prefs.getBoolean("m_i_dev", false));
        assertEquals("http://10.0.0.5:8080/", prefs.getString("my_map", null));
        // Feeding RESULT_OK back to the splash screen makes it finish.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }
}
