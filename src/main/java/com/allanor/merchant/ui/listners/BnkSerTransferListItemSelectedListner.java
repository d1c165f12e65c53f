/*
 * Handles the two-row transfer menu that the factory builds for feature 4. Row 0 opens
 * DirectFundTransferActivity with extra 6, row 1 opens PayeeFundTransferActivity with extra 7, and
 * any other row is ignored.
 */
package com.allanor.merchant.ui.listners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.ui.DirectFundTransferActivity;
import com.allanor.merchant.ui.PayeeFundTransferActivity;

public class BnkSerTransferListItemSelectedListner extends BaseListItemSelector {

    public BnkSerTransferListItemSelectedListner(Activity activity, int featureSelected) {
        super(activity, featureSelected);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            Intent mainIntent = new Intent(getActivity(),
                    DirectFundTransferActivity.class);
            mainIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 6);
            getActivity().startActivity(mainIntent);
        } else if (position == 1) {
            Intent mainIntent = new Intent(getActivity(),
                    PayeeFundTransferActivity.class);
            mainIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 7);
            getActivity().startActivity(mainIntent);
        }
    }

    /**
     * Only clears the activity reference held by the base class.
     */
    @Override
    public void unregister() {
        super.unregisterContext();
    }

}
