package com.allanor.merchant.ui.listners;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item clicks are ignored here; the listener only releases its activity reference on unregister.
 */
public class LocationServicesListItemSelectedListner extends BaseListItemSelector{

	public LocationServicesListItemSelectedListner(Activity activity,
			int constantAppType) {
		super(activity, constantAppType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}

	@Override	
	public void unregister() {
		super.unregisterContext();
	}

}
