/*
 * Sole-merchant variant of the last-receipt list with four rows. Positions 0 to 3 map to request
 * ids 128, 90, 82 and 80. A progress dialog then appears on the hosting CommonListViewActivity,
 * and a LastTxnReceiptRequest sends the id with the stored ResultCallback. unregister calls the
 * base class's unregisterContext and then clears the request's listener.
 */
package com.allanor.merchant.ui.listners;

import app.wallet.remote.LastTxnReceiptRequest;
import app.wallet.remote.ResultCallback;
import app.resources.MessageCatalog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.ui.CommonListViewActivity;

public class LstReptAppTypSolMerchListItemSelectedListner extends BaseListItemSelector {

	private ResultCallback actionListener;
	private LastTxnReceiptRequest paymentHistoryActions;
		
	@Override
	public void unregister() {
		super.unregisterContext();
		paymentHistoryActions.listener = null;
	}

	public LstReptAppTypSolMerchListItemSelectedListner(Activity activity, int constantAppType,ResultCallback actionListener) {
		super(activity, constantAppType);
		this.actionListener = actionListener;
		paymentHistoryActions = new LastTxnReceiptRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		// Stays 0 only on the default path, which returns, so any request that is sent carries one
		// of the four ids.
		int requestId = 0;
		
		// Receipt request id for the selected list position
		switch(position){
	
		case 0:			
			requestId =128 ;	
			break;
	
		case 1:			
			requestId = 90;
			break;
				
		case 2:		
			requestId = 82;
			break;				
		case 3:			
			requestId = 80;	
			break;	
			
		default:
			return;		
		}		
		
		((CommonListViewActivity)getActivity()).showProgress(getActivity(), MessageCatalog.getMessage(349));
		paymentHistoryActions.requestLastReceipt(actionListener,requestId);
			
	}
}
