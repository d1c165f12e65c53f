/*
 * Shows recent recipients as rows with the name, the mobile number and a round label holding the
 * name's first character. A tapped row's mobile number is reported to a RecipientListener. The
 * adapter and every holder share the same recipients list, so the click handler looks up its row
 * in that list by the current adapter position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;
import com.allanor.merchant.model.RecentRecipientModel;

import java.util.List;

/**
 * Adapter to show recent recipients.
 */

public class RecentRecipientAdapter extends RecyclerView.Adapter {
    public List<RecentRecipientModel.Recipient> recipients;
    public RecipientListener listener;

    public RecentRecipientAdapter(List<RecentRecipientModel.Recipient> recipients, RecipientListener listener) {
        this.recipients = recipients;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecipientViewHolder recipientViewHolder = (RecipientViewHolder) holder;
        recipientViewHolder.nameText.setText(recipients.get(position).getCustomerName());
        recipientViewHolder.numberText.setText(recipients.get(position).getMobileNumber());
        // substring(0, 1) needs a name of at least one character; a name starting with "R" shows
        // "R", while an empty name throws.
        recipientViewHolder.roundLabel.setText(recipients.get(position).getCustomerName().substring(0, 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // A null parent is passed to View.inflate, so the row view gets no layout params from the
        // RecyclerView here.
        return new RecipientViewHolder(View.inflate(parent.getContext(), R.layout.adapter_recipient_list, null), listener, recipients);

    }

    @Override
    public int getItemCount() {
        return recipients.size();
    }

    public static class RecipientViewHolder extends RecyclerView.ViewHolder {
        public TextView roundLabel, nameText, numberText;

        public RecipientViewHolder(View itemView, final RecipientListener listener, final List<RecentRecipientModel.Recipient> recipients) {
            super(itemView);
            roundLabel = itemView.findViewById(R.id.tv_round_label);
            nameText = itemView.findViewById(R.id.tv_reci_name);
            numberText = itemView.findViewById(R.id.tv_reci_num);

            // Reads the position at tap time, so the number sent matches the row shown now rather
            // than the one first bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(recipients.get(getAdapterPosition()).getMobileNumber());
                }
            });
        }
    }

    /**
     * Receives only the mobile number, not the whole recipient.
     */
    public interface RecipientListener {
        void onItemClicked(String mobileNumber);
    }
}
