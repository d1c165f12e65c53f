/*
 * Tests customer registration. ProfileManagementActivity's form is filled, with or without photos,
 * an OTP is requested for the new number, and submit starts SummaryActivity. proceed then
 * registers the customer with the server from that summary. The @Before step activates the
 * merchant first, so each form runs as an activated merchant. Results are checked in the server's
 * customer list, the summary's alert text and the local Registrations table. Photos.forgetStarted
 * clears earlier started intents so that Photos.next finds the screens this form starts.
 */
package com.allanor.merchant.ui.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.model.CustomerProfile;
import com.allanor.merchant.ui.ProfileManagementActivity;
import com.allanor.merchant.ui.summary.SummaryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.data.RegistrationsLoader;
import fr.ganfra.materialspinner.MaterialSpinner;

@RunWith(RobolectricTestRunner.class)
public class ProfileManagementActivityTest {
    /**
     * Mobile number of the customer being registered; the bank's OTP and customer maps are looked
     * up by it.
     */
    static final String NEW = "0955555555";

    @Before
    public void activate() {
        Journeys.activateToDashboard("0912345678", "1234", "2468", "1357");
    }

    static void click(Activity a, int id) {
        Journeys.click(a.findViewById(id));
        // Idling the main looper runs the work the click posted before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickAndWait(Activity a, int slot, int preview, boolean fromGallery) throws Exception {
        ImageView view = a.findViewById(preview);
        // The preview's current bitmap is kept so the wait can tell, by reference, when the picked
        // photo has replaced it.
        Bitmap before = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Photos.pick(a, a.findViewById(slot), fromGallery);
        Wait.until("the encoded photo", () -> ((BitmapDrawable) view.getDrawable()).getBitmap() != before);
    }

    /** Fills the registration form (photos from the camera and the gallery), sends the OTP and submits. */
    static ProfileManagementActivity fillAndSubmit(boolean photos, String wrongOtp) throws Exception {
        ProfileManagementActivity a = Robolectric.buildActivity(ProfileManagementActivity.class).setup().get();
        // Discards intents left queued by earlier steps such as activation, so the picker's
        // chooser is the next one read.
        Photos.forgetStarted(a);
        if (photos) {
            // Profile picture from the camera; its slot view is also its preview.
            pickAndWait(a, R.id.civ_profile_pic, R.id.civ_profile_pic, false);
            // ID proof from the gallery, shown in a separate preview view.
            pickAndWait(a, R.id.cv_id_proof, R.id.id_proof_imageview, true);
        }
        ((MaterialSpinner) a.findViewById(R.id.titlespinner)).setSelection(1);
        ((EditText) a.findViewById(R.id.et_first_name)).setText("Akol");
        ((EditText) a.findViewById(R.id.et_last_name)).setText("Deng");
        ((EditText) a.findViewById(R.id.et_dob)).setText("01-01-1990");
        ((EditText) a.findViewById(R.id.et_mobile_number)).setText(NEW);
        // Requests an OTP for NEW; the toast confirms the server issued it.
        click(a, R.id.btn_verify);
        Wait.until("the OTP reply", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("An OTP has been sent to " + NEW, ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_otp)).setText(wrongOtp == null ? StandInApp.server.bank.otps.get(NEW) : wrongOtp);
        ((EditText) a.findViewById(R.id.et_address)).setText("Hai Cinema");
        ((MaterialSpinner) a.findViewById(R.id.cityspinner)).setSelection(1);
        // Each idle lets a spinner's selection be handled before the next field is set.
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialSpinner) a.findViewById(R.id.city_quarter_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Clears everything started so far, so the summary started by submit is what proceed
        // finds.
        Photos.forgetStarted(a);
        click(a, R.id.submit_button);
        return a;
    }

    /** Opens the summary the form started and registers from it. */
    static SummaryActivity proceed(ProfileManagementActivity form) {
        // Photos.next skips other queued starts and returns the one aimed at SummaryActivity.
        Intent started = Photos.next(form, SummaryActivity.class.getName()).intent;
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class, started).setup().get();
        click(summary, R.id.btn_proceed);
        // The alert view exists only once the registration reply has been shown.
        Wait.until("the registration reply", () -> summary.findViewById(R.id.alert_message) != null);
        return summary;
    }

    @Test
    public void registersCustomerWithPhotosAndOtpThenSavesItEncrypted() throws Exception {
        SummaryActivity summary = proceed(fillAndSubmit(true, null));
        String message = ((TextView) summary.findViewById(R.id.alert_message)).getText().toString();
        assertTrue(message, message.contains("Akol Deng is registered"));
        assertTrue(StandInApp.server.bank.customers.containsKey(NEW));
        click(summary, R.id.positive_btn);
        // After OK the summary saves the registration locally and finishes with RESULT_OK.
        Wait.until("the local save", summary::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());

        // Reads the saved registrations back through the app's loader, which must return the
        // readable profile including the photo.
        List<CustomerProfile> saved = (List<CustomerProfile>) new RegistrationsLoader("0912345609123456").call();
        assertEquals(1, saved.size());
        assertEquals("Akol", saved.get(0).getFirstName());
        assertFalse(saved.get(0).getCustomerPhoto().isEmpty());
        // The raw columns are checked too: the form data must not contain the plain first name,
        // and the ID proof image column must not be empty.
        try (Cursor c = EotWalletApplication.database.rawQuery("select registration_form_data, id_proof_image from Registrations", null)) {
            assertTrue(c.moveToFirst());
            assertFalse(c.getString(0).contains("Akol"));
            assertFalse(c.getString(1).isEmpty());
        }
    }

    @Test
    public void wrongOtpIsRefusedByTheServer() throws Exception {
        // A fixed wrong OTP is sent; the server refuses it and registers no one.
        SummaryActivity summary = proceed(fillAndSubmit(true, "000000"));
        assertEquals("Invalid OTP", ((TextView) summary.findViewById(R.id.alert_message)).getText().toString());
        assertFalse(StandInApp.server.bank.customers.containsKey(NEW));
    }

    @Test
    public void summaryRecreatedAfterItsOtpRequestRegistersWithTheNewOtp() throws Exception {
        Intent started = Photos.next(fillAndSubmit(true, null), SummaryActivity.class.getName()).intent;
        ActivityController<SummaryActivity> controller = Robolectric.buildActivity(SummaryActivity.class, started).setup();
        // Resetting toasts lets the wait below detect this OTP reply rather than the form's
        // earlier one.
        ShadowToast.reset();
        click(controller.get(), R.id.btn_send_otp);
        Wait.until("the OTP reply", () -> ShadowToast.getTextOfLatestToast() != null);
        // The summary recreated after the OTP request must still register, using the newest OTP
        // the bank issued for NEW.
        SummaryActivity summary = controller.recreate().get();
        ((EditText) summary.findViewById(R.id.et_otp)).setText(StandInApp.server.bank.otps.get(NEW));
        click(summary, R.id.btn_proceed);
        Wait.until("the registration reply", () -> summary.findViewById(R.id.alert_message) != null);
        assertTrue(StandInApp.server.bank.customers.containsKey(NEW));
    }

    @Test
    public void missingProfilePhotoKeepsTheForm() throws Exception {
        ProfileManagementActivity form = fillAndSubmit(false, null);
        // Without a profile photo, submit starts no summary and shows a snackbar asking for the
        // picture instead.
        assertNull(Photos.next(form, SummaryActivity.class.getName()));
        TextView snack = form.findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull(snack);
        assertEquals(form.getString(R.string.please_select_profile_pic_txt), snack.getText().toString());
    }
}
