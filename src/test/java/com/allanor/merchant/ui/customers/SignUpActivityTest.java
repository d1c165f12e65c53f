/*
 * Checks that the splash screen hides the sign-up entry in this application type, while the
 * sign-up screen itself still completes a registration. The test fills the personal details, picks
 * a profile photo, chooses an entry in each cascading spinner, accepts the terms and submits.
 * Master data must load before the spinners can be filled, and each spinner's choices depend on
 * the previous selection, so every step waits on a condition. Success means the welcome dialog
 * shows its text and the server's bank holds the customer under the mobile number, with the photo
 * stored as customerPhoto.
 */
package com.allanor.merchant.ui.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.SplashActivity;
import com.allanor.merchant.ui.signup.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

/** Native graphics: the sign-up screen shows the picked photo from its Uri (ImageDecoder). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Test
    public void entryHiddenInThisAppTypeButSignUpSendsProfilePhotoAsPhoto() throws Exception {
        // INVISIBLE rather than GONE: the button keeps its place in the layout but is not shown.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.btn_sign_up).getVisibility());

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // countryData is static and filled by a background load, so the spinners have nothing to
        // offer until its KYC type list is set.
        Wait.until("the master data", () -> SignUpActivity.countryData.getKycTypeList() != null);
        String mobile = "0966666666";
        ((EditText) signUp.findViewById(R.id.et_first_name)).setText("Nyibol");
        ((EditText) signUp.findViewById(R.id.et_last_name)).setText("Garang");
        ((EditText) signUp.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) signUp.findViewById(R.id.et_dob)).setText("01-01-1995");
        // After the first sign-up click the main looper is idled, so anything the click posted has
        // run before the photo is picked.
        Journeys.click(signUp.findViewById(R.id.btn_sign_up));
        shadowOf(Looper.getMainLooper()).idle();

        // Picks a photo into the profile image view. The server is later expected to store it
        // under customerPhoto.
        Photos.pick(signUp, signUp.findViewById(R.id.profile_pic_imageview), true);
        // the quarters only arrive once the city's selection is handed to the screen (a later
        // layout pass): wait for each step
        for (int id : new int[]{R.id.spinner_city, R.id.spinner_quarter, R.id.spinner_kyc_type}) {
            MaterialSpinner spinner = signUp.findViewById(id);
            // Waiting for more than one entry guarantees that position 1 exists before it is
            // selected.
            Wait.until("choices in " + signUp.getResources().getResourceEntryName(id),
                    () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
            spinner.setSelection(1);
            // The selection is confirmed before moving on, because the next spinner's choices are
            // loaded from it.
            Wait.until("the selection in " + signUp.getResources().getResourceEntryName(id),
                    () -> spinner.getSelectedItemPosition() == 1);
        }
        ((CheckBox) signUp.findViewById(R.id.cb_terms_conditions)).setChecked(true);
        Journeys.click(signUp.findViewById(R.id.btn_submit));
        // The dialog appears only after the server replies, so its arrival marks the end of the
        // submission.
        Wait.until("the welcome dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(signUp.getString(R.string.you_can_login_now_txt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server stores the first and last names joined by a space, giving "Nyibol Garang".
        assertEquals("Nyibol Garang", StandInApp.server.bank.customers.get(mobile).name);
        assertTrue(StandInApp.server.bank.documents.get(mobile).containsKey("customerPhoto"));
    }
}
