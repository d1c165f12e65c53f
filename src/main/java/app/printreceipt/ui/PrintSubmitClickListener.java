/*
 * Handles the remark dialog's submit button and opens the product quantity dialog that the confirm
 * listener later checks. A non-empty remark is stored on the current transaction, and an empty one
 * makes the remark field show catalog message 922. When products are selected, it inflates one row
 * per product into the activity's container and viewList and wires each row's remove button and
 * two text watchers. It then fills in the customer number, amount and currency. The new dialog is
 * shown before the remark dialog is dismissed, and its add-and-continue button hands off to
 * PrintConfirmClickListener.
 */
package app.printreceipt.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.R;
import com.allanor.merchant.model.MerchantModel;
import com.allanor.merchant.model.PrintReceiptModel;
import com.allanor.merchant.ui.PrintReceiptActivity;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import app.resources.MessageCatalog;

public final class PrintSubmitClickListener implements View.OnClickListener {
  public final PrintReceiptActivity activity;
  public final EditText remarkInput;
  public final TextInputLayout remarkLayout;
  public final AlertDialog dialog;

  public PrintSubmitClickListener(PrintReceiptActivity activity, EditText remarkInput, TextInputLayout remarkLayout, AlertDialog dialog) {
    this.activity = activity;
    this.remarkInput = remarkInput;
    this.remarkLayout = remarkLayout;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    String remark = remarkInput.getText().toString();
    // The length is not trimmed, so a remark made only of spaces counts as given.
    if (remark.length() > 0) {
      PrintReceiptModel.PrintReceiptDetail transaction = activity.currentTransaction;
      // With no current transaction the remark is not stored, yet the flow still continues.
      if (transaction != null) {
        transaction.setRemarks(remark);
      }

      // An empty selection stops here and leaves the remark dialog open.
      if (activity.productList.isEmpty()) {
        Toast.makeText(
          activity,
          "Please select product to print", Toast.LENGTH_SHORT
        ).show();
      } else {
        ArrayList<MerchantModel> products = activity.productList;
        View promptsView = LayoutInflater.from(activity)
          .inflate(R.layout.select_product_quantity_items, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(promptsView);
        TextView mobileNumberTv = promptsView.findViewById(R.id.mobileOrCardNumber);
        TextView balanceTv = promptsView.findViewById(R.id.balance);
        TextView amountTv = promptsView.findViewById(R.id.amount);
        // The container is kept in a field on the activity, and each product row below is added to
        // it.
        activity.productQuantityContainer = promptsView.findViewById(R.id.productRv);
        TextView addAndContinue = promptsView.findViewById(R.id.addAndContinue);
        // Fills the balance view once before any row exists. The watchers and remove listener
        // below are given this same view.
        activity.showBalance(balanceTv);
        for (MerchantModel product : products) {
          View inflate = LayoutInflater.from(activity).inflate(R.layout.product_list_item, null);
          TextView productNameTv = inflate.findViewById(R.id.productName);
          TextInputLayout productQuantityTil = inflate.findViewById(R.id.productQuantityTIL);
          TextInputLayout totalPriceTil = inflate.findViewById(R.id.totalPriceTIL);
          EditText amountEt = inflate.findViewById(R.id.totalPrice);
          ImageView removeProductIv = inflate.findViewById(R.id.removeProductIv);
          TextView unitPriceTv = inflate.findViewById(R.id.productUnitPrice);
          EditText quantityEt = inflate.findViewById(R.id.productQuantityEt);
          productNameTv.setText(product.getProductName());
          unitPriceTv.setText(String.valueOf(product.getUnitPrice()) + "/" + product.getUnitType());
          removeProductIv.setOnClickListener(new RemoveItemClickListener(activity, product, balanceTv, inflate));
          // Each row gets one watcher per field, and each watcher is also given the other field
          // and balanceTv. This lets an edit to quantity or amount reach both fields and the
          // balance.
          PriceQuantityWatcher quantityPriceConnector = new PriceQuantityWatcher(activity, productQuantityTil, quantityEt, amountEt, product, balanceTv);
          QuantityPriceWatcher priceQuantityConnector = new QuantityPriceWatcher(activity, totalPriceTil, amountEt, product, quantityEt, balanceTv);
          amountEt.addTextChangedListener(priceQuantityConnector);
          quantityEt.addTextChangedListener(quantityPriceConnector);
          // Adding the row to viewList is what lets PrintConfirmClickListener validate it.
          activity.viewList.add(inflate);
          activity.productQuantityContainer.addView(inflate);
        }
        // The dialog is created before the confirm listener because that listener dismisses this
        // exact instance.
        AlertDialog alertDialog = builder.create();

        addAndContinue.setOnClickListener(new PrintConfirmClickListener(activity, balanceTv, alertDialog));

        PrintReceiptModel.PrintReceiptDetail detail = activity.currentTransaction;
        mobileNumberTv.setText(detail != null ? detail.getCustomerMobileNumber() : null);
        PrintReceiptModel.PrintReceiptDetail current = activity.currentTransaction;
        // With no transaction, String.valueOf yields the text null, which is then shown next to
        // the currency.
        String amount = String.valueOf(current != null ? current.getAmount() : null);
        PrintReceiptModel.PrintReceiptDetail currencySource = activity.currentTransaction;
        amountTv.setText(amount + " " + (currencySource != null ? currencySource.getCurrency() : null));
        alertDialog.show();
        dialog.dismiss();
      }
    } else {
      remarkLayout.setError(MessageCatalog.getMessage(922));
    }
  }
}
