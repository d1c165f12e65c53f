/*
 * Handles the six-row agent last-receipt menu that the factory builds for feature 89. Each row
 * maps to a transaction type and asks LastTxnReceiptRequest for the last receipt of that type,
 * with the result going to the ResultCallback passed in by the host.
 */
package com.allanor.merchant.ui.listners;

import app.resources.MessageCatalog;
import app.wallet.remote.LastTxnReceiptRequest;
import app.wallet.remote.ResultCallback;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.ui.CommonListViewActivity;

public class LastReceiptAgentItemSelectedListener extends BaseListItemSelector {

    /**
     * Created once in the constructor and reused for every click.
     */
    private LastTxnReceiptRequest paymentHistoryActions;
    private ResultCallback actionListener;

    /**
     * Clears the callback held here and the listener on the request.
     */
    @Override
    public void unregister() {
        actionListener = null;
        paymentHistoryActions.listener = null;
    }

    public LastReceiptAgentItemSelectedListener(Activity activity, int featureSelected, ResultCallback resultCallback) {
        super(activity, featureSelected);
        actionListener = resultCallback;
        paymentHistoryActions = new LastTxnReceiptRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row to transaction type: 0 → 128, 1 → 116, 2 → 115, 3 → 82, 4 → 126, 5 → 80. Any other
        // row returns before the progress dialog appears, so no dialog is left open.
        int transactionType = 0;
        if (position == 0) {
            transactionType = 128;
        } else if (position == 1) {
            transactionType = 116;
        } else if (position == 2) {
            transactionType = 115;
        } else if (position == 3) {
            transactionType = 82;
        } else if (position == 4) {
            transactionType = 126;
        } else if (position == 5) {
            transactionType = 80;
        } else {
            return;
        }
        ((CommonListViewActivity) getActivity()).showProgress(getActivity(), MessageCatalog.getMessage(349));
        paymentHistoryActions.requestLastReceipt(actionListener, transactionType);
    }

}
