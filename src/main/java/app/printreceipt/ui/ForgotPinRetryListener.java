/*
 * View click listener that sets pinDialogOpen on the activity before calling requestOtp, so the
 * flag is already true while that call runs.
 */
package app.printreceipt.ui;

import android.view.View;

import com.allanor.merchant.ui.ForgotPinActivity;

public class ForgotPinRetryListener implements View.OnClickListener
{
	public final ForgotPinActivity activity;

	public ForgotPinRetryListener(ForgotPinActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.pinDialogOpen = true;
		activity.requestOtp();
	}
}
