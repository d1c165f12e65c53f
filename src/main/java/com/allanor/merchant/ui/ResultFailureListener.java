package com.allanor.merchant.ui;

import app.dialog.DialogClickListener;
import app.wallet.base.ui.dialog.WalletDialog;

import android.view.View;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;

public class ResultFailureListener implements DialogClickListener {
    public final ResultRunnable resultRunnable;

    public ResultFailureListener(ResultRunnable resultRunnable) {
        this.resultRunnable = resultRunnable;
    }

    @Override
    public void onClick(WalletDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.positive_btn:
                dialog.dismiss();
                ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment) resultRunnable.activity.k().c(ConfirmationTxnPINFragment.TAG);
                confirmationTxnPINFragment.onPinCodeFailure();
                break;
            default:
                break;
        }
    }
}
