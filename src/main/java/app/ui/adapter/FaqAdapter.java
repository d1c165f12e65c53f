/*
 * Shows Questionnaire entries in a RecyclerView as either question-and-answer rows or header rows.
 * The view type is picked from each item's answer, onCreateViewHolder builds the matching holder,
 * and onBindViewHolder fills it after checking the holder's class.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;
import com.allanor.merchant.model.Questionnaire;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Questionnaire> items = new ArrayList<>();
    /**
     * This view type marks answered items; every other item gets type 0 and a header holder.
     */
    public int questionType = 1;

    @Override
    public int getItemViewType(int position) {
        // An item with a non-empty answer becomes a question row, while an empty answer makes it a
        // header that shows only its question text. getA must not return null.
        return items.get(position).getA().length() > 0 ? questionType : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        int adapterposition = holder.getAdapterPosition();
        if(holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder)holder).headerText.setText(items.get(adapterposition).getQ());
        } else {
            QuestionViewHolder hldr = (QuestionViewHolder) holder;
            hldr.question.setText(items.get(adapterposition).getQ());
            hldr.answer.setText(items.get(adapterposition).getA());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than questionType, including 0, falls through to the header layout.
        if (viewType == questionType) {
            return new QuestionViewHolder(View.inflate(parent.getContext(), R.layout.adapter_faqs, null));
        }
        return new HeaderViewHolder(View.inflate(parent.getContext(), R.layout.adapter_item_header, null));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView answer;
        public TextView question;

        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            answer = (TextView)itemView.findViewById(R.id.tv_a);
            question = (TextView)itemView.findViewById(R.id.tv_q);
            itemView.findViewById(R.id.divider);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerText;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.header);
        }
    }

}
