package com.allanor.merchant.ui;

import app.common.AppUtils;
import app.dialog.DialogClickListener;
import app.wallet.remote.ResultCallback;

import androidx.fragment.app.Fragment;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;

/**
 * Handles a message result of the fund transfer on the UI thread.
 */
public class ResultDialogRunnable implements Runnable {

    final ResultCallback.Status status;
    final String message;
    final PayeeFundTransferActivity owner;

    public ResultDialogRunnable(PayeeFundTransferActivity owner, ResultCallback.Status status, String message) {
        this.owner = owner;
        this.status = status;
        this.message = message;
    }

    @Override
    public void run() {
        // The progress dialog is hidden for every status. SUCCESS does nothing more here, and only
        // FAILED shows an alert.
        owner.hideProgressDialog();
        if (status == ResultCallback.Status.SUCCESS) {

            switch (owner.walletType) {

            }
        } else {
            if (status == ResultCallback.Status.FAILED) {
                Fragment pinFragment = owner.getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                // A visible PIN screen gets an alert whose OK resets the PIN entry. Otherwise a
                // plain alert with the message is shown.
                if ((pinFragment instanceof ConfirmationTxnPINFragment) && pinFragment.isVisible()) {
                    // IF PIN fragment already visible than also display Invalid PIN error msg and disable the PIN screen.
                    DialogClickListener dialogClickListener = new PayeeTransferDialogClickListener(this);

                    AppUtils.showAlertWithPositive(owner, owner.getString(R.string.failed_txt), message, owner.getString(R.string.ok_txt), dialogClickListener);
                } else {
                    // Else display the error msg.
                    AppUtils.showAlertWithConfirm(owner, owner.getString(R.string.failed_txt), message);
                }
            }
        }

    }
}
