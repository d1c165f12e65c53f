/*
 * Shows transactions awaiting authorization as cards with type, customer, amount, id, date and an
 * editable remarks box. Each card can be discarded or taken forward to PIN entry. The adapter and
 * every view holder share one transactions list, so typed remarks, discarded rows and the model
 * chosen on proceed all act on the same list. Proceed casts the callback to
 * AuthorizeTransactionActivity, stores the chosen model in the application, and starts
 * TransactionPinDialogActivity for a result. The context field is filled when holders are created
 * and is used while binding.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.util.format.AmountFormatter;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.model.WithdrawalTransactionModel;
import com.allanor.merchant.ui.AuthorizeTransactionActivity;
import com.allanor.merchant.ui.TransactionPinDialogActivity;

import java.util.ArrayList;
import java.util.List;

public class PendingAuthAdapter extends RecyclerView.Adapter {

/**
 * Holders keep this exact list object, so once holders exist it has to be changed in place rather
 * than replaced.
 */
public List<WithdrawalTransactionModel.ReversalModel> transactions = new ArrayList<>();
public AuthorizeCallback authorizeCallback;
public Context context;

public PendingAuthAdapter(AuthorizeCallback authorizeCallback) {
    this.authorizeCallback = authorizeCallback;
}

@Override
public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    PendingAuthViewHolder pendingAuthViewHolder = (PendingAuthViewHolder) holder;

    // type 116 is shown as a withdrawal, every other type as a sale
    if (transactions.get(position).getTransactionType().intValue() != 116) {
        pendingAuthViewHolder.typeLabel.setText(context.getString(R.string.sale_txt));
    } else {
        pendingAuthViewHolder.typeLabel.setText(context.getString(R.string.withdrawal_txt));
    }

    // Every card gets the same fixed colour on each bind.
    pendingAuthViewHolder.cardView.setCardBackgroundColor(Color.parseColor("#00796B"));
    pendingAuthViewHolder.nameText.setText(transactions.get(position).getCustomerName());
    // AmountFormatter formats the amount and currency code together.
    pendingAuthViewHolder.amountText.setText(AmountFormatter.formatWithCode(transactions.get(position).getAmount(), transactions.get(position).getCurrency()));
    pendingAuthViewHolder.transactionIdText.setText(String.format("%s", transactions.get(position).getTransactionId()));
    // Only the date is shown, in day-month-year order.
    pendingAuthViewHolder.timeText.setText(String.format("%s", AppUtils.formatTimestamp(transactions.get(position).getTransactionDate(), "dd-MM-yyyy")));

    // Non-empty remarks are written; otherwise the field is cleared.
    if (!TextUtils.isEmpty(transactions.get(position).getRemarks()))
        pendingAuthViewHolder.remarksInput.setText(transactions.get(position).getRemarks());
    else
        pendingAuthViewHolder.remarksInput.setText("");
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Saved for onBindViewHolder, which loads its label strings through it.
    context = parent.getContext();
    View contentView = View.inflate(context, R.layout.adapter_pending_auth_transaction, null);

    // View.inflate with a null parent leaves the row without layout params, so full-width,
    // content-height params are set here.
    contentView.setLayoutParams(new RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

    // The holder receives the list itself, so its listeners see any later edits to it.
    return new PendingAuthViewHolder(contentView, authorizeCallback, transactions);
}

@Override
public int getItemCount() {
    return transactions.size();
}

public static class PendingAuthViewHolder extends RecyclerView.ViewHolder {

    public EditText remarksInput;
    public Button proceedButton;
    public TextView amountText, nameText, timeText, transactionIdText, typeLabel;
    public CardView cardView;

    public PendingAuthViewHolder(View itemView, final AuthorizeCallback callback, final List<WithdrawalTransactionModel.ReversalModel> transactions) {
        super(itemView);

        remarksInput = itemView.findViewById(R.id.et_remarks);
        proceedButton = itemView.findViewById(R.id.btn_proceed);
        Button discardButton = itemView.findViewById(R.id.btn_discard);

        amountText = itemView.findViewById(R.id.tv_amt);
        nameText = itemView.findViewById(R.id.tv_name);
        timeText = itemView.findViewById(R.id.tv_time);
        transactionIdText = itemView.findViewById(R.id.tv_txn_id);

        cardView = itemView.findViewById(R.id.cv_transaction_item);
        typeLabel = itemView.findViewById(R.id.iv_bg);

        // Copies each edit into the model at the holder's current position, so remarks survive
        // scrolling and rebinding.
        remarksInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A negative position means the holder is not attached to an item. The setText
                // calls in onBindViewHolder also pass through here, so a bind that clears the box
                // stores "" in that model's remarks.
                if (getAdapterPosition() >= 0) transactions.get(getAdapterPosition()).setRemarks(editable.toString());
            }
        });

        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the row from the list; the transaction itself is left as it is.
                int position = getAdapterPosition();
                // Ignores taps while the row has no adapter position.
                if (position == RecyclerView.NO_POSITION) return;
                transactions.remove(position);
                ((RecyclerView) itemView.getParent()).getAdapter().notifyItemRemoved(position);
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AmountFormatter.isClickAllowed()) {
                    return;
                }
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                // Any currency string containing "USD" counts as USD and clears the application's
                // non-USD flag. An empty currency or one such as "EUR" sets the flag.
                if (!TextUtils.isEmpty(transactions.get(getAdapterPosition()).getCurrency()) && transactions.get(getAdapterPosition()).getCurrency().contains("USD")) {
                    EotWalletApplication.instance.setNonUsdCurrency(false);
                } else {
                    EotWalletApplication.instance.setNonUsdCurrency(true);
                }

                // This cast requires the callback given to the adapter to be an
                // AuthorizeTransactionActivity; its withdrawalModel supplies the mobile number
                // below.
                AuthorizeTransactionActivity instance = (AuthorizeTransactionActivity) callback;

                TransactionBaseModel model = transactions.get(getAdapterPosition());

                // Typed remarks replace the stored ones only when the box is non-empty; an empty
                // box leaves the model's remarks untouched.
                if (remarksInput.getText() != null && remarksInput.getText().length() > 0) {
                    model.setRemarks(remarksInput.getText().toString());
                }

                model.setMobileNumber(instance.withdrawalModel.getMobileNumber());

                // The model travels through application state; the intent below carries only the
                // int 17 under "key".
                EotWalletApplication.setTransactionModel(model);

                Intent intent = new Intent(instance, TransactionPinDialogActivity.class);
                intent.putExtra("key", 17);

                // The result returns to the activity under request code 109.
                instance.startActivityForResult(intent, 109);
            }
        });
    }
}

/**
 * This interface has no methods. The proceed handler depends on the implementer being an
 * AuthorizeTransactionActivity.
 */
public interface AuthorizeCallback {
}

}
