/*
 * Opens account maintenance screens from a two-row menu. Position 0 starts AddAccountActivity with
 * wallet constant 60, and position 1 starts DeleteAccountActivity with 61. The current activity
 * stays open.
 */
package com.allanor.merchant.ui.listners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.ui.AddAccountActivity;
import com.allanor.merchant.ui.DeleteAccountActivity;

public class MaintnceAppTypeSoleMerCustAccMainteMenuListItemSelectedListner extends BaseListItemSelector {

	public MaintnceAppTypeSoleMerCustAccMainteMenuListItemSelectedListner(Activity activity, int constantAppType) {
		super(activity, constantAppType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// Left null for any other position, and the null check below then skips startActivity, so
		// extra rows are ignored.
		Intent intent = null;
		
		//Add Account 
		if(position ==0){
			intent = new Intent(getActivity(),AddAccountActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 60);			
		}
		
		else if(position ==1){
			intent = new Intent(getActivity(),DeleteAccountActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 61);
		}
		if(intent != null)
			getActivity().startActivity(intent);
	}
	
	@Override	
	public void unregister() {
		super.unregisterContext();
	}
}
