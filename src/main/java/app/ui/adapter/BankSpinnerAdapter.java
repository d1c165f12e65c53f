/*
 * Shows MasterData.BankEnum values by bank name in a spinner. One binder, bindView, serves both
 * the closed spinner view and the drop-down rows, and a BankViewHolder kept in each view's tag
 * allows reuse.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allanor.merchant.R;
import com.allanor.merchant.model.MasterData;

import java.util.List;

public class BankSpinnerAdapter extends ArrayAdapter<MasterData.BankEnum> {
    public LayoutInflater flater;

    /**
     * resourceId is passed to ArrayAdapter, but bindView inflates custom_spinner_item itself, so
     * rows from this adapter use that layout.
     */
    public BankSpinnerAdapter(Context context, int resourceId, List<MasterData.BankEnum> objects) {
        super(context, resourceId, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(convertView, position);
    }

    public final View bindView(View convertView, int position) {
        MasterData.BankEnum item = getItem(position);
        BankViewHolder holder;

        if (convertView == null) {
            holder = new BankViewHolder();
            // The inflater is fetched only when a new view has to be built, and it is kept in the
            // flater field.
            flater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = flater.inflate(R.layout.custom_spinner_item, null, false);
            holder.text = (TextView) convertView.findViewById(R.id.spinner_item);
            convertView.setTag(holder);
        } else {
            holder = (BankViewHolder) convertView.getTag();
        }
        // When the item or its bank name is null, the text view is left unchanged.
        if (item != null && item.getBankName() != null)
            holder.text.setText(item.getBankName());
        return convertView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(convertView, position);
    }

    public class BankViewHolder {
        public TextView text;
    }

}
