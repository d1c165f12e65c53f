/*
 * Dismisses the dialog when the back key is released and the dialog is cancelable; DialogPlus.show
 * installs it on the holder.
 */
package app.dialog;

import android.view.KeyEvent;
import android.view.View;

public class DialogKeyListener implements View.OnKeyListener {
    public final DialogPlus dialog;

    public DialogKeyListener(DialogPlus dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up counts, so one back press dismisses once.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (dialog.cancelable) {
                    dialog.dismiss();
                }
                // Returns true, marking back as handled even when the dialog stays open.
                return true;
            default:
                return false;
        }
    }
}
