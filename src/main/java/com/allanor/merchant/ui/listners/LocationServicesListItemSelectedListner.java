package com.allanor.merchant.ui.listners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.ui.LocateUsActivity;

/**
 * Every row opens the locate-us screen; the listener releases its activity reference on unregister.
 */
public class LocationServicesListItemSelectedListner extends BaseListItemSelector{

	public LocationServicesListItemSelectedListner(Activity activity,
			int constantAppType) {
		super(activity, constantAppType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every locator opens the locate-us screen, where the location type is picked.
		getActivity().startActivity(new Intent(getActivity(), LocateUsActivity.class));
	}

	@Override	
	public void unregister() {
		super.unregisterContext();
	}

}
