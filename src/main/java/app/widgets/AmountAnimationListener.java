/*
 * Animation listener that, each time an animation repeats, switches an amount view between two
 * stored currency and amount pairs and shows the chosen amount split into whole and decimal parts;
 * start and end do nothing.
 */
package app.widgets;

import android.text.TextUtils;
import android.view.animation.Animation;

import java.util.Locale;

import com.allanor.merchant.ui.views.AmountView;

public class AmountAnimationListener implements Animation.AnimationListener {

    public final AmountView amountView;

    public AmountAnimationListener(AmountView amountView) {
        this.amountView = amountView;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
          }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Both arrays need at least two entries, since indexes 0 and 1 are read.
        if (this.amountView.amountStrings != null && this.amountView.currencyStrings != null) {
            this.amountView.loopEnabled = !this.amountView.loopEnabled;
            // The flag is toggled before the index is chosen, so successive repeats alternate
            // between entries 0 and 1.
            int index = this.amountView.loopEnabled ? 0 : 1;
            String currencyValue = this.amountView.currencyStrings[index];
            String amountValue = this.amountView.amountStrings[index];
            // The US locale fixes the separators: "1234.5" becomes "1,234.50" and is shown as
            // "1,234" and ".50".
            String formattedAmount = String.format(Locale.US, "%,.2f", Double.parseDouble(amountValue));
            if (!TextUtils.isEmpty(formattedAmount)) {
                if (formattedAmount.contains(".")) {
                    String[] split = formattedAmount.split("\\.");
                    this.amountView.amountView.setText(split[0]);
                    this.amountView.decimalView.setText('.' + split[1]);
                } else {
                    this.amountView.amountView.setText(formattedAmount);
                    this.amountView.decimalView.setText(".00");
                }
            }
            this.amountView.currencyView.setText(currencyValue);
        }
    }
}
