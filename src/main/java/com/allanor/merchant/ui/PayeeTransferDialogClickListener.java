package com.allanor.merchant.ui;

import app.dialog.DialogPlus;
import app.dialog.DialogClickListener;

import android.view.View;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;

/**
 * Lets the OK button of a failure alert dismiss the dialog and report the failed PIN to the PIN
 * fragment found through the runnable's owner. Any other button is ignored.
 */
public class PayeeTransferDialogClickListener implements DialogClickListener {
    final ResultDialogRunnable runnable;

    PayeeTransferDialogClickListener(ResultDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        // The fragment is looked up by tag on the click, not when the alert is built, so it must
        // still be attached at that moment.
        if (view.getId() == R.id.positive_btn) {
            dialog.dismiss();
            ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment) runnable.owner.getSupportFragmentManager()
                    .findFragmentByTag(ConfirmationTxnPINFragment.TAG);
            confirmationTxnPINFragment.onPinCodeFailure();
        }
    }

}
