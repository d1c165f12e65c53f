/*
 * Tests CompleteKycActivity. After activation it looks up a customer by mobile number and fills
 * the four document slots through Photos.pick, taking them alternately from camera and gallery,
 * then submits. The server must then hold all four named documents, and the screen must hide its
 * image area again.
 */
package com.allanor.merchant.ui.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.kyc.CompleteKycActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CompleteKycActivityTest {

    @Test
    public void fetchesCustomerAndSendsFourPhotos() throws Exception {
        Journeys.activateToDashboard("0912345678", "1234", "2468", "1357");
        CompleteKycActivity kyc = Robolectric.buildActivity(CompleteKycActivity.class).setup().get();
        String customer = "0923456789";
        kyc.mobileNumberInput.setText(customer);
        Journeys.click(kyc.findViewById(R.id.btn_get_cust));
        // The image slots become visible only after the customer lookup answers.
        Wait.until("the customer", () -> kyc.imagesContainer.getVisibility() == View.VISIBLE);
        assertEquals(StandInApp.server.bank.customers.get(customer).name, kyc.customerNameView.getText().toString());

        int[] slots = {R.id.cv_profile_pic, R.id.cv_id_proof, R.id.cv_signature_proof, R.id.cv_address_proof};
        for (int i = 0; i < slots.length; i++) {
            // Even indices come from the camera and odd ones from the gallery: profile and
            // signature by camera, ID and address proof by gallery, so both picker paths are
            // covered.
            Photos.pick(kyc, kyc.findViewById(slots[i]), i % 2 == 1);
        }
        assertEquals(4, kyc.pickedImages.size());
        Journeys.click(kyc.findViewById(R.id.btn_submit_kyc));
        String message = Journeys.pressOk(kyc);
        assertTrue(message, message.startsWith("KYC documents of"));
        Map<String, String> documents = StandInApp.server.bank.documents.get(customer);
        for (String d : new String[]{"customerPhoto", "idProof", "signaturePhoto", "addressProof"}) {
            assertTrue(d, documents.containsKey(d));
        }
        // A successful submission hides the image area again.
        assertEquals(View.GONE, kyc.imagesContainer.getVisibility());
    }
}
