/*
 * Sets the application-wide reLoginRequested flag and opens ActivationActivity with ReLoginRequest
 * set, for a result under the activity's reloginRequestCode; BaseActivity.onActivityResult then
 * restarts idle tracking or closes the task. Must run on the UI thread.
 */
package app.printreceipt.ui;

import android.content.Intent;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.ui.ActivationActivity;

public class ReLoginTask implements Runnable {

    public final BaseActivity sessionActivity;

    @Override
    public void run() {
        EotWalletApplication.reLoginRequested = true;
        Intent intent = new Intent(sessionActivity.getBaseContext(), ActivationActivity.class);
        intent.putExtra("ReLoginRequest", true);
        sessionActivity.startActivityForResult(intent, sessionActivity.reloginRequestCode);
    }

    public ReLoginTask(BaseActivity sessionActivity) {
        this.sessionActivity = sessionActivity;
    }
}
