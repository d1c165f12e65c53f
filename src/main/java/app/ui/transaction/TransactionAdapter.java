/*
 * Feeds a list of mini-statement transactions into a ListView, one row per transaction, using the
 * view-holder pattern. getView inflates a row only when no recycled view is offered, caches its
 * four text views in a TransactionViewHolder stored as the row's tag, then fills date,
 * description, formatted amount and type and colors the type. The caller's list is kept by
 * reference, so changes to it appear the next time rows are bound.
 */
package app.ui.transaction;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allanor.merchant.R;
import com.allanor.merchant.model.MiniStatement;

import java.util.List;

import app.common.AppUtils;
import app.util.format.AmountFormatter;

public class TransactionAdapter extends BaseAdapter {

    /**
     * Not copied; null here makes getCount throw.
     */
    public List<MiniStatement.TransactionDTO> items;

    public TransactionAdapter(Context context, List<MiniStatement.TransactionDTO> designationModels){
        items = designationModels;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionViewHolder holder;

        // A recycled row already carries its holder in the tag, so view lookups run only for newly
        // inflated rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.custom_listview_row_ministatement, parent, false);


            TextView dateView = (TextView) convertView.findViewById(R.id.txn_date);

            TextView descView = (TextView) convertView.findViewById(R.id.txn_type_des);

            TextView amountView = (TextView) convertView.findViewById(R.id.txn_amount);

            TextView typeView = (TextView) convertView.findViewById(R.id.txn_type);

            holder = new TransactionViewHolder(dateView,descView,amountView,
                                                        typeView);

            convertView.setTag(holder);
        } else {
            holder = (TransactionViewHolder) convertView.getTag();
        }

        MiniStatement.TransactionDTO item = items.get(position);
        // Pattern gives day/month/two-digit year, then a 12-hour clock with an AM/PM marker.
        holder.dateView.setText(AppUtils.formatTimestamp(item.getTransDate(), "dd/MM/yy-hh:mm:ss a"));
        holder.descView.setText(item.getTransDesc());
        holder.amountView.setText(AmountFormatter.format(item.getAmount()));
        holder.typeView.setText(item.getTransType());

        // Both branches set a color because recycled rows keep the previous row's color. Any type
        // containing an uppercase D, such as "D", shows red; everything else shows green. The type
        // must be non-null.
        if(item.getTransType().contains("D")){
            holder.typeView.setTextColor(Color.RED);
        }else
            holder.typeView.setTextColor(Color.GREEN);

        return convertView;
    }

    /**
     * Caches one row's text views so rebinding skips view lookups.
     */
    public static class TransactionViewHolder {
        public TextView dateView,descView,amountView,typeView;

        public TransactionViewHolder(  TextView dateView,
                                           TextView descView,
                                           TextView amountView,
                                           TextView typeView
        ){
            this.dateView = dateView;
            this.descView = descView;
            this.amountView = amountView;
            this.typeView = typeView;

        }
    }
}
