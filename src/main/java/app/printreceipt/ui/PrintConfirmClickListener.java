/*
 * Handles the confirm button of the product quantity dialog by checking every row in the
 * activity's viewList and printing only when the amounts balance. On success it fills the receipt
 * detail and then either runs a device id check or starts printing. It then clears viewList and
 * closes the dialog.
 */
package app.printreceipt.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.R;
import com.allanor.merchant.ui.PrintReceiptActivity;

import androidx.appcompat.app.AlertDialog;

public final class PrintConfirmClickListener implements View.OnClickListener {
  public final PrintReceiptActivity activity;
  public final TextView balanceTv;
  public final AlertDialog dialog;

  public PrintConfirmClickListener(PrintReceiptActivity activity, TextView balanceTv, AlertDialog dialog) {
    this.activity = activity;
    this.balanceTv = balanceTv;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    boolean shouldProceed = true;
    for (View view : activity.viewList) {
      TextInputLayout quantityTil = view.findViewById(R.id.productQuantityTIL);
      TextInputLayout amountTil = view.findViewById(R.id.totalPriceTIL);
      EditText amountEt = view.findViewById(R.id.totalPrice);
      EditText quantityEt = view.findViewById(R.id.productQuantityEt);
      // Stops at the first invalid row and marks only that row's amount field. Amounts below 1,
      // such as 0.5, are rejected.
      if (amountEt.getText().toString().trim().isEmpty() || Double.parseDouble(amountEt.getText().toString()) < 1) {
        shouldProceed = false;
        amountTil.setError("Please enter Amount");
        break;
      }
      // Quantity only has to be non-negative, so a quantity of 0 passes.
      if (quantityEt.getText().toString().trim().isEmpty() || Double.parseDouble(quantityEt.getText().toString()) < 0) {
        shouldProceed = false;
        quantityTil.setError("Please enter Qty");
        break;
      }
    }

    // Because of short-circuiting, showBalance runs only after every row passed. A row that fails
    // validation also falls through to the mismatch toast below.
    if (shouldProceed && activity.showBalance(balanceTv) == 0.0) {
      activity.printReceiptDetail(activity.currentTransaction, true);
      if (activity.printService == null) {
        activity.runOnUiThread(new DeviceIdCheckRunnable(activity));
      } else {
        activity.uiHandler.post(new PostRunnable(activity, activity, "Printing..."));
        // Printing starts 1000 ms after the Printing... message is posted.
        activity.handler.postDelayed(() -> PrintReceiptActivity.startPrintTask(activity), 1000L);
      }

      // Each new quantity dialog adds its rows to viewList again, so clearing here keeps stale
      // views out of the next validation.
      activity.viewList.clear();
      dialog.dismiss();
    } else {
      Toast.makeText(
        activity,
        "Bill Amount is not matching with the Amount",
        Toast.LENGTH_SHORT
      ).show();
    }
  }

}
