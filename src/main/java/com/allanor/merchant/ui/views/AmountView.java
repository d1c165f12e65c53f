/*
 * Shows a currency, an amount and a decimal part from an inflated layout, and can make the whole
 * block blink on a repeating timer. startBlinking sets up a Handler and a Runnable that reapply
 * one fade animation to the root layout and repost themselves every blinkInterval. The attach and
 * detach callbacks remove and repost that Runnable, so the loop pauses while the view is off
 * screen and resumes when it returns. Both string arrays must be set through their setters before
 * startBlinking does anything.
 */
package com.allanor.merchant.ui.views;

import app.widgets.AmountViewClickListener;
import app.widgets.AmountAnimationListener;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allanor.merchant.R;

public class AmountView extends LinearLayout {
	public LinearLayout rootLayout;
	public TextView currencyView;
	public TextView amountView;
	public TextView decimalView;
	public String amountStrings[];
	public String currencyStrings[];

	/**
	 * Milliseconds between blink restarts: 3 * 1000 = 3000.
	 */
	public long blinkInterval = 3 * 1000;
	public boolean loopEnabled = true;
	public AlphaAnimation blinkAnimation;

	public Handler handler;
	public boolean animationStarted;
	public Runnable blinkRunnable;

	public AmountView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		View v = LayoutInflater.from(context).inflate(R.layout.amount_view_layout, this);
		currencyView = (TextView) v.findViewById(R.id.tv_currency);
		amountView = (TextView) v.findViewById(R.id.tv_amount);
		decimalView = (TextView) v.findViewById(R.id.tv_amount_decimal);
		rootLayout = (LinearLayout) v.findViewById(R.id.view_root);
		rootLayout.setOnClickListener(new AmountViewClickListener(this));

		// One blink fades alpha from 1 to 0 in 500 ms, then the single reverse repeat fades it
		// back, about 1000 ms in all, well inside the 3000 ms interval.
		blinkAnimation = new AlphaAnimation(1, 0);
		blinkAnimation.setDuration(500); // for 500 ms
		blinkAnimation.setRepeatCount(1);
		blinkAnimation.setRepeatMode(Animation.REVERSE);
		blinkAnimation.setAnimationListener(new AmountAnimationListener(this));

	}

	public void startBlinking() {
		// Starts the loop at most once. If either array is still null nothing starts and the flag
		// stays false, so a later call can try again.
		if (animationStarted)
			return;
		if (amountStrings != null && currencyStrings != null) {
			// A Handler created this way binds to the calling thread's Looper, so this must run on
			// a thread that has one, normally the UI thread.
			handler = new Handler();
			blinkRunnable = new Runnable() {
				public void run() {
					// Restart the blink and schedule the next one
					rootLayout.clearAnimation();
					rootLayout.setAnimation(blinkAnimation);
					handler.postDelayed(blinkRunnable, blinkInterval);
				}
			};
			animationStarted = true;
			rootLayout.setAnimation(blinkAnimation);
			// The first restart fires after 100 ms; after that the Runnable reposts itself every
			// blinkInterval.
			handler.postDelayed(blinkRunnable, 100);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (animationStarted && handler != null && blinkRunnable != null) {
			// Removing the pending post first leaves only one in the queue, so reattaching never
			// doubles the blink rate.
			handler.removeCallbacks(blinkRunnable);
			handler.postDelayed(blinkRunnable, blinkInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (handler != null && blinkRunnable != null)
			handler.removeCallbacks(blinkRunnable);
		super.onDetachedFromWindow();
	}

	public void setAmountStrings(String[] amountStrings) {
		this.amountStrings = amountStrings;
	}

	public void setCurrencyStrings(String[] currencyStrings) {
		this.currencyStrings = currencyStrings;
	}

}
