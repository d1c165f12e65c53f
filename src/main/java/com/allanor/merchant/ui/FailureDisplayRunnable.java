/*
 * Hides AccountListActivity's progress dialog and, when the status is FAILED, shows an alert with
 * the message whose Go Back button leaves the screen through FailureDialogClickListener.
 */
package com.allanor.merchant.ui;

import app.common.AppUtils;
import app.wallet.remote.ResultCallback.Status;

import com.allanor.merchant.R;

public class FailureDisplayRunnable implements Runnable {
    public final AccountListActivity activity;
    public final Status status;
    public final String message;

    public FailureDisplayRunnable(AccountListActivity activity, Status status, String message) {
        this.activity = activity;
        this.status = status;
        this.message = message;
    }

    @Override
    public void run() {
        activity.hideProgressDialog();
        // Any other status only hides the progress dialog.
        if (status == Status.FAILED) {
            AppUtils.showAlertWithTitleRes(activity, R.string.failed_txt, message,
                    activity.getString(R.string.go_back_txt), new FailureDialogClickListener(this));
        }

    }
}
