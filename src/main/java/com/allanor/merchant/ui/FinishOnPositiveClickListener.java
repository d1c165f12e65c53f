/*
 * Dialog listener that reacts only to the positive button: it dismisses the dialog and finishes
 * the activity held by the given ResultStatusRunnable.
 */
package com.allanor.merchant.ui;

import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;

import android.view.View;

import com.allanor.merchant.R;

public class FinishOnPositiveClickListener implements DialogClickListener {

    /**
     * Only its activity field is used.
     */
    public final ResultStatusRunnable runnable;

    public FinishOnPositiveClickListener(ResultStatusRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        if (view.getId() == R.id.positive_btn) {
            dialog.dismiss();
            runnable.activity.finish();
        }
    }
}
