/*
 * Handles a model result on the UI thread. A successful fund transfer (type 55) is saved as the
 * current transaction and the receipt step is shown. A failure shows an alert instead: when the
 * PIN screen is visible, its OK button reports the failed PIN; otherwise it shows the model's
 * description.
 */
package com.allanor.merchant.ui;

import app.common.AppUtils;
import app.log.AppLog;
import app.dialog.DialogClickListener;
import app.wallet.remote.ResultCallback;

import androidx.fragment.app.Fragment;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

/**
 * Handles a model result of the fund transfer on the UI thread.
 */
public class TransactionResultRunnable implements Runnable {

    /**
     * The activity whose progress dialog, fragments and steps this runnable drives.
     */
    final PayeeFundTransferActivity owner;
    final ResultCallback.Status status;
    final Object result;

    public TransactionResultRunnable(PayeeFundTransferActivity owner, Object result, ResultCallback.Status status) {
        this.owner = owner;
        this.result = result;
        this.status = status;
    }

    @Override
    public void run() {
        owner.hideProgressDialog();
        // The result is cast before the status is checked, so even a failure result must be a
        // BaseModel.
        BaseModel baseModelResult = (BaseModel) result;
        if (status == ResultCallback.Status.SUCCESS) {

            // 55: fund transfer transaction
            if (baseModelResult.getTransactionType() == 55) {
                FundTransfer aaResponse = (FundTransfer) baseModelResult;
                String message = aaResponse.getSuccessResponse();
                if (message != null) {
                    AppLog.debug(PayeeFundTransferActivity.TAG, "Server Msg : " + message);
                }
                // showFragmentForStep reads this back for the receipt, so storing it must come
                // first.
                EotWalletApplication.setCurrentTransaction(aaResponse);
                owner.showFragmentForStep(WalletConstants.RECEIPT_DETAILS);

            }
        } else {
            if (status == ResultCallback.Status.FAILED) {
                Fragment pinFragment = owner.getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                if ((pinFragment instanceof ConfirmationTxnPINFragment) && pinFragment.isVisible()) {
                    // IF PIN fragment already visible than also display Invalid PIN error msg and disable the PIN screen.
                    DialogClickListener dialogClickListener = new TransactionDialogClickListener(this);

                    // With the PIN screen showing, the alert gives a fixed text instead of the
                    // server's description, and its OK button sends the PIN failure back.
                    AppUtils.showAlertWithPositive(owner, owner.getString(R.string.failed_txt), "Invalid Data", owner.getString(R.string.ok_txt), dialogClickListener);
                } else {
                    // Else display the error msg.
                    AppUtils.showAlertWithConfirm(owner, owner.getString(R.string.failed_txt), baseModelResult.getMessageDescription());
                }
            }
        }
    }

}
