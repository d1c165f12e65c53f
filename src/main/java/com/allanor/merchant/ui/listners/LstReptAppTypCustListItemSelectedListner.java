/*
 * Maps a tapped row of the customer last-receipt list to a numeric receipt request id. It then
 * shows a progress dialog on the hosting CommonListViewActivity and asks a LastTxnReceiptRequest
 * to fetch that receipt, handing it the ResultCallback given at construction. unregister only
 * clears the listener field of the request object.
 */
package com.allanor.merchant.ui.listners;

import app.wallet.remote.LastTxnReceiptRequest;
import app.wallet.remote.ResultCallback;
import app.resources.MessageCatalog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.ui.CommonListViewActivity;

public class LstReptAppTypCustListItemSelectedListner  extends BaseListItemSelector {

	private ResultCallback actionListener;
	private LastTxnReceiptRequest paymentHistoryActions;
		
	@Override
	public void unregister() {
		paymentHistoryActions.listener = null;
	}

	public LstReptAppTypCustListItemSelectedListner(Activity activity, int constantAppType,ResultCallback actionListener) {
		super(activity, constantAppType);
		this.actionListener = actionListener;
		paymentHistoryActions = new LastTxnReceiptRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		// 116 is the starting value, so positions 0 and 3 both send 116 because their cases only
		// break.
		int requestId = 116;
		
		switch(position){
		
		//Last Deposit
		case 0:			
			break;
		
		//Regarding Last Deposit
		case 1:
			requestId =115 ;
			break;
		//Merchant Payment
		case 2:
			requestId =82;
			break;
			
		//P2P Payment
		case 3:			
			break;
		//Last Mobile Topup
		case 4:
			requestId = 80; 
			break;			
		
		//Bill Payment
		case 5:
			requestId =55 ;
			break;
		//Sale Receipt
		case 6:			
			requestId =128;	
			break;					
		// Any position outside 0 to 6 returns before the progress dialog, so no request is made.
		default:
			return;		
		}		
		
		((CommonListViewActivity)getActivity()).showProgress(getActivity(), MessageCatalog.getMessage(349));
		paymentHistoryActions.requestLastReceipt(actionListener,requestId);
			
	}

}
