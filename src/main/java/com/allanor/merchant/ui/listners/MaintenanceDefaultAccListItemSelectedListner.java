/*
 * Sets the tapped account as the default wallet account. The tapped item's text is compared with
 * the default alias stored in ApplicationProfileTable. A match shows an alert and stops. Otherwise
 * a progress dialog appears, a TransactionBaseModel carrying the alias becomes the application's
 * current model, and WalletApiClient.setDefaultAccount runs with the callback from the
 * constructor. A WalletException raised in this sequence is shown in an alert with its message.
 */
package com.allanor.merchant.ui.listners;

import app.wallet.remote.WalletApiClient;
import app.wallet.remote.ResultCallback;
import app.data.ApplicationProfileTable;
import app.resources.MessageCatalog;
import app.common.AppUtils;
import app.crypto.error.WalletException;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.CommonListViewActivity;

public class MaintenanceDefaultAccListItemSelectedListner extends BaseListItemSelector{

	private  ResultCallback walletActionListener;
	private WalletApiClient maintenanceServicesActions;
	public MaintenanceDefaultAccListItemSelectedListner(Activity activity, int constantAppType,ResultCallback walletActionListener) {
		super(activity, constantAppType);
		this.walletActionListener = walletActionListener;
		maintenanceServicesActions = new WalletApiClient();		
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		try {

			String selectedAccAlias = parent.getItemAtPosition(position).toString();
			Log.d("MaintenanceDefaultAcc", "selectedAccAlias: " + selectedAccAlias);
			String defaultMwAlia = ApplicationProfileTable.getDefaultMwAccAlias();						
						
			// Blocked only when a non-empty default exists and equals the selection; a null or
			// empty stored default lets any alias through. For example, stored default "A" with
			// tapped "A" shows the alert, while tapped "B" proceeds.
			boolean isValidate = true;
			if(defaultMwAlia != null && defaultMwAlia.length() > 0 && defaultMwAlia.equals(selectedAccAlias)){
				isValidate = false;				
			}
						
			if(!isValidate){
				AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(149),MessageCatalog.getMessage(354));
				return;
			}	
			
			((CommonListViewActivity)getActivity()).showProgress(getActivity(), MessageCatalog.getMessage(205));
			TransactionBaseModel model = new TransactionBaseModel();
			model.setAccountAlias(selectedAccAlias);
			// setDefaultAccount receives no alias argument, so the model carrying the selected
			// alias is installed before the call.
			EotWalletApplication.setCurrentModel(model);			
			maintenanceServicesActions.setDefaultAccount(walletActionListener);
		} catch (WalletException e) {
			e.printStackTrace();
			AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(149),e.getMessage());
		}
		
	}
	
	@Override	
	public void unregister() {
		super.unregisterContext();
		maintenanceServicesActions.listener =null;
		
	}

}
