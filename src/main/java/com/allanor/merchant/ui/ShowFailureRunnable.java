/*
 * Runnable run on the UI thread that hides the activity's progress dialog and, only for FAILED
 * status, shows the message in an alert. If the PIN confirmation fragment is visible, the alert's
 * OK resets it through ConfirmPinFailureListener; otherwise a plain confirmation alert is used.
 * Any other status only hides the dialog.
 */
package com.allanor.merchant.ui;

import app.wallet.remote.ResultCallback.Status;
import app.dialog.DialogClickListener;
import app.common.AppUtils;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;

import androidx.fragment.app.Fragment;

public class ShowFailureRunnable implements Runnable {
    public final SaleOtherBnkSerActivity activity;
    public final Status status;
    public final String message;

    public ShowFailureRunnable(SaleOtherBnkSerActivity activity, Status status, String message) {
        this.activity = activity;
        this.status = status;
        this.message = message;
    }


    @Override
    public void run() {
        activity.hideProgressDialog();
        if (status == Status.FAILED) {
            Fragment currFragment = activity.getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
            if (currFragment instanceof ConfirmationTxnPINFragment && currFragment.isVisible()) {
                // The listener holds this runnable so that it can reach the activity when the
                // button is clicked.
                DialogClickListener dialogClickListener = new ConfirmPinFailureListener(this);
                AppUtils.showAlertWithPositive(activity, activity.getString(R.string.failed_txt), message, activity.getString(R.string.ok_txt), dialogClickListener);

            } else {
                AppUtils.showAlertWithConfirm(activity, activity.getString(R.string.failed_txt), message);
            }
        }
    }

}
