/*
 * Routes the two rows of a maintenance menu to new CommonListViewActivity screens. Position 0 uses
 * wallet constant 19 and position 1 uses 28. The current activity finishes after each launch, so
 * the menu is replaced rather than stacked. Any other position does nothing.
 */
package com.allanor.merchant.ui.listners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.ui.CommonListViewActivity;

public class MaintenanceListItemSelectedListner extends BaseListItemSelector{

	public MaintenanceListItemSelectedListner(Activity activity, int constantAppType) {
		super(activity, constantAppType);
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				
				
		// From set Default account
		if(position ==0){
			Intent intent = new Intent(getActivity(), CommonListViewActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 19);
			getActivity().startActivity(intent);
			getActivity().finish();
		}
		// Manage Cards
		else if(position == 1){			
			Intent intent = new Intent(getActivity(), CommonListViewActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 28);
			getActivity().startActivity(intent);
			getActivity().finish();
		}
					
	}

	@Override	
	public void unregister() {
		super.unregisterContext();
	}
}
