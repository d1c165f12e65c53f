/*
 * Reports a status-only result from TopUpActivity on the UI thread: it hides the progress dialog
 * and, for FAILED, shows the given message in an alert. Success produces no visible change here.
 */
package com.allanor.merchant.ui;

import app.common.AppUtils;
import app.dialog.DialogClickListener;
import app.wallet.remote.ResultCallback;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;

import androidx.fragment.app.Fragment;

public class StatusRunnable implements Runnable{
    public final TopUpActivity activity;
    public final ResultCallback.Status status;
    public final String message;

    public StatusRunnable (TopUpActivity activity, ResultCallback.Status status, String message) {
        this.activity = activity;
        this.status = status;
        this.message = message;
    }

    @Override
    public void run () {
        activity.hideProgressDialog();
        if (status == ResultCallback.Status.SUCCESS) {
            int txnType = activity.transactionType;
        } else if (status == ResultCallback.Status.FAILED) {
            Fragment mFragment = activity.getSupportFragmentManager ().findFragmentByTag (ConfirmationTxnPINFragment.TAG);
            // When the PIN confirmation fragment is on screen, the alert's OK goes through
            // StatusDialogClickListener back to PIN entry. Otherwise, including when no such
            // fragment exists, a plain confirm alert is shown.
            if (mFragment instanceof ConfirmationTxnPINFragment && mFragment.isVisible ()) {
                DialogClickListener clickListener = new StatusDialogClickListener(this);
                AppUtils.showAlertWithPositive (activity,activity.getString (R.string.failed_txt), message, activity.getString (R.string.ok_txt), clickListener);
            } else {
                AppUtils.showAlertWithConfirm (activity,activity.getString (R.string.failed_txt), message);
            }
        }
    }
}
