/*
 * Handles the Go Back button of FailureDisplayRunnable's alert: a click calls onBackPressed on the
 * runnable's AccountListActivity and leaves the screen.
 */
package com.allanor.merchant.ui;

import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;

import android.view.View;

public class FailureDialogClickListener implements DialogClickListener {
    public final FailureDisplayRunnable displayRunnable;

    public FailureDialogClickListener(FailureDisplayRunnable displayRunnable) {
        this.displayRunnable = displayRunnable;
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        displayRunnable.activity.onBackPressed();
    }
}
