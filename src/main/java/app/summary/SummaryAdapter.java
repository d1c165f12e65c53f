/*
 * RecyclerView adapter for a list of title and value pairs: each row is inflated from a summary
 * layout, its holder looks up the two text views once, and binding copies the item at that
 * position into them.
 */
package app.summary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;

import java.util.ArrayList;
import java.util.List;

public class SummaryAdapter extends RecyclerView.Adapter {

    /**
     * Binding and counting read this public list directly, so the adapter shows nothing while it
     * is empty.
     */
    public List<SummaryData.SummaryItem> items = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SummaryViewHolder holder =  new SummaryViewHolder(View.inflate(parent.getContext(), R.layout.adapter_summary_list,null));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds SummaryViewHolder instances.
        SummaryViewHolder vh = (SummaryViewHolder)holder;
        vh.title.setText(items.get(position).title);
        vh.value.setText(items.get(position).value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SummaryViewHolder extends RecyclerView.ViewHolder{

        public TextView value;
        public TextView title;

        public SummaryViewHolder(@NonNull View itemView) {
            super(itemView);
            value = itemView.findViewById(R.id.tv_summary_value);
            title = itemView.findViewById(R.id.tv_summary_title);
        }
    }
}
