/*
 * Routes taps on a two-row remittance menu. Row 0 opens SendMoneyActivity with the send-money code
 * in the TAG_WALLET_CONSTANTS extra. Row 1 opens ReceiveMoneyActivity with no extras.
 */
package com.allanor.merchant.ui.listners;

import app.wallet.remote.ResultCallback;
import app.resources.MessageCatalog;
import app.common.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.ui.ReceiveMoneyActivity;
import com.allanor.merchant.ui.SendMoneyActivity;

public class RemittanceListItemSelectedListener extends BaseListItemSelector{
	public final static String TAG = RemittanceListItemSelectedListener.class.getName();
	
	private ResultCallback actionListener;

	public RemittanceListItemSelectedListener(Activity activity,
			int userType, ResultCallback actionListener) {
		super(activity, userType);
		this.actionListener = actionListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		if (position == 0) {
			// Only the send path is guarded: an exception there is printed and reported in an
			// alert built from catalog message 53 and the exception's message, while a failure on
			// the receive path is not caught here.
			try{
				Intent intent = new Intent(getActivity(), SendMoneyActivity.class);
				intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS,
						WalletConstants.OBS_REMITTANCE_SEND_MONEY );
				getActivity().startActivity(intent);							
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showAlertWithConfirm(getActivity(),
						MessageCatalog.getMessage(53), e.getMessage());
			}
		} else if (position == 1) {
			getActivity().startActivity(new Intent(getActivity(), ReceiveMoneyActivity.class));
		}

	}

	@Override
	public void unregister() {
		super.unregisterContext();
		// Drops the stored callback so the listener holds no reference to it after unregistering.
		actionListener = null;
	}

}
