package com.allanor.merchant.ui;

import app.wallet.remote.ResultCallback.Status;
import app.dialog.DialogClickListener;
import app.common.AppUtils;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;

import d.m.a.d_2;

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
        activity.hideProgress();
        if (status == Status.FAILED) {
            d_2 currFragment = activity.k().c(ConfirmationTxnPINFragment.TAG);
            if (currFragment instanceof ConfirmationTxnPINFragment && currFragment.isVisible()) {
                DialogClickListener dialogClickListener = new ConfirmPinFailureListener(this);
                AppUtils.showAlertWithPositive(activity, activity.getString(R.string.failed_txt), message, activity.getString(R.string.ok_txt), dialogClickListener);

            } else {
                AppUtils.showAlert(activity, activity.getString(R.string.failed_txt), message);
            }
        }
    }

}
