/*
 * Dialog button handler that only closes the dialog it was clicked in.
 */
package app.kyc.complete;

import android.content.DialogInterface;

import com.allanor.merchant.ui.kyc.CompleteKycActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(CompleteKycActivity activity) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
