/*
 * Work starts by hiding the progress dialog. After that, data is read as a BaseModel and the
 * status picks the path. On SUCCESS, only the listed sale-type transaction types move on to the
 * receipt screen, and any other successful type ends there. On FAILED, the alert depends on the
 * PIN confirmation screen: if it is present and visible, a fixed alert answered by
 * ResultFailureListener is shown; otherwise an alert shows the model's own message description.
 */
package com.allanor.merchant.ui;

import app.wallet.remote.ResultCallback.Status;
import app.dialog.DialogClickListener;
import app.log.AppLog;
import app.common.AppUtils;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.fragment.app.Fragment;

/**
 * Result handler for SaleOtherBnkSerActivity on the UI thread. A SUCCESS of type 90, 100, 116, 140
 * or 115 stores the Sale and opens the receipt screen (54); FAILED shows an alert.
 */
public class SaleResultRunnable implements Runnable {
    /**
     * All three fields are fixed at construction. data must be a BaseModel, and for the listed
     * success types it must be a Sale, because run casts it to both.
     */
    public final SaleOtherBnkSerActivity activity;
    public final Object data;
    public final Status status;

    public SaleResultRunnable(SaleOtherBnkSerActivity activity, Object data, Status status) {
        this.activity = activity;
        this.data = data;
        this.status = status;
    }

    @Override
    public void run() {
        // This is done before any status check, so an unexpected status still removes the spinner
        // and changes nothing else.
        activity.hideProgressDialog();
        BaseModel resultModel = (BaseModel) data;
        if (status == Status.SUCCESS) {
            // The type is checked before the Sale cast. For example, a SUCCESS of type 90 reaches
            // the receipt, while a SUCCESS of any unlisted type is ignored.
            if ((resultModel.getTransactionType() == 90)
                    || (resultModel.getTransactionType() == 100)
                    || (resultModel.getTransactionType() == 116)
                    || (resultModel.getTransactionType() == 140)
                    || (resultModel.getTransactionType() == 115)) {
                Sale sale = (Sale) resultModel;
                String serverResponse = sale.getSuccessResponse();
                if (serverResponse != null) {
                    AppLog.debug(SaleOtherBnkSerActivity.CLASS_NAME, "Server Msg : " + serverResponse);
                }
                // The sale is stored before switching screens, so it is already the current
                // transaction when RECEIPT_DETAILS is shown.
                EotWalletApplication.setCurrentTransaction(sale);
                // show the receipt screen
                activity.showScreen(WalletConstants.RECEIPT_DETAILS);

            }
        } else if (status == Status.FAILED) {
            // A null lookup or a hidden PIN fragment both fall through to the alert that carries
            // the server's message description.
            Fragment currFragment = activity.getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
            if (currFragment instanceof ConfirmationTxnPINFragment && currFragment.isVisible()) {
                DialogClickListener dialogClickListener = new ResultFailureListener(this);
                AppUtils.showAlertWithPositive(activity, activity.getString(R.string.failed_txt), "Invalid Data", activity.getString(R.string.ok_txt), dialogClickListener);
            } else {
                AppUtils.showAlertWithConfirm(activity, activity.getString(R.string.failed_txt), resultModel.getMessageDescription());
            }
        }
    }
}
