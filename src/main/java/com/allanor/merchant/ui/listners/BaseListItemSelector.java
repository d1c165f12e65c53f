package com.allanor.merchant.ui.listners;

import android.app.Activity;
import android.widget.AdapterView;

/**
 * Base {@code BaseListItemSelector} class for all list item selector classes
 * 
 */
public abstract class BaseListItemSelector
implements AdapterView.OnItemClickListener {

	private Activity activity;

	private int featureSelected;

	/**
	 * activity stays set until unregisterContext clears it.
	 */
	public BaseListItemSelector(Activity activity, int featureSelected) {
		this.featureSelected = featureSelected;
		this.activity = activity;
	}

	/**
	 * Get the activity registered
	 * 
	 * @return The Activity instance registered.
	 */
	public Activity getActivity() {
		return activity;
	}

	public int getFeatureSelected() {
		return featureSelected;
	}

	/**
	 * Unregister callbacks of host to avoid memory leak
	 */
	public abstract void unregister();

	/**
	 * Unregister host activity to avoid memory leak
	 */
	public void unregisterContext() {
		// After this, getActivity() returns null. Any click handler that still runs would
		// dereference null.
		activity = null;
	}

}
