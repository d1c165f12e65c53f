/*
 * Handles a tap on a list of biller types. The current model, read as a BillPayment, supplies an
 * ordered map of biller type ids to names, and the tapped position picks the id at that index. If
 * TransactionRequester.hasBillers accepts that id, it is stored in the model and
 * BillPaymentActivity opens with wallet constant 16. Otherwise a "Billers not available" alert
 * appears, and its positive button just dismisses it. A WalletException is shown in an alert with
 * its message.
 */
package com.allanor.merchant.ui.listners;

import app.wallet.remote.TransactionRequester;
import app.dialog.DialogPlus;
import app.dialog.DialogClickListener;
import app.resources.MessageCatalog;
import app.common.AppUtils;
import app.crypto.error.WalletException;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BillPayment;
import com.allanor.merchant.ui.BillPaymentActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OthrBanSerBillPaymentListItemSelectedListner extends BaseListItemSelector{


	private TransactionRequester otherBankingServicesActions;
			
	public OthrBanSerBillPaymentListItemSelectedListner(Activity activity, int constantAppType) {
		super(activity, constantAppType);
		otherBankingServicesActions = new TransactionRequester();		
	}

	@Override	
	public void unregister() {
		super.unregisterContext();
		otherBankingServicesActions.listener =null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		try {
				
			BillPayment billPayment = EotWalletApplication.getCurrentModel();
			
			LinkedHashMap<Integer, String> billerTypesMap = billPayment.getBillerTypes();
			// Copying the LinkedHashMap's key set keeps insertion order, so row i maps to the i-th
			// inserted biller type, and the list rows must come from the same map in the same
			// order. For example, keys inserted as 7, 3, 9 make position 1 select id 3.
			ArrayList<Integer> keys = new ArrayList<Integer>(billerTypesMap.keySet());			
			
			int key =keys.get(position);
									
			if(otherBankingServicesActions.hasBillers(key)){
				
				billPayment.setBillerTypeId(key);
				// The same instance is set again so that the current model holds the chosen biller
				// type id when BillPaymentActivity starts.
				EotWalletApplication.setCurrentModel(billPayment);
									
				Intent intent = new Intent(getActivity(),BillPaymentActivity.class);
				intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 16);
				getActivity().startActivity(intent);
			}
			else{
				
				// Reacts only to the positive button by dismissing the dialog; any other view id
				// falls through the switch untouched.
				DialogClickListener dialogClickListener = new  DialogClickListener() {					
					@Override
					public void onClick(final DialogPlus dialog, View view) {
						switch (view.getId()) {
							
						case R.id.positive_btn:
							dialog.dismiss();
							break;
						}
					}
				};	
				
				String body = "Billers not available";   
				AppUtils.showAlertWithPositive(getActivity(),MessageCatalog.getMessage(336),body,MessageCatalog.getMessage(3),dialogClickListener);
			}
			
										
		} catch (WalletException e) {
			e.printStackTrace();
			AppUtils.showAlertWithConfirm(getActivity(),MessageCatalog.getMessage(336),e.getMessage());
		}				
	}
		
}
