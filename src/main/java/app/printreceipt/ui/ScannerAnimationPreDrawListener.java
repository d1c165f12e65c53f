/*
 * Starts the scanner bar animation once the bar has been measured. The bar is given the frame's
 * width and moved down and back by the frame size less its own height. The motion repeats without
 * end, eases at both ends, and takes three seconds per pass.
 */
package app.printreceipt.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.allanor.merchant.ui.QRCodeScannerActivity;

 public class ScannerAnimationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
		public final QRCodeScannerActivity activity;
		public final int size;

		public ScannerAnimationPreDrawListener(QRCodeScannerActivity activity, int size) {
			this.activity = activity;
			this.size = size;
		}

		@Override
		public boolean onPreDraw() {
			// Removed first so the animation is set up on the first frame only and is not
			// restarted on every draw.
			activity.scannerBar.getViewTreeObserver().removeOnPreDrawListener(this);
			activity.scannerBar.getLayoutParams().width = size;
			final int barHeight = activity.scannerBar.getMeasuredHeight();
			activity.scannerBar.requestLayout();

			// For a 600-pixel frame and an 8-pixel bar, the bar travels from 0 to 592, so its
			// bottom edge reaches the frame's bottom.
			ObjectAnimator animator = ObjectAnimator.ofFloat(activity.scannerBar, "translationY", size - barHeight);
			animator.setRepeatMode(ValueAnimator.REVERSE);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.setDuration(3000L);
			animator.start();

			return true;
		}
	}
