/*
 * Relays a view click to the dialog's DialogClickListener along with the dialog, doing nothing
 * when the builder had no listener.
 */
package app.dialog;

import android.view.View;

public class DialogViewClickListener implements View.OnClickListener {
    public final DialogPlus dialog;

    public DialogViewClickListener(DialogPlus dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialogClickListener clickListener = dialog.clickListener;
        if (clickListener == null) return;
        clickListener.onClick(dialog, v);
    }
}
