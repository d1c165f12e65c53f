/*
 * Handles the customer maintenance menu. Positions 1, 3 and 4 open CommonListViewActivity with
 * wallet constants 30, 32 and 33, and positions 0 and 2 show a "Future Implementation" toast.
 * Position 5 shows a progress dialog and asks a WalletApiClient to update the profile with the
 * callback given at construction. unregister calls unregisterContext and clears the client's
 * listener.
 */
package com.allanor.merchant.ui.listners;

import app.wallet.remote.WalletApiClient;
import app.wallet.remote.ResultCallback;
import app.resources.MessageCatalog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.allanor.merchant.ui.CommonListViewActivity;

public class MaintnceAppTypeCustListItemSelectedListner extends BaseListItemSelector{

	private WalletApiClient maintenanceServicesActions;
	private ResultCallback walletActionListener;
		
	@Override
	public void unregister() {
		super.unregisterContext();
		maintenanceServicesActions.listener = null;		
	}

	public MaintnceAppTypeCustListItemSelectedListner(Activity activity, int constantAppType,ResultCallback walletActionListener) {
		super(activity, constantAppType);
		this.walletActionListener = walletActionListener;
		maintenanceServicesActions = new WalletApiClient();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Two independent if chains run for each tap. Positions 4 and 5 pass this first chain
		// without a match and are handled only by the second, while positions 0 to 3 match nothing
		// in the second.
		if(position !=0){
					
			//Change Pin   list
			if(position ==1){
				Intent intent = new Intent(getActivity(), CommonListViewActivity.class);
				intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 30);
				getActivity().startActivity(intent);
			}
			// Manage Cards List			
			else if(position == 2){
				Toast.makeText(getActivity(), "Future Implementation", Toast.LENGTH_SHORT).show();
			}
			// Manage Account List			
			else if(position == 3){
				Intent intent = new Intent(getActivity(), CommonListViewActivity.class);
				intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 32);
				getActivity().startActivity(intent);
			}
		}
		else{
			Toast.makeText(getActivity(), "Future Implementation", Toast.LENGTH_SHORT).show();
		}
				
		
		// For position 5, for example, the first chain does nothing because 5 is neither 0, 1, 2
		// nor 3, and this chain then starts the profile update.
		if(position ==4){
			Intent intent = new Intent(getActivity(), CommonListViewActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 33);
			getActivity().startActivity(intent);
		}
		else if(position == 5){
			((CommonListViewActivity)getActivity()).showProgress(getActivity(),MessageCatalog.getMessage(329));
			// The boolean true is passed straight to updateProfile; this method waits for no
			// result and only hands over walletActionListener.
			maintenanceServicesActions.updateProfile(walletActionListener, true);
		}
	}
}
