/*
 * Dismiss listener for a ForgotPinActivity dialog that sets the activity's messageText reference
 * to null whenever the dialog closes, by any means.
 */
package app.printreceipt.ui;

import android.content.DialogInterface;

import com.allanor.merchant.ui.ForgotPinActivity;

public class ForgotPinDialogDismissListener implements DialogInterface.OnDismissListener
{
	public final ForgotPinActivity activity;

	public ForgotPinDialogDismissListener(ForgotPinActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		activity.messageText = null;
	}
}
