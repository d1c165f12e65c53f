/*
 * Listener for the alert ActionRunnable shows after a sync started with a progress dialog. The
 * positive button clears syncInProgress on the runnable's activity and dismisses the dialog; other
 * views change nothing.
 */
package app.printreceipt.ui;

import android.view.View;

import com.allanor.merchant.R;

import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;

public class SyncDialogCloseListener implements DialogClickListener {

    public final ActionRunnable runnable;

    @Override
    public void onClick(DialogPlus baseDialog, View contentView) {
        if (contentView.getId() == R.id.positive_btn) {
            runnable.baseActivity.syncInProgress = false;
            baseDialog.dismiss();
        }

    }

    public SyncDialogCloseListener(ActionRunnable runnable) {
        this.runnable = runnable;
    }
}
