/*
 * Handles submit in a remarks dialog on the receipt screen. Non-empty remarks are stored on the
 * current transaction, added as a Remarks detail row, and then lead to printing. Empty input shows
 * an error on the field and keeps the dialog open.
 */
package app.printreceipt.ui;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.PrintReceiptActivity;

import app.resources.MessageCatalog;

public final class RemarksSubmitListener implements View.OnClickListener {
    public final PrintReceiptActivity activity;
    public final EditText remarksInput;
    public final TextInputLayout layout;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        EditText input = this.remarksInput;
        String remarks = input.getText().toString();
        boolean hasRemarks = false;
        // Any non-empty text is accepted, including text made only of spaces.
        if (remarks.length() > 0) {
            hasRemarks = true;
        }

        if (hasRemarks) {
            TransactionBaseModel transaction = this.activity.currentTransaction;
            // With no current transaction, the remarks are still added as a detail row and
            // printing still goes ahead.
            if (transaction != null) {
                transaction.setRemarks(remarks);
            }

            this.activity.addDetailRow("Remarks", remarks, true);
            PrintReceiptActivity receiptActivity;
            // Same choice as PrintClickListener, except that the print task starts one second
            // after the progress is shown, posted on the activity's handler.
            if (this.activity.printService == null) {
                receiptActivity = this.activity;
                PrintReceiptActivity.runUiUpdate(receiptActivity);
            } else {
                this.activity.showProgress(this.activity, "Printing...");
                this.activity.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        PrintReceiptActivity.startPrintTask(activity);
                    }
                }, 1000L);
            }

            // Dismissed right away; the posted print task still runs after the dialog is gone.
            this.dialog.dismiss();
        } else {
            // The dialog stays open in this branch, so the user can correct the input.
            this.layout.setError(MessageCatalog.getMessage(922));
        }

    }

    public RemarksSubmitListener(PrintReceiptActivity activity, EditText remarksInput, TextInputLayout layout, AlertDialog dialog) {
        this.activity = activity;
        this.remarksInput = remarksInput;
        this.layout = layout;
        this.dialog = dialog;
    }

}
