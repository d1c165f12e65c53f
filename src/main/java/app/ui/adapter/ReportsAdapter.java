/*
 * Binds transaction records to RecyclerView rows showing amount with currency code, transaction
 * id, mobile number, formatted time, labels, debit or credit status and service charge.
 * onCreateViewHolder stores the parent's context in the context field, and onBindViewHolder then
 * uses it for the service-charge prefix, so binding depends on a holder having been created first.
 * Callers fill the public transactions list and notify the adapter themselves.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;
import com.allanor.merchant.model.ReportsModel;

import app.common.AppUtils;
import app.util.format.AmountFormatter;
import app.text.StringUtils;

import java.util.ArrayList;

public class ReportsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Starts empty, so getItemCount is 0 until a caller adds transactions.
	 */
	public ArrayList<ReportsModel.Transaction> transactions = new ArrayList<ReportsModel.Transaction>();
	public Context context;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ReportViewHolder reportViewHolder = (ReportViewHolder) holder;
		final ReportsModel.Transaction transaction = transactions.get(position);
		// A null amount clears the text, so a recycled row never keeps the previous row's amount.
		if(transaction.getAmount()!=null){
			reportViewHolder.amountView.setText(AmountFormatter.formatWithCode(transaction.getAmount(), transaction.getCurrency()));
		} else {
			reportViewHolder.amountView.setText("");
		}
		reportViewHolder.nameView.setText(StringUtils.newBuilder("Transaction ID: ").append(transaction.getTxnId()).toString());
		reportViewHolder.agentTypeView.setText(transaction.getMobileNumber());
		// In this pattern hh is a 12-hour hour and a adds the AM/PM marker.
		reportViewHolder.timeView.setText(AppUtils.formatTimestamp(transaction.getTxnDate(), "dd/MM/yy-hh:mm:ss a"));

		reportViewHolder.badgeView.setText(transaction
				.getTransactionLabels());

		// Only the exact string "Debit" gets the debit card and label; any other non-empty value
		// and an empty string both show as Credit. getDebitCredit must not return null here.
		if (!transaction.getDebitCredit().isEmpty()) {
			if (transaction.getDebitCredit().equals("Debit")) {
				reportViewHolder.rowLayout.setBackgroundResource(R.drawable.gr_card);
				reportViewHolder.statusView.setText("Debit");
			} else {
				reportViewHolder.rowLayout.setBackgroundResource(R.drawable.green_card);
				reportViewHolder.statusView.setText("Credit");
			}
		}else{
			reportViewHolder.rowLayout.setBackgroundResource(R.drawable.green_card);
			reportViewHolder.statusView.setText("Credit");
		}

		// The sc_txt string and the formatted charge are joined by one space; a null charge clears
		// the text for recycled rows.
		if(transaction.getServiceChargeAmt() != null){
			reportViewHolder.serviceChargeView.setText(String.format("%s %s", context.getString(R.string.sc_txt), AmountFormatter.formatWithCode(transaction.getServiceChargeAmt(), transaction.getCurrency())));
		} else {
			reportViewHolder.serviceChargeView.setText("");
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Captured here for onBindViewHolder, which reads it when building the service-charge
		// text.
		context = parent.getContext();
		// Inflated with a null root, so no parent layout params are applied to the row.
		return new ReportViewHolder(View.inflate(parent.getContext(), R.layout.adapter_transaction_reports, null));
	}

	@Override
	public int getItemCount() {
		return transactions.size();
	}

	public static class ReportViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout rowLayout;
		public TextView amountView, nameView, badgeView, statusView,
				agentTypeView, timeView, serviceChargeView;

		public ReportViewHolder(View itemView) {
			super(itemView);
			amountView = (TextView) itemView.findViewById(R.id.tv_amt);
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			badgeView = (TextView) itemView.findViewById(R.id.iv_bg);
			timeView = (TextView) itemView.findViewById(R.id.tv_time);
			statusView = (TextView) itemView.findViewById(R.id.tv_status);
			agentTypeView = (TextView) itemView.findViewById(R.id.tv_agent_type);
			serviceChargeView = (TextView) itemView.findViewById(R.id.tv_service_charge);
			rowLayout = (RelativeLayout) itemView.findViewById(R.id.rv_transaction_item);
		}
	}
}
