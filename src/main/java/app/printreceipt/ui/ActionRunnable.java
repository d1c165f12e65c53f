/*
 * Handles a string result passed to BaseActivity, run on the UI thread. It hides the progress
 * dialog first. For a SUCCESS result it either shows the message in an alert or, when the message
 * matches catalog entry 323, clears the pending forced-sync flag. Other statuses only hide the
 * dialog, and an exception thrown while doing this is shown in an alert instead.
 */
package app.printreceipt.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.allanor.merchant.R;

import app.common.AppUtils;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.resources.MessageCatalog;
import app.wallet.remote.ResultCallback;

public class ActionRunnable implements Runnable {

    public final BaseActivity baseActivity;

    public final ResultCallback.Status result;
    public final String message;

    public ActionRunnable(BaseActivity baseActivity, ResultCallback.Status result, String message) {
        this.baseActivity = baseActivity;
        this.result = result;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            boolean isSyncComplete;
            baseActivity.hideProgressDialog();
            if (result == ResultCallback.Status.SUCCESS) {
                // Compared by string equality against the catalog text, so the message must match
                // entry 323 exactly, including case and spacing.
                isSyncComplete = MessageCatalog.getMessage(323).equals(message);
                if (isSyncComplete == false) {
                    // Only the positive button dismisses this alert; clicks on other views in the
                    // dialog leave it open.
                    final DialogClickListener clickListener = new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus baseDialog, View contentView) {
                            if (contentView.getId() == R.id.positive_btn) {
                                baseDialog.dismiss();
                            }

                        }
                    };
                    AppUtils.showAlertWithPositive(baseActivity, MessageCatalog.getMessage(812), message, MessageCatalog.getMessage(3), clickListener);
                } else {
                    // Clearing is_force_sync_required stops NetworkChangeReceiver from starting
                    // another sync on the next connectivity change; apply() writes asynchronously.
                    SharedPreferences.Editor editor = baseActivity.prefs.edit();
                    editor.putBoolean("is_force_sync_required", false);
                    editor.apply();
                    // syncInProgress is true only for a sync started with startSync(true), so a
                    // sync started by the network receiver finishes without an alert; the alert's
                    // listener resets the flag.
                    if(baseActivity.syncInProgress) {
                        final ActionRunnable runnable = this;
                        DialogClickListener clickListener = new SyncDialogCloseListener(runnable);
                        AppUtils.showAlertWithPositive(baseActivity, MessageCatalog.getMessage(812), message, MessageCatalog.getMessage(3), clickListener);
                    }
                }
            }

        } catch (final Exception ex) {
            ex.printStackTrace();
            AppUtils.showAlertWithConfirm(baseActivity, MessageCatalog.getMessage(812), ex.getMessage());
        }
    }
}
