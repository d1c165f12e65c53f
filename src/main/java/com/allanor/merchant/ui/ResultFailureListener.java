/*
 * Dialog click handler that, on the positive button, dismisses the dialog and calls
 * onPinCodeFailure on the PIN confirmation fragment of the activity held by the given
 * SaleResultRunnable; clicks on other views do nothing.
 */
package com.allanor.merchant.ui;

import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;

import android.view.View;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;

public class ResultFailureListener implements DialogClickListener {
    public final SaleResultRunnable resultRunnable;

    public ResultFailureListener(SaleResultRunnable resultRunnable) {
        this.resultRunnable = resultRunnable;
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        switch (view.getId()) {
            case R.id.positive_btn:
                dialog.dismiss();
                // The activity is reached through the runnable's activity field, and the fragment
                // is found again by its tag on each click rather than being kept.
                ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment) resultRunnable.activity.getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                confirmationTxnPINFragment.onPinCodeFailure();
                break;
            default:
                break;
        }
    }
}
