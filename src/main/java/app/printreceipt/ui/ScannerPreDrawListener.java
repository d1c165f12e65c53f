/*
 * Sizes the square scanner frame once its image view has been measured and starts the frame's
 * animation. It then passes the computed size to a pre-draw listener on the scanner bar, so the
 * bar's sweep matches the frame.
 */
package app.printreceipt.ui;

import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.QRCodeScannerActivity;

public class ScannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
		public final QRCodeScannerActivity activity;
		public final ImageView imageView;

		public ScannerPreDrawListener(QRCodeScannerActivity activity, ImageView imageView) {
			this.activity = activity;
			this.imageView = imageView;
		}

		@Override
		public boolean onPreDraw() {
			imageView.getViewTreeObserver().removeOnPreDrawListener(this);
			int measuredWidth = imageView.getMeasuredWidth();
			// The scanner frame is the measured width less 40 percent of it
			final int size = measuredWidth - measuredWidth / 100 * 40;
			// The division truncates before multiplying: a width of 1080 gives 1080 - 10 * 40 =
			// 680 rather than 648, and a width under 100 keeps its full size.
			imageView.getLayoutParams().height = size;
			imageView.getLayoutParams().width = size;
			imageView.requestLayout();

			Animation scannerAnim = AnimationUtils.loadAnimation(activity, R.anim.scanner_anim);
			imageView.startAnimation(scannerAnim);

			activity.scannerBar.getViewTreeObserver().addOnPreDrawListener(new ScannerAnimationPreDrawListener(activity, size));
			return true;

		}
	}
