package app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.MerchantModel;

/**
 * Toggles one merchant's selected flag, restyles the holder's name to match, and reports the
 * change to the adapter's selectionListener, which must not be null.
 */
public final class MerchantClickListener implements View.OnClickListener {
public final MerchantAdapter adapter;
public final MerchantModel merchant;
public final MerchantAdapter.MerchantViewHolder holder;

public final void onClick(View view) {
    if (Build.VERSION.SDK_INT >= 21) {
        // The flag is flipped first, so the branch below follows the new state.
        merchant.setSelected(!merchant.isSelected());

        if (merchant.isSelected()) {

            TextView nameText = holder.nameText;
            Context instance = EotWalletApplication.instance;
            Resources resources = instance.getResources();
            Context instance2 = EotWalletApplication.instance;
            nameText.setBackground(resources.getDrawable(R.drawable.rounded_corner_selected, instance2.getTheme()));

            TextView nameText2 = holder.nameText;
            // getColor with a theme needs API 23, so this check is nested inside the API 21
            // branch.
            if (Build.VERSION.SDK_INT >= 23) {
                Context instance3 = EotWalletApplication.instance;
                Resources resources2 = instance3.getResources();
                Context instance4 = EotWalletApplication.instance;
                nameText2.setTextColor(resources2.getColor(R.color.white, instance4.getTheme()));
            } else {
                nameText2.setTextColor(EotWalletApplication.instance.getResources().getColor(R.color.white));
            }

            // The listener is read at click time, so one assigned after binding is still used.
            MerchantAdapter.MerchantSelectionListener listener = this.adapter.selectionListener;
            listener.onSelected(merchant);

        } else {
            TextView nameText3 = holder.nameText;
            Context instance5 = EotWalletApplication.instance;
            Resources resources3 = instance5.getResources();
            Context instance6 = EotWalletApplication.instance;
            nameText3.setBackground(resources3.getDrawable(R.drawable.rounded_corner, instance6.getTheme()));

            TextView nameText4 = holder.nameText;
            if (Build.VERSION.SDK_INT >= 23) {
                Context instance7 = EotWalletApplication.instance;
                Resources resources4 = instance7.getResources();
                Context instance8 = EotWalletApplication.instance;
                nameText4.setTextColor(resources4.getColor(R.color.black_color, instance8.getTheme()));
            } else {
                nameText4.setTextColor(EotWalletApplication.instance.getResources().getColor(R.color.black_color));
            }

            MerchantAdapter.MerchantSelectionListener listener2 = this.adapter.selectionListener;
            listener2.onUnselected(merchant);
        }

        // below Android 5.0 (API 21)
    } else {
        // Same toggle and callbacks as above, using the one-argument resource overloads.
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

public MerchantClickListener(MerchantAdapter adapter, MerchantModel merchant, MerchantAdapter.MerchantViewHolder holder) {
    this.adapter = adapter;
    this.merchant = merchant;
    this.holder = holder;
}
}
