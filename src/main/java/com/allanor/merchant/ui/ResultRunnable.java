/*
 * Applies one transfer response on the UI thread for DirectFundTransferActivity, whose observer
 * creates it with SUCCESS and the response data. A successful result of transaction type 55 or 133
 * becomes the shared model in EotWalletApplication, and the activity switches to the receipt
 * screen, which reads that model back; other types only hide the progress dialog. FAILED shows a
 * generic alert with a ResultDialogClickListener while the PIN fragment is visible, and the
 * model's own description otherwise.
 */
package com.allanor.merchant.ui;

import app.dialog.DialogClickListener;
import app.wallet.remote.ResultCallback;
import app.log.AppLog;
import app.common.AppUtils;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.fragment.app.Fragment;

class ResultRunnable implements Runnable {

    /**
     * Package-private so ResultDialogClickListener can reach the fragment manager.
     */
    final DirectFundTransferActivity activity;
    private final Object result;
    private final ResultCallback.Status status;

    ResultRunnable(DirectFundTransferActivity activity, Object value, ResultCallback.Status status) {
        this.activity = activity;
        this.result = value;
        this.status = status;
    }

    @Override public void run() {
        activity.hideProgressDialog();

        // The cast expects a BaseModel; the activity's observer passes response.data here
        // unchanged.
        BaseModel txnBaseModel = (BaseModel) result;
    if(status == ResultCallback.Status.SUCCESS) {

        if (txnBaseModel.getTransactionType() == 55 || txnBaseModel.getTransactionType() == 133) {
            FundTransfer fundTransfer = (FundTransfer) txnBaseModel;
            String serverMsg = fundTransfer.getSuccessResponse();
            if (serverMsg != null) {
                AppLog.debug(activity.logTag, "Server Msg : " + serverMsg);
            }

            // Stored before showScreen because the receipt case reads the model back from
            // EotWalletApplication.
            EotWalletApplication.setTransactionModel(fundTransfer);
            activity.showScreen(WalletConstants.RECEIPT_DETAILS);
        }

    } else if (status == ResultCallback.Status.FAILED) {

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
        if(fragment instanceof ConfirmationTxnPINFragment && fragment.isVisible()) {

            DialogClickListener clickListener = new ResultDialogClickListener(this);
            AppUtils.showAlertWithPositive(activity, activity.getString(R.string.failed_txt), activity.getString(R.string.invalid_data_txt), activity.getString(R.string.ok_txt), clickListener);

        } else {
            AppUtils.showAlertWithConfirm(activity, activity.getString(R.string.failed_txt), txnBaseModel.getMessageDescription());
        }
    }

    }
}
