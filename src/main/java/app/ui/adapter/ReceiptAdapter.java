/*
 * Builds folding-cell rows from a list of receipt details. Each row shows amount, date, time,
 * customer and transaction data on its folded title face and again in its unfolded content. A
 * print button hands the row's detail to a PrintListener. Fold state is kept per position in
 * expandedPositions, which registerToggle flips and getView applies to recycled cells. View
 * lookups are cached in a ReceiptViewHolder stored in the cell's tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.common.AppUtils;
import app.util.format.AmountFormatter;
import com.allanor.merchant.R;
import com.allanor.merchant.model.PrintReceiptModel;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ReceiptAdapter extends BaseAdapter {

    public Context context;
    /**
     * Holds the positions whose cell is unfolded. It is keyed by list position, so it does not
     * follow a detail when the list is reordered.
     */
    public HashSet<Integer> expandedPositions = new HashSet<>();
    public ArrayList<PrintReceiptModel.PrintReceiptDetail> details = new ArrayList<>();
    public PrintListener listener;

    public ReceiptAdapter(Context context, List<PrintReceiptModel.PrintReceiptDetail> details) {
        this.context = context;
        // The list must be an ArrayList instance, or this cast throws ClassCastException. It is
        // kept by reference rather than copied.
        this.details = (ArrayList<PrintReceiptModel.PrintReceiptDetail>) details;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int i) {
        return details.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final ReceiptViewHolder viewHolder;
        final PrintReceiptModel.PrintReceiptDetail detail = details.get(pos);
        // convertView is cast to FoldingCell, so any recycled view handed back here must be a cell
        // built by this adapter.
        FoldingCell cell = (FoldingCell) convertView;

        if (cell == null) {
            viewHolder = new ReceiptViewHolder();
            LayoutInflater vi = LayoutInflater.from(context);
            cell = (FoldingCell) vi.inflate(R.layout.cell, parent, false);
            // binding view parts to view holder
            viewHolder.priceText = (TextView) cell.findViewById(R.id.title_price);
            viewHolder.timeLabel = (TextView) cell.findViewById(R.id.title_time_label);
            viewHolder.dateLabel = (TextView) cell.findViewById(R.id.title_date_label);
            viewHolder.nameText = (TextView) cell.findViewById(R.id.name_tv);
            viewHolder.mobileText = (TextView) cell.findViewById(R.id.mobile_no_tv);
            viewHolder.txnIdText = (TextView) cell.findViewById(R.id.txn_Id_tv);
            viewHolder.txnDescText = (TextView) cell.findViewById(R.id.txn_desc);
            viewHolder.merchantNameText = (TextView) cell.findViewById(R.id.merchant_name);
            viewHolder.merchantCodeText = (TextView) cell.findViewById(R.id.merchant_code);
            viewHolder.contentNameText = (TextView) cell.findViewById(R.id.content_name_tv);
            viewHolder.contentMobileText = (TextView) cell.findViewById(R.id.content_mobile_no_tv);
            viewHolder.contentTxnIdText = (TextView) cell.findViewById(R.id.txn_Id_tv_content);
            viewHolder.contentDateText = (TextView) cell.findViewById(R.id.content_date_label);
            viewHolder.contentTimeText = (TextView) cell.findViewById(R.id.content_time_label);
            viewHolder.contentPriceText = (TextView) cell.findViewById(R.id.content_price);
            viewHolder.printButton = (Button) cell.findViewById(R.id.button_print);

            cell.setTag(viewHolder);
        } else {

            // Only a recycled cell has its fold state set from expandedPositions; a freshly
            // inflated cell keeps the state its layout starts in.
            if (expandedPositions.contains(pos))
                cell.unfold(true);
            else
                cell.fold(true);

            viewHolder = (ReceiptViewHolder) cell.getTag();
        }

        // A null detail returns the cell without binding it, so it keeps whatever text it already
        // holds.
        if (null == detail)
            return cell;


        // Both the title face and the content face get the formatted amount followed by a space
        // and the currency.
        viewHolder.priceText.setText(AmountFormatter.format(detail.getAmount()) + " " + detail.getCurrency());
        viewHolder.contentPriceText.setText(AmountFormatter.format(detail.getAmount()) + " " + detail.getCurrency());

        // Both strings come from the same transaction time, read as milliseconds since the epoch,
        // so the two faces show matching date and time.
        String dateText = AppUtils.formatDate(new Date(detail.getTransactionTime()), "dd/MM/yyyy");
        String timeText = AppUtils.formatDate(new Date(detail.getTransactionTime()), "HH:mm:ss");

        viewHolder.timeLabel.setText(timeText);
        viewHolder.dateLabel.setText(dateText);
        viewHolder.mobileText.setText(detail.getCustomerMobileNumber());
        viewHolder.nameText.setText(detail.getCustomerName());
        viewHolder.txnIdText.setText(String.valueOf(detail.getTransactionId()));

        viewHolder.contentTimeText.setText(timeText);
        viewHolder.contentDateText.setText(dateText);
        viewHolder.contentMobileText.setText(detail.getCustomerMobileNumber());
        viewHolder.contentNameText.setText(detail.getCustomerName());
        viewHolder.contentTxnIdText.setText(String.valueOf(detail.getTransactionId()));
        viewHolder.merchantCodeText.setText(detail.getAgentCode());
        viewHolder.merchantNameText.setText(detail.getBusinessName());
        viewHolder.txnDescText.setText(detail.getTransactionDesc());

        viewHolder.printButton.setTag(pos);
        // The listener captures this bind's detail and replaces the one set on any earlier bind of
        // a recycled cell. listener must be set before the button is pressed.
        viewHolder.printButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onPrint(detail);
            }
        });


        return cell;
    }

    /**
     * Records a fold toggle of the cell at position, so a recycled cell bound to it later shows
     * the same state.
     */
    public void registerToggle(int position) {
        // Example: toggling position 3 twice first adds it and then removes it, leaving the set as
        // it was.
        if (expandedPositions.contains(position))
            expandedPositions.remove(position);
        else
            expandedPositions.add(position);
    }

    /**
     * Receives the detail bound to the row whose print button was pressed.
     */
    public interface PrintListener {
        void onPrint(PrintReceiptModel.PrintReceiptDetail detail);
    }

    public static class ReceiptViewHolder {
        public TextView priceText;
        public TextView dateLabel;
        public TextView timeLabel;
        public TextView merchantNameText;
        public TextView merchantCodeText;
        public TextView txnDescText;
        public TextView nameText;
        public TextView mobileText;
        public TextView txnIdText;
        public TextView contentNameText;
        public TextView contentMobileText;
        public TextView contentTxnIdText;
        public TextView contentDateText;
        public TextView contentTimeText;
        public TextView contentPriceText;
        public Button printButton;

    }
}
