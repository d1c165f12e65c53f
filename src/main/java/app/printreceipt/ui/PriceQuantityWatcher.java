/*
 * Keeps the amount field in step with the quantity typed for a product line. After each edit it
 * normalises a leading dot, stores the quantity on the MerchantModel, and writes unit price times
 * quantity, rounded to two decimals, into amountInput. It then refreshes the total through the
 * activity.
 */
package app.printreceipt.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.model.MerchantModel;
import com.allanor.merchant.ui.PrintReceiptActivity;

import kotlin.text.StringsKt;

public final class PriceQuantityWatcher implements TextWatcher {
    public final PrintReceiptActivity activity;
    public final TextInputLayout layout;
    public final EditText quantityInput;
    public final EditText amountInput;
    public final MerchantModel model;
    public final TextView totalView;

    public PriceQuantityWatcher(PrintReceiptActivity activity, TextInputLayout layout, EditText quantityInput, EditText amountInput, MerchantModel model, TextView totalView) {
        this.activity = activity;
        this.layout = layout;
        this.quantityInput = quantityInput;
        this.amountInput = amountInput;
        this.model = model;
        this.totalView = totalView;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.layout.setError(null);
        String text = String.valueOf(editable);
        // A leading dot gets a zero in front, e.g. ".5" becomes "0.5", which is written into
        // quantityInput with the cursor moved to the end.
        if (!TextUtils.isEmpty(editable) && StringsKt.startsWith(text, ".", false)) {
            text = "0" + editable;
            this.quantityInput.setText(text);
            EditText input = this.quantityInput;
            input.setSelection(input.getText().length());
        }

        // Skipped while the amount field has focus, so text being typed there is not overwritten
        // by a value derived back from the quantity.
        if (!this.amountInput.hasFocus()) {
            // Blank text counts as quantity 0; otherwise, e.g., unit price 2.5 and quantity "3"
            // put 7.5 in the amount field.
            if (!StringsKt.isBlank(text)) {
                this.model.setQuantity(Double.parseDouble(text));
            } else {
                this.model.setQuantity(0.0D);
            }

            double quantity = this.model.getQuantity();
            this.amountInput.setText(String.valueOf(this.activity.roundToTwoDecimals(this.model.getUnitPrice() * quantity)));
        }

        PrintReceiptActivity receiptActivity = this.activity;
        TextView total = this.totalView;
        // Runs after every edit, whether or not the amount was updated.
        receiptActivity.showBalance(total);
    }
}
