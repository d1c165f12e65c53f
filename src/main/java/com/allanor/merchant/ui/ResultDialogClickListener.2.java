package com.allanor.merchant.ui;

import app.wallet.common.ui.dialog.AppDialog;
import app.dialog.DialogClickListener;

import android.view.View;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;

/**
 * OK button handler for a failure alert shown over the PIN screen. It dismisses the dialog and
 * resets the PIN fragment found by tag. Other buttons do nothing.
 */
public class ResultDialogClickListener implements DialogClickListener {
    final ResultDialogRunnable runnable;

    ResultDialogClickListener(ResultDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(AppDialog dialog, View view) {
        if (view.getId() == R.id.positive_btn) {
            dialog.dismiss();
            ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment) runnable.owner.k()
                    .c(ConfirmationTxnPINFragment.TAG);
            confirmationTxnPINFragment.onPinCodeFailure();
        }
    }

}
