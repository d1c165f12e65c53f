/*
 * Dialog listener that dismisses the dialog and then finishes the SplashActivity it was built
 * with, whichever button was pressed.
 */
package app.printreceipt.ui;

import android.content.DialogInterface;

import com.allanor.merchant.ui.SplashActivity;

public class FinishSplashListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public FinishSplashListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
