/*
 * Opens a dialog that asks for an authorization code before SMS cash is withdrawn for one
 * received-money row. On tap it records the row's entry as the adapter's selectedCash and shows
 * the customer's name in the message. It then wires the submit button to
 * ReceiveCashConfirmListener with the activity and that entry. The dialog's input fields and the
 * dialog itself are left in fields of the ReceiveMoneyActivity, so they remain reachable after
 * this method returns.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.R;
import com.allanor.merchant.model.ReceiveCashModel;
import com.allanor.merchant.ui.ReceiveMoneyActivity;

import app.printreceipt.ui.ReceiveCashConfirmListener;

public class ReceiveCashClickListener implements View.OnClickListener {
public final ReceivedMoneyAdapter adapter;
public final int position;

@Override
public void onClick(View view) {
    // This sets the adapter-wide selection; each tap overwrites the previous one.
    adapter.selectedCash = this.adapter.cashModel.getListOfSMSCashDetails().get(position);
    ReceiveCashModel.ReceivedCash cash = (ReceiveCashModel.ReceivedCash) this.adapter.cashModel.getListOfSMSCashDetails().get(position);
    // The cast fails unless the adapter was built with a ReceiveMoneyActivity as its listener.
    ReceiveMoneyActivity activity = (ReceiveMoneyActivity) adapter.listener;

    // ask for the authorization code in a dialog
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_auth_code, null);
    builder.setView(dialogView);
    TextView messageText = (TextView) dialogView.findViewById(R.id.tv_mesg);
    Button submitButton = (Button) dialogView.findViewById(R.id.btn_submit_dialog);
    messageText.setText("Withdraw SMS Cash From - " + cash.getCustomerName());
    submitButton.setOnClickListener(new ReceiveCashConfirmListener(activity, cash));
    // et_remarks goes into etSecond and et_code into etExtra. The layout ids, not the field names,
    // tell which input is which.
    activity.etSecond = (EditText) dialogView.findViewById(R.id.et_remarks);
    activity.etExtra = (EditText) dialogView.findViewById(R.id.et_code);
    activity.tilSecond = (TextInputLayout) dialogView.findViewById(R.id.til_code);
    (activity.loadingHelper = builder.create()).show();
}

public ReceiveCashClickListener(ReceivedMoneyAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
}
}
