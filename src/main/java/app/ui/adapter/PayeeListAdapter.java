/*
 * Supplies payee rows to an AdapterView list, each row a card showing a payee's account number,
 * name and alias under three labels fetched from MessageCatalog. getView inflates a row only when
 * no recycled view is offered, caches its seven child views in a PayeeViewHolder stored as the
 * view's tag, and then rebinds labels, values and the click handler on every call. Taps are
 * forwarded to itemSelector, which the caller must assign before a row is tapped, because the
 * constructor leaves it unset.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.allanor.merchant.R;
import com.allanor.merchant.model.Payee;
import com.allanor.merchant.ui.listners.BaseListItemSelector;

import app.resources.MessageCatalog;

import java.util.List;

public class PayeeListAdapter extends BaseAdapter {

    /**
     * Gets row taps, with the card's parent as the AdapterView and the position passed as both
     * position and id.
     */
    public BaseListItemSelector itemSelector;
	public Context context;
	/**
	 * The constructor keeps the caller's list reference, so getCount, getItem and getView always
	 * read the caller's current contents.
	 */
	public List< Payee > payees;

	public PayeeListAdapter(Context context, List< Payee > payeeList) {
		this.context = context;
		this.payees = payeeList;
	}

	@Override
	public int getCount() {
		return payees.size();
	}

	@Override
	public Object getItem(int position) {
		return payees.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final PayeeViewHolder viewHolder;
        // A null view means nothing can be recycled, so a row is inflated and its holder is built
        // once; otherwise the cached holder is reused.
        if(view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null root means no parent layout params are applied to the row's
            // root.
            view = inflater.inflate(R.layout.custom_listview_row_viewdelete_payee, null);
            viewHolder = new PayeeViewHolder((CardView) view.findViewById(R.id.ly_root),
                    (TextView) view.findViewById(R.id.payee_mobile_number_lbl),
                    (TextView) view.findViewById(R.id.payee_mobile_number_tv),
                    (TextView) view.findViewById(R.id.payee_name_lbl),
                    (TextView) view.findViewById(R.id.payee_name_tv),
                    (TextView) view.findViewById(R.id.payee_nick_name_lbl),
                    (TextView) view.findViewById(R.id.payee_nick_name_tv));
            view.setTag(viewHolder);
        } else {
            // This cast relies on the setTag call above, made when this view was first inflated.
            viewHolder = (PayeeViewHolder) view.getTag();
        }

        // The listener is replaced on each bind, so the captured position always matches the item
        // now shown in a recycled row.
        viewHolder.rootCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The cast needs the card's parent to be an AdapterView.
                itemSelector.onItemClick((AdapterView<?>) viewHolder.rootCard.getParent(), viewHolder.rootCard, position, position);
            }
        });

        // Labels are looked up by numeric key and reset on every bind.
        viewHolder.mobileLabel.setText(MessageCatalog.getMessage(75));
        viewHolder.nameLabel.setText(MessageCatalog.getMessage(839));
        viewHolder.nickLabel.setText(MessageCatalog.getMessage(840));

        viewHolder.mobileValue.setText(payees.get(position).getPayeeAccountNumber());
        viewHolder.nameValue.setText(payees.get(position).getPayeeName());
        viewHolder.nickValue.setText(payees.get(position).getPayeeAlias());

		return view;
	}

    public static class PayeeViewHolder {
        public CardView rootCard;

        public TextView mobileLabel;
        public TextView mobileValue;

        public TextView nameLabel;
        public TextView nameValue;
        public TextView nickLabel;
        public TextView nickValue;

        public PayeeViewHolder(CardView rootCard, TextView mobileLabel, TextView mobileValue,
                                TextView nameLabel, TextView nameValue, TextView nickLabel, TextView nickValue) {
            this.rootCard = rootCard;
            this.mobileLabel = mobileLabel;
            this.mobileValue = mobileValue;
            this.nameLabel = nameLabel;
            this.nameValue = nameValue;
            this.nickLabel = nickLabel;
            this.nickValue = nickValue;
        }
    }

}
