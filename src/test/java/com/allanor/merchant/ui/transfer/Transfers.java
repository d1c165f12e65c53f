package com.allanor.merchant.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.model.Activation;
import com.allanor.merchant.model.LoginDataModel;
import com.allanor.merchant.ui.QRCodeScannerActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import eu.livotov.labs.android.camview.camera.v1.DefaultCameraV1Controller;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.crypto.StringCipher;
import app.wallet.remote.ActivateActions;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;

/** What the money-transfer tests share: an activated merchant device, screen hand-overs, PINs and what is shown. */
final class Transfers {
    static final String MERCHANT = "0912345678", CUSTOMER = "0923456789", AGENT = "0934567890";

    private Transfers() {
    }

    private static final class Reply implements ResultCallback {
        volatile Object value;
        public void onActionResult(Status s, String m) { value = s + ":" + m; }
        public void onActionResult(Status s, Object m) { value = m; }
        public void onActionResult(Status s, Exception e) { value = e; }
        public void updateApplication(String u, String m) { }
    }

    /** Set-up, login and activation of the seed merchant through the app's request classes, keeping what LoginActivity keeps. */
    static void activateMerchant() throws Exception {
        Reply r = new Reply();
        LoginDataModel setUp = new LoginDataModel();
        setUp.setMobileNumber(MERCHANT);
        EotWalletApplication.setTransactionModel(setUp);
        new WalletApiClient().setUpApplication(r);
        Wait.until("the set-up", () -> r.value != null);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("my_prefs", 0);
        prefs.edit().putString("my_app_id", StringCipher.encryptString(((LoginDataModel) r.value).getApplicationId())).commit();
        r.value = null;
        LoginDataModel login = new LoginDataModel();
        login.setMobileNumber(MERCHANT);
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
        assertEquals("SUCCESS", String.valueOf(r.value).split(":")[0]);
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

    /** The screen the given one started, built from the intent it used. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Wait.until(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** From an account picker (AccountListActivity opened with this code), taps the merchant's wallet and returns the next screen. */
    static <T extends Activity> T viaAccount(int walletCode, Class<T> screen) {
        Activity picker = open(com.allanor.merchant.ui.AccountListActivity.class, code(walletCode));
        ExpandableListView list = picker.findViewById(R.id.expandable_listview);
        Wait.until("the account list", () -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                if (text(row).contains(MERCHANT)) {
                    list.expandGroup(g);
                    list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), adapter.getChildId(g, c));
                    return next(picker, screen);
                }
            }
        }
        throw new AssertionError("no wallet account in " + text(picker.getWindow().getDecorView()));
    }

    /** Types the transaction PIN on the PIN keyboard shown (ConfirmationTxnPINFragment or TransactionPinDialogActivity). */
    static void pin(Activity screen, String pin) {
        Wait.until("the PIN keyboard", () -> screen.findViewById(R.id.pin_code_button_0) != null);
        Journeys.typePin(screen, pin);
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
