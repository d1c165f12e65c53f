/*
 * Dialog that shows the current mini statement, read from the application's current model: the
 * available balance, hidden when the model has none, and a list of its transactions. Dismissing
 * the dialog also runs the host activity's back action, so the screen behind it closes too.
 */
package com.allanor.merchant.ui.fragments;

import app.util.format.AmountFormatter;
import app.ui.transaction.TransactionAdapter;
import app.crypto.error.WalletException;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.MiniStatement;

import java.util.ArrayList;
import java.util.List;

public class MiniStatementDetailsFragment extends DialogFragment {
    public static final String TAG = MiniStatementDetailsFragment.class.getName();
    /**
     * Starts as an empty list so the adapter still gets a list when reading the model fails.
     */
    private List<MiniStatement.TransactionDTO> transactionDTOs = new ArrayList<>();
    public String selectedAccountStr = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragParentView = inflater.inflate(R.layout.fragment_mini_statement_details, container, false);
        try {
            // A WalletException while reading the model is only printed; the dialog then opens
            // with whatever was set before the failure, for example an empty list.
            MiniStatement miniStatement = EotWalletApplication.getCurrentModel();
            TextView balanceTextView = (TextView) fragParentView.findViewById(R.id.tv_avail_balance);
            Double currentBalance = miniStatement.getCurrentBalance();
            if (currentBalance != null) {
                balanceTextView.setText(AmountFormatter.format(currentBalance));
            } else {
                // GONE rather than INVISIBLE, so no blank space is left where the balance would
                // be.
                balanceTextView.setVisibility(View.GONE);
            }
            transactionDTOs = miniStatement.getListOfTxn();
            selectedAccountStr = miniStatement.getAccountAlias();
        } catch (WalletException e) {
            e.printStackTrace();
        }

        final ListView listView = (ListView) fragParentView.findViewById(R.id.listview_mini_statement);
        TransactionAdapter transactionAdapter = new TransactionAdapter(getActivity(), transactionDTOs);
        listView.setAdapter(transactionAdapter);

        // Title removal is requested here, before the dialog's content is set, since
        // requestFeature is rejected after that.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
          if(window !=null){
              window.requestFeature(Window.FEATURE_NO_TITLE);
          }

        return fragParentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The null check covers a dismissal that arrives after the fragment has left its activity.
        FragmentActivity activity = getActivity();
        if(activity != null){
         activity.onBackPressed();
        }
        super.onDismiss(dialog);
    }

}
