/*
 * Receives clicks on id-bearing views inside a dialog's header, footer or custom content, together
 * with the dialog.
 */
package app.dialog;

import android.view.View;

public interface DialogClickListener {
    public void onClick(DialogPlus dialog, View view);
}
