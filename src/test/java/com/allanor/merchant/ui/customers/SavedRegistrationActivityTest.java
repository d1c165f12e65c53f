/*
 * Saves a registration locally through the profile form, then checks that the saved-registrations
 * screen lists it and that uploading it sends both photos to the server. The steps must run in
 * order: activation, filling and confirming the form through ProfileManagementActivityTest
 * helpers, waiting for the summary to finish, and only then opening SavedRegistrationActivity.
 * Robolectric records a started service without running it, so the test takes the intent the
 * upload button sent and calls the service's handler itself. After that, the local store must be
 * empty and the upload notification must report completion.
 */
package com.allanor.merchant.ui.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.services.UploadIntentService;
import com.allanor.merchant.ui.SavedRegistrationActivity;
import com.allanor.merchant.ui.summary.SummaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.data.RegistrationStore;

@RunWith(RobolectricTestRunner.class)
public class SavedRegistrationActivityTest {

    @Test
    public void listsSavedRegistrationAndUploadsItsPhotos() throws Exception {
        // Activation ends on the dashboard with the merchant signed in, which the registration
        // flow below needs.
        Journeys.activateToDashboard("0912345678", "1234", "2468", "1357");
        // Fills the customer form and moves on to its summary screen, where the positive button
        // saves the registration locally.
        SummaryActivity summary = ProfileManagementActivityTest.proceed(ProfileManagementActivityTest.fillAndSubmit(true, null));
        ProfileManagementActivityTest.click(summary, R.id.positive_btn);
        // Waiting for the summary to finish means the row has been written before the saved list
        // queries it. Opening the list sooner could find nothing.
        Wait.until("the local save", summary::isFinishing);

        SavedRegistrationActivity saved = Robolectric.buildActivity(SavedRegistrationActivity.class).setup().get();
        // The adapter fills asynchronously, so its count is polled. Exactly one row is expected
        // because only one registration was saved.
        Wait.until("the saved list", () -> saved.adapter.getItemCount() == 1);
        assertEquals(View.VISIBLE, saved.uploadButton.getVisibility());
        // The RecyclerView's first child is the row for the only saved registration.
        View row = saved.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.rv_saved_registration).getChildAt(0);
        assertEquals("Mr Akol", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(ProfileManagementActivityTest.NEW, ((TextView) row.findViewById(R.id.tv_mobile)).getText().toString());

        Journeys.click(saved.uploadButton);
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The handler runs on this thread, so the upload has finished before the assertions below.
        Robolectric.buildIntentService(UploadIntentService.class, upload).create().get().onHandleIntent(upload);

        // The server keys documents by the new customer's mobile number, and both image keys must
        // be present.
        Map<String, String> documents = StandInApp.server.bank.documents.get(ProfileManagementActivityTest.NEW);
        assertTrue(documents.containsKey("profile_image"));
        assertTrue(documents.containsKey("id_proof_image"));
        // A successful upload removes the registration from the local store.
        assertEquals(0, RegistrationStore.countRegistrations());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The upload notification is read back by its id, and its last text must say the upload
        // completed.
        Notification last = shadowOf(nm).getNotification(19);
        assertEquals("Uploading Complete", shadowOf(last).getContentText().toString());
    }
}
