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

import d.m.a.d_2;

public class ResultRunnable implements Runnable {
    public final SaleOtherBnkSerActivity activity;
    public final Object data;
    public final Status status;

    public ResultRunnable(SaleOtherBnkSerActivity activity, Object data, Status status) {
        this.activity = activity;
        this.data = data;
        this.status = status;
    }

    @Override
    public void run() {
        activity.hideProgress();
        BaseModel resultModel = (BaseModel) data;
        if (status == Status.SUCCESS) {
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
                EotWalletApplication.setCurrentTransaction(sale);
                // show the receipt screen
                activity.showScreen(54);

            }
        } else if (status == Status.FAILED) {
            d_2 currFragment = activity.k().c(ConfirmationTxnPINFragment.TAG);
            if (currFragment instanceof ConfirmationTxnPINFragment && currFragment.isVisible()) {
                DialogClickListener dialogClickListener = new ResultFailureListener(this);
                AppUtils.showAlertWithPositive(activity, activity.getString(R.string.failed_txt), "Invalid Data", activity.getString(R.string.ok_txt), dialogClickListener);
            } else {
                AppUtils.showAlert(activity, activity.getString(R.string.failed_txt), resultModel.getMessageDescription());
            }
        }
    }
}
