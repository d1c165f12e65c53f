/*
 * Tests the QR and wallet screens after the merchant has been activated by requests. The profile
 * test reads the QR bitmap the profile screen shows, scans it with Transfers.scan and reads the
 * mobile back with AppUtils. The pay tests tap scan, take the scanner intent MerchantPayActivity
 * started, and return a result made by scanning a generated QR, either a Gson-serialized QrModel
 * or plain text. Successful payments and the cash-out then go through
 * TransactionPinDialogActivity, and the tests check the receipt and the balances in the test bank.
 * One test checks that the flash toggle does nothing before the camera is opened.
 */
package com.allanor.merchant.ui.transfer;

import static com.allanor.merchant.Journeys.next;
import static com.allanor.merchant.ui.transfer.Transfers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.model.QrModel;
import com.allanor.merchant.ui.MerchantCashOutActivity;
import com.allanor.merchant.ui.MerchantPayActivity;
import com.allanor.merchant.ui.MyProfileActivity;
import com.allanor.merchant.ui.QRCodeScannerActivity;
import com.allanor.merchant.ui.TransactionPinDialogActivity;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.common.AppUtils;

/** The QR scanner with the profile QR, merchant pay to a scanned QR, and merchant cash-out (dashboard items). */
@RunWith(RobolectricTestRunner.class)
public class QrPayAndCashOutTest {

    @Before
    public void activated() throws Exception {
        Journeys.activateByRequests(MERCHANT, "1234");
    }

    @Test
    public void profileQrScansToTheProfilesMobile() {
        MyProfileActivity profile = open(MyProfileActivity.class, new Intent());
        // The bitmap the profile screen rendered into its image view.
        Bitmap qr = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.qr_code_imageview)).getDrawable()).getBitmap();
        int[] argb = new int[qr.getWidth() * qr.getHeight()];
        // getPixels fills the array row by row in ARGB, the layout scan expects; the width is
        // passed as the side, which treats the image as square.
        qr.getPixels(argb, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        Intent scanned = scan(new Intent(), argb, qr.getWidth());
        // The mobile read from the scan result has to match the merchant whose profile made the
        // QR.
        assertEquals(MERCHANT, AppUtils.getMobileFromQrIntent(scanned));
    }

    @Test
    public void flashTappedBeforeTheCameraOpensChangesNothing() {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        // One camera is registered so the scanner can be built; it is never opened in this test.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        QRCodeScannerActivity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class, new Intent()).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // The last child of the scanner's root view is tapped as the flash control; since no
        // camera is open, flashOn has to stay false.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        assertFalse(scanner.flashOn);
    }

    @Test
    public void payToAScannedQrMovesMoneyAndShowsReceipt() throws Exception {
        MerchantPayActivity pay = open(MerchantPayActivity.class, new Intent());
        Journeys.click(pay.findViewById(R.id.btn_scan_pay));
        // The intent pay started for the scanner is reused so that the scanner runs with the same
        // request.
        Intent toScanner = shadowOf(pay).getNextStartedActivity();
        QrModel agentQr = new QrModel();
        agentQr.setCode("211");
        agentQr.setMobile(AGENT);
        // receiveResult hands the scan's result to pay's onActivityResult as if the scanner had
        // come back; the QR holds a QrModel serialized with Gson.
        shadowOf(pay).receiveResult(toScanner, Activity.RESULT_OK, scan(toScanner, qr(new Gson().toJson(agentQr)), 200));
        assertEquals(AGENT, pay.mobileField.getText().toString());
        ((EditText) pay.findViewById(R.id.et_amount)).setText("60.25");
        Journeys.click(pay.findViewById(R.id.btn_submit_pay));
        TransactionPinDialogActivity pinScreen = next(pay, TransactionPinDialogActivity.class);
        // The PIN screen shows the payee's name, looked up from the scanned mobile.
        assertTrue(shown(pinScreen).contains("Nile Agent Point"));
        Journeys.typePin(pinScreen, "1234");
        assertTrue(receipt(pinScreen).contains("A3001"));
        // 5000 − 60.25 − 0.60 = 4939.15, and the agent gets exactly 60.25.
        assertEquals(5000 - 60.25 - 0.60, balance(MERCHANT), 0.001);
        assertEquals(20000 + 60.25, balance(AGENT), 0.001);
    }

    /** A 200-pixel square QR image (ARGB) of the text. */
    static int[] qr(String text) throws Exception {
        // A 200 by 200 matrix of modules, matching the size passed to scan.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] argb = new int[200 * 200];
        for (int i = 0; i < argb.length; i++) {
            // BitMatrix.get takes (x, y) and i walks row by row, so x = i % 200 and y = i / 200;
            // for example i = 201 is x 1, y 1. Set modules become opaque black and the rest opaque
            // white.
            argb[i] = m.get(i % 200, i / 200) ? 0xff000000 : 0xffffffff;
        }
        return argb;
    }

    @Test
    public void plainTextQrIsAnInvalidContact() throws Exception {
        MerchantPayActivity pay = open(MerchantPayActivity.class, new Intent());
        Journeys.click(pay.findViewById(R.id.btn_scan_pay));
        Intent toScanner = shadowOf(pay).getNextStartedActivity();
        // A plain string instead of QrModel JSON: the mobile field stays empty and the
        // invalid-contact toast shows.
        shadowOf(pay).receiveResult(toScanner, Activity.RESULT_OK, scan(toScanner, qr("JUBA-SHOP-0912"), 200));
        assertEquals("", pay.mobileField.getText().toString());
        assertEquals(pay.getString(R.string.invalid_contact_txt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void merchantCashOutTakesTheAmountFromTheWallet() {
        MerchantCashOutActivity cashOut = open(MerchantCashOutActivity.class, new Intent());
        ((EditText) cashOut.findViewById(R.id.et_amount)).setText("1000.10");
        cashOut.findViewById(R.id.button_submit).performClick();
        TransactionPinDialogActivity pinScreen = next(cashOut, TransactionPinDialogActivity.class);
        Journeys.typePin(pinScreen, "1234");
        assertTrue(receipt(pinScreen).contains("Merchant Cash Out"));
        // 5000 − 1000.10 − 10.00 = 3989.90.
        assertEquals(5000 - 1000.10 - 10.00, balance(MERCHANT), 0.001);
    }
}
