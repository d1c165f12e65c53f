/*
 * Starts ChangePinMenuActivity for any tapped row, adding an integer "type" extra of 3, 5 or 8 for
 * positions 0, 1 and 2.
 */
package com.allanor.merchant.ui.listners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.ui.ChangePinMenuActivity;

public class MaintnceAppTypeSoleMerCustChangePinMenuListItemSelectedListner  extends BaseListItemSelector{

	public MaintnceAppTypeSoleMerCustChangePinMenuListItemSelectedListner(
			Activity activity, int constantAppType) {
		super(activity, constantAppType);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The intent is built before the position check, so a position past 2 still starts the
		// screen, only without a "type" extra.
		Intent intent = new Intent(getActivity(),ChangePinMenuActivity.class);
		
		if(position ==0){
			intent.putExtra("type", 3);
		}
		else if(position ==1){
			intent.putExtra("type", 5);						
		}
		else if(position ==2){
			intent.putExtra("type", 8);			
		}
		getActivity().startActivity(intent);							
	}
	
	@Override	
	public void unregister() {
		super.unregisterContext();
	}

}
