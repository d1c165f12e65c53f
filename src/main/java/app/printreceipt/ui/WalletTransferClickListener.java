/*
 * Dialog listener for WalletToBankTransferActivity. Only the positive button acts: it dismisses
 * the dialog and checks the rb_ssp option in the currency radio group. Other clicks do nothing
 * here.
 */
package app.printreceipt.ui;

import android.view.View;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.WalletToBankTransferActivity;

import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;

public class WalletTransferClickListener implements DialogClickListener
{
	public final WalletToBankTransferActivity activity;

	public WalletTransferClickListener(WalletToBankTransferActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogPlus dialog, View view)
	{
		if (view.getId() == R.id.positive_btn)
		{
			dialog.dismiss();
			activity.currencyGroup.check(R.id.rb_ssp);
		}
	}
}
