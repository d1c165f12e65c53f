package com.allanor.merchant.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.ui.QRCodeScannerActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import eu.livotov.labs.android.camview.camera.v1.DefaultCameraV1Controller;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** What the money-transfer tests share beyond Journeys (activation, hand-overs, PINs): the parties, opening screens, QR scans and what is shown. */
final class Transfers {
    static final String MERCHANT = "0912345678", CUSTOMER = "0923456789", AGENT = "0934567890";

    private Transfers() {
    }

    static double balance(String mobile) {
        return StandInApp.server.bank.customers.get(mobile).wallet().balance;
    }

    /** Opens a screen as a menu does. */
    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent code(int walletCode) {
        return new Intent().putExtra(WalletConstants.TAG_WALLET_CONSTANTS, walletCode);
    }

    /** From an account picker (AccountListActivity opened with this code), taps the merchant's wallet and returns the next screen. */
    static <T extends Activity> T viaAccount(int walletCode, Class<T> screen) {
        Activity picker = open(com.allanor.merchant.ui.AccountListActivity.class, code(walletCode));
        Journeys.pickAccount(picker, MERCHANT);
        return Journeys.next(picker, screen);
    }

    /** Waits for the receipt (TransactionReceiptFragment) and returns its text. */
    static String receipt(Activity screen) {
        Wait.until("the receipt", () -> screen.findViewById(R.id.txn_receipt_rows_container_ll) != null);
        return shown(screen);
    }

    /** All texts the screen shows, laid out first (lists only have rows once laid out). */
    static String shown(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return text(root);
    }

    /** All texts under a view, one per line. */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Builds the QR scanner from the intent a screen started it with, shows its camera (Robolectric's
     * stands in) one preview frame holding the square ARGB image, and returns the result it hands back.
     */
    static Intent scan(Intent scannerIntent, int[] argb, int size) {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        QRCodeScannerActivity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class, scannerIntent).setup().get();
        android.view.SurfaceView preview = (android.view.SurfaceView) scanner.scannerView.getCamera().getChildAt(0);
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        android.hardware.Camera camera = ((DefaultCameraV1Controller) scanner.scannerView.getCamera().getController()).getCamera();
        android.hardware.Camera.Size frame = camera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[frame.width * frame.height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 255);
        java.util.Arrays.fill(nv21, frame.width * frame.height, nv21.length, (byte) 128);
        int side = Math.min(frame.width, frame.height) - 20;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int pixel = argb[(y * size / side) * size + x * size / side];
                nv21[(y + 10) * frame.width + x + (frame.width - side) / 2] = (byte) ((pixel & 0xff) < 128 ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        Wait.until("the scanned code", scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        return shadowOf(scanner).getResultIntent();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
