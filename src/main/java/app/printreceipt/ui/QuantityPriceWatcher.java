/*
 * Keeps the quantity field in step with the amount typed for a product line, the reverse of
 * PriceQuantityWatcher. After each edit it normalises a leading dot and sets the model's quantity
 * to amount divided by unit price. It writes that quantity, rounded to two decimals, into
 * quantityInput when that field is not focused, and then refreshes the total.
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

public final class QuantityPriceWatcher implements TextWatcher {
    public final PrintReceiptActivity activity;
    public final TextInputLayout layout;
    public final EditText amountInput;
    public final MerchantModel model;
    public final EditText quantityInput;
    public final TextView totalView;

    public QuantityPriceWatcher(PrintReceiptActivity activity, TextInputLayout layout, EditText amountInput, MerchantModel model, EditText quantityInput, TextView totalView) {
        this.activity = activity;
        this.layout = layout;
        this.amountInput = amountInput;
        this.model = model;
        this.quantityInput = quantityInput;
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
        // E.g. ".25" becomes "0.25" in amountInput, with the cursor moved to the end.
        if (!TextUtils.isEmpty(editable) && StringsKt.startsWith(text, ".", false)) {
            text = "0" + editable;
            this.amountInput.setText(text);
            EditText input = this.amountInput;
            input.setSelection(input.getText().length());
        }

        // Unlike the quantity watcher, this updates the model whatever has focus; e.g. amount "10"
        // with unit price 4 gives quantity 2.5, and blank text gives 0.
        if (!StringsKt.isBlank(text)) {
            this.model.setQuantity(Double.parseDouble(text) / this.model.getUnitPrice());
        } else {
            this.model.setQuantity(0.0D);
        }

        if (!this.quantityInput.hasFocus()) {
            double quantity = this.model.getQuantity();
            this.quantityInput.setText(String.valueOf(this.activity.roundToTwoDecimals(quantity)));
        }

        PrintReceiptActivity receiptActivity = this.activity;
        TextView total = this.totalView;
        receiptActivity.showBalance(total);
    }
}
