/*
 * Dialog click handler that dismisses the dialog only when the positive button is clicked; clicks
 * on any other view are ignored.
 */
package app.dialog2;

import android.view.View;

import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;

import com.allanor.merchant.R;

public final class PositiveClickListener implements DialogClickListener {

    @Override
    public void onClick(DialogPlus dialogPlus, View view) {

        // On positive button click.
        // Dismiss the dialog.

        if (view.getId() == R.id.positive_btn)
            dialogPlus.dismiss();
    }
}
