/*
 * Shows the failure alert for one failed response on the UI thread; DirectFundTransferActivity's
 * observer creates it with FAILED and the server message. If the transaction-PIN fragment is
 * visible, the alert gets a FailurePinRetryClickListener that returns control to that fragment;
 * otherwise a plain confirm alert is shown.
 */
package com.allanor.merchant.ui;

import app.dialog.DialogClickListener;
import app.wallet.remote.ResultCallback;
import app.common.AppUtils;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;

import androidx.fragment.app.Fragment;

class FailureRunnable implements Runnable {

    /**
     * Package-private so that FailurePinRetryClickListener can reach the fragment manager through
     * it.
     */
    final DirectFundTransferActivity activity;
    private final ResultCallback.Status status;
    private final String message;

    FailureRunnable(DirectFundTransferActivity activity, ResultCallback.Status status, String message) {
        this.activity = activity;
        this.status = status;
        this.message = message;
    }

    @Override
    public void run() {

        activity.hideProgressDialog();

        // Any status other than FAILED only hides the progress dialog.
        if(status!= ResultCallback.Status.SUCCESS && status == ResultCallback.Status.FAILED) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);

            // Visibility is checked, not just presence, so a PIN fragment that is still in the
            // manager but not visible gets the plain alert.
            if(fragment instanceof ConfirmationTxnPINFragment && fragment.isVisible()){
                DialogClickListener clickListener = new FailurePinRetryClickListener(this);
                AppUtils.showAlertWithPositive(activity, activity.getString(R.string.failed_txt), message, activity.getString(R.string.ok_txt), clickListener);

            } else {
                AppUtils.showAlertWithConfirm(activity, activity.getString(R.string.failed_txt), message);
            }
        }
    }
}
