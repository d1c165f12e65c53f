/*
 * Handles a tap on a merchant row. It flips the model's selected flag, restyles the row's name
 * text to match, and then notifies the adapter's selectionListener. MerchantAdapter reads the same
 * flag on rebind, so the style set here matches the style drawn at bind time. The two branches
 * differ only in which resource lookup overloads the device's API level supports; both change the
 * flag first and call the listener last.
 */
package app.ui.adapter;

import android.os.Build;
import android.view.View;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.MerchantModel;

public final class MerchantClickListener implements View.OnClickListener {
public final MerchantAdapter adapter;
public final MerchantModel merchant;
public final MerchantAdapter.MerchantViewHolder holder;

public final void onClick(View view) {
    if (Build.VERSION.SDK_INT >= 21) {
        // The flag is flipped before styling, so the check below reads the new value. An
        // unselected item becomes selected and gets the selected background.
        merchant.setSelected(!merchant.isSelected());

        if (merchant.isSelected()) {

            holder.nameText.setBackground(EotWalletApplication.instance.getResources().getDrawable(R.drawable.rounded_corner_selected, EotWalletApplication.instance.getTheme()));

            if (Build.VERSION.SDK_INT >= 23) {
                holder.nameText.setTextColor(EotWalletApplication.instance.getResources().getColor(R.color.white, EotWalletApplication.instance.getTheme()));
            } else {
                holder.nameText.setTextColor(EotWalletApplication.instance.getResources().getColor(R.color.white));
            }

            // Called only after the row is restyled. This requires selectionListener to be set on
            // the adapter.
            this.adapter.selectionListener.onSelected(merchant);

        } else {
            holder.nameText.setBackground(EotWalletApplication.instance.getResources().getDrawable(R.drawable.rounded_corner, EotWalletApplication.instance.getTheme()));

            if (Build.VERSION.SDK_INT >= 23) {
                holder.nameText.setTextColor(EotWalletApplication.instance.getResources().getColor(R.color.black_color, EotWalletApplication.instance.getTheme()));
            } else {
                holder.nameText.setTextColor(EotWalletApplication.instance.getResources().getColor(R.color.black_color));
            }

            this.adapter.selectionListener.onUnselected(merchant);
        }

        // below Android 5.0 (API 21)
    } else {
        // Same toggle as above, using the pre-API 21 resource calls that take no theme.
        merchant.setSelected(!merchant.isSelected());

        if (merchant.isSelected()) {
            holder.nameText.setBackground(EotWalletApplication.instance.getResources().getDrawable(R.drawable.rounded_corner_selected));
            holder.nameText.setTextColor(EotWalletApplication.instance.getResources().getColor(R.color.white));
            this.adapter.selectionListener.onSelected(merchant);
        } else {
            holder.nameText.setBackground(EotWalletApplication.instance.getResources().getDrawable(R.drawable.rounded_corner));
            holder.nameText.setTextColor(EotWalletApplication.instance.getResources().getColor(R.color.black_color));
            this.adapter.selectionListener.onUnselected(merchant);
        }
    }
}

/**
 * The holder is the one bound with this merchant. When the row is rebound, the next bind replaces
 * this listener.
 */
public MerchantClickListener(MerchantAdapter adapter, MerchantModel merchant, MerchantAdapter.MerchantViewHolder holder) {
    this.adapter = adapter;
    this.merchant = merchant;
    this.holder = holder;
}
}
