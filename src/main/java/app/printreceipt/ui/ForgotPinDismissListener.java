/*
 * View click listener that closes whatever dialog the activity's dialog field holds when the click
 * happens, not at construction.
 */
package app.printreceipt.ui;

import android.view.View;

import com.allanor.merchant.ui.ForgotPinActivity;

public class ForgotPinDismissListener implements View.OnClickListener
{
	public final ForgotPinActivity activity;

	public ForgotPinDismissListener(ForgotPinActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.dialog.dismiss();
	}
}
