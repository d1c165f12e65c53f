/*
 * Handles the OK button of the alert that FailureRunnable raises. It dismisses the dialog and
 * calls onPinCodeFailure on the transaction-PIN fragment, which it finds by tag through the
 * runnable's activity. Other buttons are ignored.
 */
package com.allanor.merchant.ui;

import app.dialog.DialogPlus;
import app.dialog.DialogClickListener;

import android.view.View;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;

class FailurePinRetryClickListener implements DialogClickListener {

    private final FailureRunnable runnable;

    FailurePinRetryClickListener(FailureRunnable runnable) {
        this.runnable = runnable;
    }

    @Override public void onClick(DialogPlus dialog, View v) {
        if (v.getId() == R.id.positive_btn) {
            dialog.dismiss();
            ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment)runnable.activity.getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
            confirmationTxnPINFragment.onPinCodeFailure();
        }
    }

}
