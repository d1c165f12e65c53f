/*
 * Stateless dialog button listener that dismisses the dialog whichever button was pressed; the
 * single shared INSTANCE serves every caller.
 */
package app.printreceipt.ui;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    public static final DismissOnClickListener INSTANCE = new DismissOnClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
