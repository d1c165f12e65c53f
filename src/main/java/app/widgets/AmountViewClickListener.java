/*
 * Click handler that toggles blinking on an amount view: while blinking runs, it clears the
 * started flag and removes the pending blink callback from the view's handler; otherwise it asks
 * the view to start blinking.
 */
package app.widgets;

import android.os.Handler;
import android.view.View;

import com.allanor.merchant.ui.views.AmountView;

public class AmountViewClickListener implements View.OnClickListener {

    public final AmountView amountView;

    public AmountViewClickListener(AmountView amountView) {
        this.amountView = amountView;
    }

    @Override
    public void onClick(View v) {
        if (this.amountView.animationStarted) {
            Handler handler = amountView.handler;
            if (handler != null) {
                this.amountView.animationStarted = false;
                handler.removeCallbacks(this.amountView.blinkRunnable);
            }
        } else {
            amountView.startBlinking();
        }
    }
}
