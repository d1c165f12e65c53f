/*
 * Renders key/value pairs as detail rows. onBindViewHolder defaults the value to "NA", replaces it
 * with the trimmed value when that is non-empty, and makes both texts bold only when the key
 * equals the amount_txt string. Other rows are reset to normal so a recycled bold row does not
 * stay bold. The context used for that comparison is captured in onCreateViewHolder.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;
import com.allanor.merchant.model.MapModel;

import java.util.List;

public class TransactionDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public List<MapModel.Map> items;
	public Context context;

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

		((TransactionDetailViewHolder) holder).titleView.setText(items
				.get(position).getKey());
		((TransactionDetailViewHolder) holder).valueView.setText("NA");
		// TextUtils.isEmpty is true for both null and "", so both show "NA"; a whitespace-only
		// value such as "  " passes the check and shows blank after trim.
		if (!TextUtils.isEmpty(items.get(position).getValue())) {
			((TransactionDetailViewHolder) holder).valueView.setText(items.get(
					position).getValue().trim());
		}
		// The key is compared with amount_txt in the current locale, and getKey must not be null.
		// Typeface.create with NORMAL clears bold left by a previous bind of this holder.
		if (items.get(position).getKey().equals(context.getString(R.string.amount_txt))){
			((TransactionDetailViewHolder) holder).titleView.setTypeface(((TransactionDetailViewHolder) holder).titleView.getTypeface(), Typeface.BOLD);
			((TransactionDetailViewHolder) holder).valueView.setTypeface(((TransactionDetailViewHolder) holder).valueView.getTypeface(), Typeface.BOLD);
		} else {
			((TransactionDetailViewHolder) holder).titleView.setTypeface(Typeface.create(((TransactionDetailViewHolder) holder).titleView.getTypeface(), Typeface.NORMAL));
			((TransactionDetailViewHolder) holder).valueView.setTypeface(Typeface.create(((TransactionDetailViewHolder) holder).valueView.getTypeface(), Typeface.NORMAL));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Captured here for the amount_txt comparison in onBindViewHolder.
		context = parent.getContext();
		return new TransactionDetailViewHolder(View.inflate(
				parent.getContext(), R.layout.adapter_transaction_details,
				null));
	}

	/**
	 * The list is kept by reference, so the caller's later changes show after a notify call.
	 */
	public TransactionDetailsAdapter(List<MapModel.Map> l) {
		items = l;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public class TransactionDetailViewHolder extends RecyclerView.ViewHolder {

		public TextView valueView, titleView;

		public TransactionDetailViewHolder(View itemView) {
			super(itemView);
			valueView = (TextView) itemView.findViewById(R.id.tv_value);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
		}

	}

}
