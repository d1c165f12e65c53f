/*
 * Lists MerchantModel entries as rows showing the product name and the unit price followed by a
 * slash and the unit type. Selection state lives in each model, not in the adapter. On every bind
 * a MerchantClickListener is attached; it flips the flag, restyles the row and reports to
 * selectionListener. onBindViewHolder redraws the same style from the flag whenever a recycled row
 * is bound again. selectionListener must be assigned before any row is tapped, because the click
 * path calls it directly.
 */
package app.ui.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.MerchantModel;

import java.util.List;

public final class MerchantAdapter extends RecyclerView.Adapter {
public final List<MerchantModel> merchants;
/**
 * This is assigned from outside and read by MerchantClickListener on every tap, with no null
 * check.
 */
public MerchantSelectionListener selectionListener;

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);

    return new MerchantViewHolder(view);
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    MerchantViewHolder holder = (MerchantViewHolder) viewHolder;

    // The item is looked up by the holder's adapter position rather than by the position argument.
    MerchantModel merchants = this.merchants.get(holder.getAdapterPosition());
    holder.nameText.setText(merchants.getProductName());
    holder.priceText.setText(String.valueOf(merchants.getUnitPrice()) + "/" + merchants.getUnitType());

    // getDrawable with a theme argument exists from API 21; older devices use the one-argument
    // form.
    if (Build.VERSION.SDK_INT >= 21) {
        // A selected merchant keeps its selected style when the row is bound again.
        holder.nameText.setBackground(EotWalletApplication.instance.getResources().getDrawable(merchants.isSelected() ? R.drawable.rounded_corner_selected : R.drawable.rounded_corner, EotWalletApplication.instance.getTheme()));
    } else {
        holder.nameText.setBackground(EotWalletApplication.instance.getResources().getDrawable(merchants.isSelected() ? R.drawable.rounded_corner_selected : R.drawable.rounded_corner));
    }

    // getColor with a theme exists from API 23. White text pairs with the selected background and
    // black with the plain one.
    if (Build.VERSION.SDK_INT >= 23) {
        holder.nameText.setTextColor(EotWalletApplication.instance.getResources().getColor(merchants.isSelected() ? R.color.white : R.color.black_color, EotWalletApplication.instance.getTheme()));
    } else {
        holder.nameText.setTextColor(EotWalletApplication.instance.getResources().getColor(merchants.isSelected() ? R.color.white : R.color.black_color));
    }

    // A new listener on each bind captures this row's model and holder, so a tap toggles the item
    // currently shown.
    holder.itemView.setOnClickListener(new MerchantClickListener(this, merchants, holder));
}

@Override
public int getItemCount() {
    return merchants.size();
}

/**
 * The caller's list is kept by reference, with an unchecked cast, so items added to it later
 * appear here.
 */
public MerchantAdapter(List<? extends MerchantModel> merchants) {
    this.merchants = (List<MerchantModel>) merchants;
}

/**
 * Called after each tap with the model that has just become selected or unselected.
 */
public interface MerchantSelectionListener {
    void onSelected(MerchantModel merchants);

    void onUnselected(MerchantModel merchants);
}

public final class MerchantViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the row view in its own field, which shadows the base class field of the same name.
     */
    public final View itemView;
    public final TextView nameText;
    public final TextView priceText;

    public MerchantViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        this.nameText = (TextView) itemView.findViewById(R.id.productName);

        this.priceText = (TextView) itemView.findViewById(R.id.productUnitPrice);
    }
}
}
