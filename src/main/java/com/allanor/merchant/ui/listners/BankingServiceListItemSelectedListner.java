/*
 * Handles clicks on the five-row banking services menu that the factory builds for feature 1. Rows
 * 0 to 3 each open AccountListActivity with a different value under TAG_WALLET_CONSTANTS, and row
 * 4 shows a toast.
 */
package com.allanor.merchant.ui.listners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.allanor.merchant.ui.AccountListActivity;

public class BankingServiceListItemSelectedListner extends BaseListItemSelector {

    public BankingServiceListItemSelectedListner(Activity activity, int featureSelected) {
        super(activity, featureSelected);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row to extra value: 0 → 2, 1 → 3, 2 → 4, 3 → 8. Row 4 only shows a toast, and any other
        // position does nothing. Each row uses the activity held by the base class.
        if (position == 0) {
            Intent mainIntent = new Intent(getActivity(),
                    AccountListActivity.class);
            mainIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 2);
            getActivity().startActivity(mainIntent);
        } else if (position == 1) {
            Intent mainIntent = new Intent(getActivity(),
                    AccountListActivity.class);
            mainIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 3);
            getActivity().startActivity(mainIntent);
        } else if (position == 2) {
            Intent mainIntent = new Intent(getActivity(),
                    AccountListActivity.class);
            mainIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 4);
            getActivity().startActivity(mainIntent);
        } else if (position == 3) {
            Intent mainIntent = new Intent(getActivity(),
                    AccountListActivity.class);
            mainIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 8);
            getActivity().startActivity(mainIntent);
        } else if (position == 4) {
            Toast.makeText(getActivity(), "Feature not implemented", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only drops the activity reference held by the base class; no other callbacks are kept here.
     */
    @Override
    public void unregister() {
        super.unregisterContext();
    }

}
