/*
 * Handles a tap on a list of card aliases. The tapped item's text becomes the alias of a new
 * CardMaintenance, which is stored as the application's current model. ConfirmCardRegActivity is
 * then started with wallet constant 57 while the list activity finishes. The alias travels through
 * the shared current model, not through the intent extras.
 */
package com.allanor.merchant.ui.listners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.CardMaintenance;
import com.allanor.merchant.ui.ConfirmCardRegActivity;

public class MainAppTypSolMerCustConfrmCrdRegListItemSelectedListner extends BaseListItemSelector{

	public MainAppTypSolMerCustConfrmCrdRegListItemSelectedListner(Activity activity,
			int constantAppType) {
		super(activity, constantAppType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The adapter item's toString is taken as the alias, so the adapter must hold items whose
		// text is the alias itself.
		String cardAlias = parent.getItemAtPosition(position).toString();
		CardMaintenance model = new CardMaintenance();
		model.setCardAlias(cardAlias);
		EotWalletApplication.setCurrentModel(model);
		
		Intent intent = new Intent(getActivity(),ConfirmCardRegActivity.class);
		intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 57);
		getActivity().startActivity(intent);
		// Finishing here removes the list from the back stack, so going back skips it.
		getActivity().finish();
	}

	@Override	
	public void unregister() {
		super.unregisterContext();
	}

}
