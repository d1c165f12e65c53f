/*
 * Opens card maintenance screens from a three-row menu without finishing it. Position 0 starts
 * AddCardActivity with wallet constant 56, position 1 starts CommonListViewActivity with 57, and
 * position 2 starts DeleteCardActivity with 58.
 */
package com.allanor.merchant.ui.listners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.ui.AddCardActivity;
import com.allanor.merchant.ui.CommonListViewActivity;
import com.allanor.merchant.ui.DeleteCardActivity;

public class MaintnceAppTypeSoleMerCustCardMainteMenuListItemSelectedListner extends BaseListItemSelector {

	public MaintnceAppTypeSoleMerCustCardMainteMenuListItemSelectedListner(
			Activity activity, int constantAppType) {
		super(activity, constantAppType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = null;
		
		//Add Card 
		if(position ==0){
			intent = new Intent(getActivity(),AddCardActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 56);			
		}
		
		//Update Card 
		else if(position ==1){
			intent = new Intent(getActivity(),CommonListViewActivity.class);
			// 57 is the same constant the card-alias listener in this package passes to
			// ConfirmCardRegActivity.
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS,57);				
		}
		
		//Delete Card 
		else if(position ==2){
			intent = new Intent(getActivity(),DeleteCardActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 58);				
		}
				
		// Positions other than 0 to 2 leave intent null, so nothing starts.
		if(intent != null)
			getActivity().startActivity(intent);
	}

	@Override	
	public void unregister() {
		super.unregisterContext();
	}

}
