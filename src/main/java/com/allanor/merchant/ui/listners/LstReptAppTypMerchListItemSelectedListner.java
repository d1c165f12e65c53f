/*
 * Turns a tap on the merchant last-receipt list into a receipt request. Each of the positions 0
 * through 6 picks its own request id. A progress dialog then appears on the hosting
 * CommonListViewActivity, and the LastTxnReceiptRequest built in the constructor is called with
 * that id and the ResultCallback passed in. unregister drops both the stored callback and the
 * request's listener.
 */
package com.allanor.merchant.ui.listners;

import app.wallet.remote.LastTxnReceiptRequest;
import app.wallet.remote.ResultCallback;
import app.resources.MessageCatalog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.ui.CommonListViewActivity;

public class LstReptAppTypMerchListItemSelectedListner  extends BaseListItemSelector {

	private ResultCallback actionListener;
	private LastTxnReceiptRequest paymentHistoryActions;
		
	@Override
	public void unregister() {
		
		actionListener = null;
		paymentHistoryActions.listener = null;
		
	}

	public LstReptAppTypMerchListItemSelectedListner(Activity activity, int constantAppType,ResultCallback actionListener) {
		super(activity, constantAppType);
		this.actionListener = actionListener;
		paymentHistoryActions = new LastTxnReceiptRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		// Every handled case overwrites this 0 and other positions return at default, so 0 is
		// never sent.
		int requestId = 0;
		
		switch(position){
	
		//Sale Receipt
		case 0:			
			requestId =128 ;	
			break;
	
		//Last Deposit
		case 1:			
			requestId = 116;
			break;
		
		//Regarding Last Deposit
		case 2:
			requestId = 115;
			break;
			
		//Merchant Payment
		case 3:			
			requestId =82;
			break;
			
		//P2P Payment
		case 4:		
			requestId = 90;
			break;			
		
		//Bill Payment
		case 5:			
			requestId = 126;	
			break;	
		//Last Mobile Topup
		case 6:
			requestId =80;					
			break;
			
		// Positions past 6 leave without a dialog or a request.
		default:
			return;		
		}		
		
		((CommonListViewActivity)getActivity()).showProgress(getActivity(), MessageCatalog.getMessage(349));
		// The cast just above needs the hosting activity to be a CommonListViewActivity; this call
		// hands over the callback stored by the constructor.
		paymentHistoryActions.requestLastReceipt(actionListener,requestId);
			
	}
}
