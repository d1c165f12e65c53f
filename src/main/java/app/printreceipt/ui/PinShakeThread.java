/*
 * Resets the PIN entry of TransactionPinDialogActivity and gives feedback: it empties the entered
 * PIN, redraws the code view for zero digits, shakes the keyboard with an accelerate-decelerate
 * shake animation, and vibrates.
 */
package app.printreceipt.ui;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.TransactionPinDialogActivity;

import app.util.format.AmountFormatter;

public class PinShakeThread extends Thread
{
	public final TransactionPinDialogActivity activity;

	public PinShakeThread(TransactionPinDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override public void run()
	{
		activity.enteredPin = "";
		activity.pinCodeView.refresh("".length());
		Animation shake = AnimationUtils
				.loadAnimation(activity, R.anim.shake);
		shake.setInterpolator(new AccelerateDecelerateInterpolator());
		activity.keyboardView.startAnimation(shake);
		AmountFormatter.vibrate(activity);
	}
}
