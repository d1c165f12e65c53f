package com.allanor.merchant.ui;

import app.dialog.DialogPlus;
import app.dialog.DialogClickListener;

import android.view.View;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;

/**
 * On the OK button, dismisses a failure alert raised from a transaction result and tells the PIN
 * fragment, found through the runnable's owner, that the PIN failed; other buttons do nothing.
 */
public class TransactionDialogClickListener implements DialogClickListener {
    final TransactionResultRunnable runnable;

    TransactionDialogClickListener(TransactionResultRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogPlus dialog, View v) {
        if (v.getId() == R.id.positive_btn) {
            dialog.dismiss();
            // Looking the fragment up at click time means it has to still be attached when OK is
            // pressed.
            ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment) runnable.owner.getSupportFragmentManager()
                    .findFragmentByTag(ConfirmationTxnPINFragment.TAG);
            confirmationTxnPINFragment.onPinCodeFailure();
        }

    }

}
