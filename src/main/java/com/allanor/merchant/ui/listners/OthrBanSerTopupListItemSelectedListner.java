/*
 * Handles taps on a two-row top-up menu: row 0 only shows a "Not Implemented" toast, and row 1
 * opens TopUpActivity with the buy-top-up code stored under the TAG_WALLET_CONSTANTS extra key.
 */
package com.allanor.merchant.ui.listners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.allanor.merchant.ui.TopUpActivity;

public class OthrBanSerTopupListItemSelectedListner extends BaseListItemSelector {

	public OthrBanSerTopupListItemSelectedListner(Activity activity,
			int userType) {
		super(activity, userType);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions other than 0 and 1 fall through and do nothing.
		if (position == 0) {
			Toast toast = Toast.makeText(parent.getContext(), "Not Implemented",
					Toast.LENGTH_SHORT);
			toast.show();
		} else if (position == 1) {
			Intent intent = new Intent(getActivity(), TopUpActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS,
					WalletConstants.OTHR_BNK_SER_TOP_UP_BUY_TOPUP);
			getActivity().startActivity(intent);
		}

	}

	@Override
	public void unregister() {
		super.unregisterContext();
	}

}
