/*
 * Handles clicks in a failure alert shown by ShowFailureRunnable: on the positive button it
 * dismisses the dialog and tells the activity's PIN confirmation fragment that the PIN failed, and
 * it ignores any other view.
 */
package com.allanor.merchant.ui;

import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;

import android.view.View;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;

public class ConfirmPinFailureListener implements DialogClickListener {
    public final ShowFailureRunnable showFailureRunnable;

    public ConfirmPinFailureListener(ShowFailureRunnable showFailureRunnable) {
        this.showFailureRunnable = showFailureRunnable;
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        switch (view.getId()) {
            case R.id.positive_btn:
                dialog.dismiss();
                // The fragment is looked up by tag through the runnable's activity at click time,
                // so it reaches whichever instance is attached when the button is pressed.
                ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment) showFailureRunnable.activity.getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                confirmationTxnPINFragment.onPinCodeFailure();
                break;
            default:
                break;
        }
    }
}
