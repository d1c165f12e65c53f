package app.dialog2;

import android.view.View;

import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;

import com.allanor.merchant.R;

/**
 * The amount label and the positive button both dismiss. Any other view id falls through without
 * effect.
 */
public final class ConfirmClickListener implements DialogClickListener {

    @Override
    public void onClick(DialogPlus dialogPlus, View view) {

        // When either amount label or positive button is clicked.
        // Dismiss off the dialog.

        switch (view.getId()) {
        case R.id.amount_label:
        case R.id.positive_btn :
            dialogPlus.dismiss();
            break;
        }
    }
}
