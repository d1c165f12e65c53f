/*
 * Routes taps on a three-row payee maintenance menu to the payee screens, tagging each intent with
 * a WalletConstants code under the TAG_WALLET_CONSTANTS key. Row 0 opens AddPayeeActivity. Rows 1
 * and 2 both open ViewDeletePayeeActivity and differ only in that code and in the
 * LAUNCH_ACTIVITY_FOR_DELETE_PAYEE flag, which is false for viewing and true for deleting. Any
 * other position is ignored.
 */
package com.allanor.merchant.ui.listners;

import app.wallet.remote.ResultCallback;
import app.resources.MessageCatalog;
import app.common.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.ui.AddPayeeActivity;
import com.allanor.merchant.ui.ViewDeletePayeeActivity;

public class PayeeMaintenanceListItemSelectedListener extends
		BaseListItemSelector {
	public final static String TAG = PayeeMaintenanceListItemSelectedListener.class
			.getName();

	public PayeeMaintenanceListItemSelectedListener(Activity activity,
			int userType, ResultCallback actionListener) {
		super(activity, userType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any exception while building or starting an intent is printed and passed to
		// AppUtils.showAlertWithConfirm with catalog message 53 and the exception's own message.
		// This keeps a failed launch from escaping the click handler.
		try {
			if (position == 0) {
				Intent intent = new Intent(getActivity(), AddPayeeActivity.class);
				intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS,
						WalletConstants.MAINCE_APP_TY_CUST_PAYEE_MAINTENANCE);
				getActivity().startActivity(intent);
			} else if (position == 1) {
				Intent intent = new Intent(getActivity(),
						ViewDeletePayeeActivity.class);
				intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS,
						WalletConstants.MAINCE_APP_TY_SOLE_MER_CUST_PAYEE_MAINTENANCE_VIEW_PAYEE);
				intent.putExtra("LAUNCH_ACTIVITY_FOR_DELETE_PAYEE", false);
				getActivity().startActivity(intent);
			} else if(position == 2 ){
				Intent intent = new Intent(getActivity(),
						ViewDeletePayeeActivity.class);
				intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS,
						WalletConstants.MAINCE_APP_TY_SOLE_MER_CUST_PAYEE_MAINTENANCE_DELETE_PAYEE);
				intent.putExtra("LAUNCH_ACTIVITY_FOR_DELETE_PAYEE", true);
				getActivity().startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showAlertWithConfirm(getActivity(),
					MessageCatalog.getMessage(53), e.getMessage());
		}

	}

	@Override
	public void unregister() {
		super.unregisterContext();
	}

}
