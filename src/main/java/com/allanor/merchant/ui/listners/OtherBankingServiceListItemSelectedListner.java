/*
 * Starts one of four banking services from a menu. For the sale, cash-sending and bill-payment
 * rows it builds a new Sale, SMSCash or BillPayment model. It copies the alias type and account
 * alias from the current model into it and installs it as the application's current model before
 * launching the next screen with a wallet constant. The cash pick-up row just opens
 * CommonListViewActivity with constant 13. A WalletException during these steps is only printed,
 * so the tap then does nothing visible.
 */
package com.allanor.merchant.ui.listners;

import app.crypto.error.WalletException;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.BillPayment;
import com.allanor.merchant.model.SMSCash;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.CommonListViewActivity;
import com.allanor.merchant.ui.SaleOtherBnkSerActivity;
import com.allanor.merchant.ui.SmsCashActivity;

public class OtherBankingServiceListItemSelectedListner extends BaseListItemSelector{

	public OtherBankingServiceListItemSelectedListner(Activity activity, int constantAppType) {
		super(activity, constantAppType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	try {
				
			// Sales Request
		if (position == 0) {
			
			// The current model must already hold the chosen account, since its alias type and
			// alias are carried over; the new model starts with just these two fields copied from
			// it.
			TransactionBaseModel tempModel = EotWalletApplication.getCurrentModel();
			
			TransactionBaseModel model = new Sale();
			model.setAliasType(tempModel.getAliasType());
			model.setAccountAlias(tempModel.getAccountAlias());
			EotWalletApplication.setCurrentModel(model);
							
			Intent intent = new Intent(getActivity(),SaleOtherBnkSerActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 11);
			getActivity().startActivity(intent);
				

		} 
			// Send Cash Request
		else if (position == 1) {
				
			TransactionBaseModel tempModel = EotWalletApplication.getCurrentModel();

			TransactionBaseModel model = new SMSCash();
			model.setAliasType(tempModel.getAliasType());
			model.setAccountAlias(tempModel.getAccountAlias());
			EotWalletApplication.setCurrentModel(model);			
			
			Intent intent = new Intent(getActivity(),SmsCashActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 12);			
			getActivity().startActivity(intent);
				

		} 
		// Cash Pick Up List
		else if (position == 2) {
				
			Intent intent = new Intent(getActivity(),CommonListViewActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 13);
			getActivity().startActivity(intent);				
		} 
			
		// Bill Payment Instrument
		else if (position == 3) {
				
			// A BillPayment is installed before the biller list opens with constant 16; the
			// biller-type listener in this package reads the current model back as a BillPayment.
			TransactionBaseModel tempModel = EotWalletApplication.getCurrentModel();
			
			TransactionBaseModel model = new BillPayment();
			model.setAliasType(tempModel.getAliasType());
			model.setAccountAlias(tempModel.getAccountAlias());
			EotWalletApplication.setCurrentModel(model);
			
			Intent intent = new Intent(getActivity(),CommonListViewActivity.class);
			intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 16);
			getActivity().startActivity(intent);
		    
		}
	
	} catch (WalletException e) {
			// No alert is shown here, so on failure the user stays on this menu with no message.
			e.printStackTrace();
		}
		
	}
	
	@Override	
	public void unregister() {
		super.unregisterContext();
}
}
