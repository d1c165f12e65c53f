/*
 * Lists received SMS cash entries from a ReceiveCashModel. Each row shows the sender's name, the
 * beneficiary amount with a currency suffix, the date and a proceed button. The model's list holds
 * untyped entries, which are cast to ReceiveCashModel.ReceivedCash wherever they are read. Each
 * bind attaches a ReceiveCashClickListener with this adapter and the row position. That listener
 * reads the same list, sets selectedCash and opens the authorization dialog through the listener
 * activity.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;
import com.allanor.merchant.model.ReceiveCashModel;

public class ReceivedMoneyAdapter extends RecyclerView.Adapter {
public ReceiveCashModel cashModel;
public ReceivedMoneyListener listener;
/**
 * Empty until the first holder is created, then it holds the currency text from resources.
 */
public String currency = "";
public Object selectedCash;

public ReceivedMoneyAdapter(ReceiveCashModel cashModel, ReceivedMoneyListener listener) {
    this.cashModel = cashModel;
    this.listener = listener;
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
    ReceivedMoneyViewHolder cashViewHolder = (ReceivedMoneyViewHolder) holder;

    cashViewHolder.fromText.setText(String.format("From: %s", ((ReceiveCashModel.ReceivedCash) cashModel.getListOfSMSCashDetails().get(position)).getCustomerName()));

    // The amount and currency are joined with no space, so an amount of 50 with currency text "X"
    // shows "50X".
    cashViewHolder.amountText.setText(String.format("%s%s",
            ((ReceiveCashModel.ReceivedCash) cashModel.getListOfSMSCashDetails().get(position)).getBeneficiaryAmount(), currency));

    cashViewHolder.dateText.setText(String.format("On: %s", ((ReceiveCashModel.ReceivedCash) cashModel.getListOfSMSCashDetails().get(position)).getSmsCashDate()));

    // The listener captures the bind-time index. The lint suppression on the parameter is what
    // allows keeping that position.
    cashViewHolder.proceedButton.setOnClickListener(new ReceiveCashClickListener(this, position));
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Reloaded each time a holder is created; binding uses the value loaded most recently.
    currency = parent.getContext().getString(R.string.currency_txt);

    return new ReceivedMoneyViewHolder(View.inflate(parent.getContext(), R.layout.adapter_received_money, null));
}

@Override
public int getItemCount() {
    return cashModel.getListOfSMSCashDetails().size();
}

/**
 * This interface is empty. ReceiveCashClickListener requires the implementer to be a
 * ReceiveMoneyActivity.
 */
public interface ReceivedMoneyListener {

}

public class ReceivedMoneyViewHolder extends RecyclerView.ViewHolder {
    public TextView amountText;
    public TextView dateText;
    public TextView fromText;
    public Button proceedButton;

    public ReceivedMoneyViewHolder(View itemView) {
        super(itemView);

        amountText = itemView.findViewById(R.id.tv_amount);
        fromText = itemView.findViewById(R.id.tv_from);
        dateText = itemView.findViewById(R.id.tv_date);
        proceedButton = itemView.findViewById(R.id.btn_proceed_adp);
    }
}

}
