/*
 * Removes one product row from the receipt screen but always keeps at least one. With one item or
 * fewer it only shows a toast. Otherwise it drops the model from productList, refreshes the
 * balance, and removes the row view from viewList and from the container layout.
 */
package app.printreceipt.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allanor.merchant.model.MerchantModel;
import com.allanor.merchant.ui.PrintReceiptActivity;

public final class RemoveItemClickListener implements View.OnClickListener {
    public final PrintReceiptActivity activity;
    public final MerchantModel model;
    public final TextView quantityView;
    public final View itemRow;
    public RemoveItemClickListener(final PrintReceiptActivity activity, final MerchantModel model, final TextView quantityView, final View itemRow) {
        this.activity = activity;
        this.model = model;
        this.quantityView = quantityView;
        this.itemRow = itemRow;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.productList.size() <= 1) {
            Toast.makeText(this.activity, "Minimum one item required to print", Toast.LENGTH_SHORT).show();
        } else {
            // The model leaves productList before showBalance is called, and the row view leaves
            // both viewList and the on-screen container, so the two stay matched.
            this.activity.productList.remove(this.model);
            this.activity.showBalance(this.quantityView);
            this.activity.viewList.remove(this.itemRow);
            LinearLayout container = this.activity.productQuantityContainer;
            container.removeView(this.itemRow);
        }
    }
}
