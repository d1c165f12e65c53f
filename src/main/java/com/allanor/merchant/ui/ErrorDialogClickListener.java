/*
 * Handles the Go Back button of the failure alert that ResultDisplayRunnable shows: a click calls
 * onBackPressed on that runnable's AccountListActivity.
 */
package com.allanor.merchant.ui;

import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;

import android.view.View;

public class ErrorDialogClickListener implements DialogClickListener {
    public final ResultDisplayRunnable displayRunnable;

    public ErrorDialogClickListener(ResultDisplayRunnable displayRunnable) {
        this.displayRunnable = displayRunnable;
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        displayRunnable.activity.onBackPressed();
    }
}
