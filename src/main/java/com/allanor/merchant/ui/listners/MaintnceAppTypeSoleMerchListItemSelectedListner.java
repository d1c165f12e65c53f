/*
 * Drives the sole-merchant maintenance menu of eight rows, positions 0 to 7. Rows 1, 2, 4 and 5
 * open CommonListViewActivity with wallet constants 21, 22, 24 and 25, and rows 0 and 3 show a
 * "Future Implementation" toast. Row 6 shows a progress dialog and calls
 * WalletApiClient.updateProfile with the callback from the constructor, and row 7 opens
 * ConfigureDeviceActivity. Only row 6 uses the WalletApiClient, and unregister clears that
 * client's listener after calling unregisterContext.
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
import com.allanor.merchant.ui.ConfigureDeviceActivity;

public class MaintnceAppTypeSoleMerchListItemSelectedListner extends BaseListItemSelector {

	private WalletApiClient maintenanceServicesActions;
	private ResultCallback walletActionListener;
	

	/**
	 * The WalletApiClient is created once per listener and reused for every profile sync tap.
	 */
	public MaintnceAppTypeSoleMerchListItemSelectedListner(Activity activity, int constantAppType,ResultCallback walletActionListener) {
		super(activity, constantAppType);
		this.walletActionListener = walletActionListener;
		maintenanceServicesActions = new WalletApiClient();
	}

	@Override	
	public void unregister() {
		super.unregisterContext();
		maintenanceServicesActions.listener = null;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	
		
		//Changed Profile list
		if(position ==0){
			Toast.makeText(getActivity(), "Future Implementation", Toast.LENGTH_SHORT).show();
		}
		// Change Pin list             
		else if(position ==1){
			Intent intent = new Intent(getActivity(), CommonListViewActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 21);
			getActivity().startActivity(intent);
		}
		//Manage Card list   			
		else if(position == 2){
			Intent intent = new Intent(getActivity(), CommonListViewActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 22);
			getActivity().startActivity(intent);
		}
		// Manage Account list
		else if(position == 3){
			Toast.makeText(getActivity(), "Future Implementation", Toast.LENGTH_SHORT).show();		
		}
		//Set Default list
		else if(position == 4){
			Intent intent = new Intent(getActivity(), CommonListViewActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 24);
			getActivity().startActivity(intent);
		}
		// Upgrade Account list		
		else if(position == 5){
			Intent intent = new Intent(getActivity(), CommonListViewActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 25);
			getActivity().startActivity(intent);
		}
		//Profile Sync
		else if(position == 6){
			((CommonListViewActivity)getActivity()).showProgress(getActivity(),MessageCatalog.getMessage(329));
			// The cast on the line above needs the hosting activity to be a
			// CommonListViewActivity; this method reads no result and only hands over
			// walletActionListener.
			maintenanceServicesActions.updateProfile(walletActionListener, true);
		}
		else if(position == 7){
			getActivity().startActivity(new Intent(getActivity(), ConfigureDeviceActivity.class));
		}
		
	}

}
