/*
 * Mirrors the merchant adapter's selection events into the activity's shared productList, which
 * the print dialogs later read. Selecting a model adds it and unselecting removes it.
 */
package app.printreceipt.ui;

import com.allanor.merchant.model.MerchantModel;
import com.allanor.merchant.ui.PrintReceiptActivity;

import app.ui.adapter.MerchantAdapter;

public final class MerchantSelectionListener implements MerchantAdapter.MerchantSelectionListener {
  public final PrintReceiptActivity activity;

  public MerchantSelectionListener(PrintReceiptActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onUnselected(MerchantModel merchantModel) {
    activity.productList.remove(merchantModel);
  }

  @Override
  public void onSelected(MerchantModel model) {
    // Models already in the list are skipped, so selecting one twice leaves a single entry.
    if (!activity.productList.contains(model)) {
      activity.productList.add(model);
    }
  }
}
