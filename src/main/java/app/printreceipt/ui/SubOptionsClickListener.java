/*
 * Dialog listener for SubOptionsActivity that records the user's choice on the application object,
 * then opens AccountListActivity with TAG_WALLET_CONSTANTS set to 2.
 */
package app.printreceipt.ui;

import android.content.Intent;
import android.view.View;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.ui.AccountListActivity;
import com.allanor.merchant.ui.SubOptionsActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;

public class SubOptionsClickListener implements DialogClickListener
{
	public final SubOptionsActivity activity;

	public SubOptionsClickListener(SubOptionsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogPlus dialog, View view)
	{
		// positive_btn sets the choice to true and amount_label sets it to false; any other view
		// leaves the stored choice as it was but still dismisses and navigates.
		if (view.getId() == R.id.positive_btn)
		{
			EotWalletApplication.instance.setPositiveChoice(true);
		}
		else if (view.getId() == R.id.amount_label)
		{
			EotWalletApplication.instance.setPositiveChoice(false);
		}
		dialog.dismiss();
		Intent intent = new Intent(activity, AccountListActivity.class);
		intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 2);
		activity.startActivity(intent);
	}
}
