/*
 * Closes the failure alert raised by ResponseRunnable when its OK button is pressed. It then
 * returns control to the PIN confirmation fragment by reporting a PIN failure; taps on any other
 * view are ignored.
 */
package com.allanor.merchant.ui;

import app.dialog.DialogPlus;
import app.dialog.DialogClickListener;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;

public class ResponseDialogClickListener implements DialogClickListener {
    public final ResponseRunnable runnable;

    public ResponseDialogClickListener (ResponseRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick (DialogPlus dialog, View view) {
        if (view.getId () == R.id.positive_btn) {
            dialog.dismiss ();
            // The fragment is looked up by tag through the activity held by the runnable.
            Fragment mFragment = runnable.activity.getSupportFragmentManager().findFragmentByTag (ConfirmationTxnPINFragment.TAG);
            ConfirmationTxnPINFragment mConfirmationFragment = (ConfirmationTxnPINFragment) mFragment;
            mConfirmationFragment.onPinCodeFailure ();
        }
    }
}
