/*
 * Applies a top-up result on the UI thread after TopUpActivity hands it the status and payload,
 * hiding the progress dialog first. On success with transaction type 80 it stores the returned
 * TopUp as the application-wide transaction and opens the receipt screen. On failure it shows an
 * alert whose OK button, while the PIN screen is visible, sends the user back to PIN entry through
 * ResponseDialogClickListener.
 */
package com.allanor.merchant.ui;

import app.log.AppLog;
import app.dialog.DialogClickListener;
import app.wallet.remote.ResultCallback;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.TopUp;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.common.AppUtils;

public class ResponseRunnable implements Runnable{
    public final TopUpActivity activity;
    public final ResultCallback.Status status;
    public final Object data;

    public ResponseRunnable (TopUpActivity activity, Object data, ResultCallback.Status status) {
        this.activity = activity;
        this.data = data;
        this.status = status;
    }

    @Override
    public void run () {
        activity.hideProgressDialog();
        // The payload is cast before the status is checked, so data must be a BaseModel for both
        // outcomes.
        BaseModel response = (BaseModel) data;
        if (status == ResultCallback.Status.SUCCESS) {
            // Success responses of any other transaction type change nothing beyond hiding the
            // progress dialog.
            if (response.getTransactionType () == 80) {
                TopUp mWalletTransaction = (TopUp) response;
                String responseMessage = mWalletTransaction.getSuccessResponse ();
                if (responseMessage != null) {
                    AppLog.debug (TopUpActivity.className, "Server Msg : " + responseMessage);
                }
                // Must precede showScreen, because the receipt screen reads its content from the
                // stored transaction.
                EotWalletApplication.setWalletTransaction (mWalletTransaction);
                activity.showScreen (WalletConstants.RECEIPT_DETAILS);
            }

        } else if (status == ResultCallback.Status.FAILED) {
            FragmentManager mFragmentManager = activity.getSupportFragmentManager ();
            Fragment mFragment = mFragmentManager.findFragmentByTag (ConfirmationTxnPINFragment.TAG);
            // instanceof is false for null, so a missing PIN fragment takes the plain alert with
            // the server's description.
            if (mFragment instanceof ConfirmationTxnPINFragment && mFragment.isVisible ()) {
                DialogClickListener clickListener = new ResponseDialogClickListener(this);
                AppUtils.showAlertWithPositive (activity, activity.getString (R.string.failed_txt),activity.getString (R.string.invalid_data_txt),activity.getString (R.string.ok_txt), clickListener);
            } else {
                AppUtils.showAlertWithConfirm (activity,activity.getString (R.string.failed_txt), response.getMessageDescription ());
            }
        }

    }
}
