package com.allanor.merchant.ui;

import app.dialog.DialogClickListener;
import app.wallet.base.ui.dialog.WalletDialog;

import android.view.View;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;

public class ConfirmPinFailureListener implements DialogClickListener {
    public final ShowFailureRunnable showFailureRunnable;

    public ConfirmPinFailureListener(ShowFailureRunnable showFailureRunnable) {
        this.showFailureRunnable = showFailureRunnable;
    }

    @Override
    public void onClick(WalletDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.positive_btn:
                dialog.dismiss();
                ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment) showFailureRunnable.activity.k().c(ConfirmationTxnPINFragment.TAG);
                confirmationTxnPINFragment.onPinCodeFailure();
                break;
            default:
                break;
        }
    }
}
