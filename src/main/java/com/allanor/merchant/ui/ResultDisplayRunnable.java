/*
 * Shows a finished request's result on AccountListActivity. It hides the progress dialog, then on
 * SUCCESS branches on the model's transaction type: 30 builds a non-cancelable balance dialog from
 * the activity's alias fields, and 35 stores the MiniStatement as the shared transaction model and
 * shows MiniStatementDetailsFragment. FAILED shows an alert with the model's message description;
 * other types and statuses only hide the progress dialog.
 */
package com.allanor.merchant.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.common.AppUtils;
import app.util.format.AmountFormatter;
import app.log.AppLog;
import app.printreceipt.ui.AccountListDialogListener;
import app.dialog.CustomViewHolder;
import app.dialog.DialogBuilder;
import app.wallet.remote.ResultCallback.Status;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BalanceEnquiry;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.MiniStatement;
import com.allanor.merchant.ui.fragments.MiniStatementDetailsFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

public class ResultDisplayRunnable implements Runnable {
    public final AccountListActivity activity;
    public final Object data;
    public final Status status;

    public ResultDisplayRunnable(AccountListActivity activity, Object data, Status status) {
        this.activity = activity;
        this.data = data;
        this.status = status;
    }

    @Override
    public void run() {
        activity.hideProgressDialog();
        // The cast runs before the status check, so data must be a BaseModel for every status.
        BaseModel model = (BaseModel) data;
        if(status == Status.SUCCESS){
            // Type 30 must be a BalanceEnquiry and type 35 a MiniStatement, or the casts below
            // fail.
            if (model.getTransactionType() == 30) {
                BalanceEnquiry balanceEnquiry = ((BalanceEnquiry) model);
                Double availableBalance = balanceEnquiry.getAvailableBalance();
                // Balance dialog built from the inflated layout
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.balance_enquiry_dialog_fragment, null);
                TextView accountTypeView = (TextView) dialogView.findViewById(R.id.acc_type_tv_);
                // Read from the activity, so it is the alias type that was set when the request
                // was dispatched.
                int aliasType = activity.aliasType;
                String accountType;
                // The id is matched against the three account types in turn: for example, the card
                // account's id yields the card tag, and an id that matches none shows "Not
                // Defined".
                if (aliasType == WalletConstants.AccountType.WALLET_ACCOUNT.valueId()) {
                    accountType = WalletConstants.AccountType.WALLET_ACCOUNT.valueTag();
                } else if (aliasType == WalletConstants.AccountType.CARD_ACCOUNT.valueId()) {
                    accountType = WalletConstants.AccountType.CARD_ACCOUNT.valueTag();
                } else if (aliasType == WalletConstants.AccountType.BANK_ACCOUNT.valueId()) {
                    accountType = WalletConstants.AccountType.BANK_ACCOUNT.valueTag();
                } else {
                    accountType = "Not Defined";
                }
                accountTypeView.setText(accountType);
                ((TextView) dialogView.findViewById(R.id.acc_alias_tv_)).setText(activity.accountAlias);
                ((TextView) dialogView.findViewById(R.id.current_balance_tv_)).setText(AmountFormatter.format(availableBalance));
                ((TextView) dialogView.findViewById(R.id.positive_btn)).setText(activity.getString(R.string.ok_txt));
                AccountListDialogListener dismissListener = new AccountListDialogListener(activity);
                CustomViewHolder viewHolder = new CustomViewHolder(dialogView);
                DialogBuilder dialogBuilder = new DialogBuilder(activity);
                dialogBuilder.holder = viewHolder;
                dialogBuilder.listener = dismissListener;
                dialogBuilder.setGravity(Gravity.CENTER);
                // Not cancelable, so only the button, through AccountListDialogListener, closes it.
                dialogBuilder.cancelable = false;
                dialogBuilder.build().show();
            } else if (model.getTransactionType() == 35) {
                MiniStatement miniStatement = ((MiniStatement) model);
                // The server message is logged only when present.
                if (miniStatement.getSuccessResponse() != null) {
                    AppLog.debug(AccountListActivity.TAG, "Server Msg : "+miniStatement.getSuccessResponse());
                }
                AppLog.debug(AccountListActivity.TAG, new StringBuilder("MiniStatement : ")
                        .append(miniStatement.toString())
                        .toString());
                // The returned statement is stored as the shared transaction model before the
                // details fragment is shown.
                EotWalletApplication.setTransactionModel(miniStatement);
                FragmentManager fragmentManager =
                        activity.getSupportFragmentManager();
                DialogFragment fragment = new MiniStatementDetailsFragment();
                // Without a fragment manager, a short toast appears instead of the statement.
                if (null != fragmentManager) {
                    fragment.show(fragmentManager, MiniStatementDetailsFragment.TAG);
                } else {
                    Toast.makeText(activity, "Fragment Manager is null", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (status == Status.FAILED) {
            // Uses the literal "Go Back" instead of the go_back_txt resource;
            // ErrorDialogClickListener then leaves the screen through onBackPressed.
            AppUtils.showAlertWithTitleRes(activity, R.string.failed_txt, model.getMessageDescription(), "Go Back", new ErrorDialogClickListener(this));
        }
    }

}
