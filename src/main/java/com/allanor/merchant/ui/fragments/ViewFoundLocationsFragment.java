/*
 * Shows, as a dialog, a list of locations taken from the transaction data stored on
 * EotWalletApplication. onAttach keeps the host activity, and onCreateView reads the LocateUs data
 * and hands both to a LocationListAdapter for the list view.
 */
package com.allanor.merchant.ui.fragments;

import app.ui.adapter.LocationListAdapter;
import app.crypto.error.WalletException;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.LocateUs;

public class ViewFoundLocationsFragment extends DialogFragment {

	public static final String TAG = ViewFoundLocationsFragment.class.getName();

	private Activity activity;
	private ListView listview_found_location;
	private TextView selectedAccount;
	public String selectedAccountStr = "";
	private LocateUs locateUs;

	public ViewFoundLocationsFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only an Activity context is kept; otherwise activity stays null and is passed to the
		// adapter as it is.
		if (context != null && context instanceof Activity) {
			this.activity = (Activity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_view_found_locations, container, false);
		try {
			// A WalletException is only printed, leaving locateUs null when the adapter is built.
			locateUs = EotWalletApplication.getTransactionData();
		} catch (WalletException e) {
			e.printStackTrace();
		}
		listview_found_location = (ListView) v.findViewById(R.id.listview_found_locations);

		LocationListAdapter locationListAdapter = new LocationListAdapter(activity, locateUs);

		listview_found_location.setAdapter(locationListAdapter);
		Dialog dialog = getDialog();
		// Needs a dialog, since getDialog() is null when the fragment is not shown as one.
		// requestFeature must run before the dialog's content is set, which DialogFragment does
		// after onCreateView returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return v;
	}

	public void onDialogButtonClick(DialogInterface dialog, int whichButton, int requestType) {
	}
}
