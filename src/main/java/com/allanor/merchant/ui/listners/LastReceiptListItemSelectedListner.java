/*
 * Handles the two-row last-receipt menu that the factory builds for feature 40. A row opens
 * CommonListViewActivity with 41 or 47, which are themselves factory feature ids, and then
 * finishes the current screen so the new list replaces it.
 */
package com.allanor.merchant.ui.listners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.ui.CommonListViewActivity;

public class LastReceiptListItemSelectedListner extends BaseListItemSelector {

    public LastReceiptListItemSelectedListner(Activity activity, int featureSelected) {
        super(activity, featureSelected);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 passes 41 and row 1 passes 47.
        if (position == 0) {
            Intent mainIntent = new Intent(getActivity(),
                    CommonListViewActivity.class);
            mainIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 41);
            getActivity().startActivity(mainIntent);
        } else if (position == 1) {
            Intent mainIntent = new Intent(getActivity(),
                    CommonListViewActivity.class);
            mainIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 47);
            getActivity().startActivity(mainIntent);
        } else {
            // Any other row returns early, so the current screen is not finished.
            return;
        }
        getActivity().finish();
    }

    /**
     * Only clears the activity reference held by the base class.
     */
    @Override
    public void unregister() {
        super.unregisterContext();
    }

}
