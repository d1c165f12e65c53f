/*
 * Shows wallet options as tiles. onBindViewHolder sets each tile's text and icon and alternates
 * its background by position parity. The click listener is installed once per holder on the tile's
 * main layout and resolves the option from the list the holder got at creation.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.views.MiTintChangeImageView;

import app.ui.transaction.ListItemData;

import java.util.ArrayList;

/**
 * Wallet option tiles. Each tile shows text and an icon whose drawable resource id is in iconRes,
 * and a tap passes the option and the tile view to the listener.
 */
public class WalletOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Each holder keeps the list reference it got at creation, so changes to this list reach
	 * existing holders but reassigning this field does not.
	 */
	public ArrayList<ListItemData> options;
	public WalletOptionListener listener;

	public WalletOptionAdapter(ArrayList<ListItemData> options, WalletOptionListener listener) {
		this.options = options;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		parent.getContext();
		return new WalletOptionViewHolder(View.inflate(parent.getContext(), R.layout.adapter_wallet_option, null), listener, options);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		WalletOptionViewHolder walletOptionViewHolder = (WalletOptionViewHolder) holder;
		walletOptionViewHolder.labelView.setText(options.get(position).text);

		// Parity picks the background: positions 0 and 2 use gr_grid_a, position 1 uses gr_grid_b.
		boolean isEvenRow = (position%2==0);
        walletOptionViewHolder.mainLayout.setBackgroundResource(isEvenRow?R.drawable.gr_grid_a:R.drawable.gr_grid_b);

		walletOptionViewHolder.iconView.setImageResource(options.get(position).iconRes);
	}

	@Override
	public int getItemCount() {
		return options.size();
	}

	/**
	 * A static class, so it takes the listener and the options list as constructor arguments.
	 */
	public static class WalletOptionViewHolder extends RecyclerView.ViewHolder {

		public TextView labelView;
		public MiTintChangeImageView iconView;
		public LinearLayout mainLayout;

		public WalletOptionViewHolder(final View itemView, final WalletOptionListener listener, final ArrayList<ListItemData> options) {
			super(itemView);
			labelView = (TextView) itemView.findViewById(R.id.tv_option);
			iconView = (MiTintChangeImageView) itemView.findViewById(R.id.mi_iv_option);
			mainLayout = (LinearLayout) itemView.findViewById(R.id.ll_main_option);
			// Taps are caught on mainLayout, but the whole itemView is what gets passed to the
			// listener.
			mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onOptionClicked(options.get(getAdapterPosition()), itemView);
				}
			});
		}

	}

	/**
	 * Implemented by the screen hosting the tiles, which decides what each option does.
	 */
	public interface WalletOptionListener {
		void onOptionClicked(ListItemData option, View view);
	}
}
