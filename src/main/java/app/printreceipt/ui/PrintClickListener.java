/*
 * Print button handler for a dialog on PrintReceiptActivity. Without a printService it runs the
 * activity's UI update instead; otherwise it shows a Printing... progress and starts the print
 * task. The dialog is dismissed in both cases.
 */
package app.printreceipt.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.allanor.merchant.ui.PrintReceiptActivity;

public final class PrintClickListener implements View.OnClickListener {
    public final PrintReceiptActivity activity;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        PrintReceiptActivity receiptActivity;
        if (this.activity.printService == null) {
            receiptActivity = this.activity;
            PrintReceiptActivity.runUiUpdate(receiptActivity);
        } else {
            this.activity.showProgress(this.activity, "Printing...");
            receiptActivity = this.activity;
            PrintReceiptActivity.startPrintTask(receiptActivity);
        }

        this.dialog.dismiss();
    }

    public PrintClickListener(PrintReceiptActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
