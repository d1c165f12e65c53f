/*
 * Merchant cash-out entry screen. On submit it checks the amount, builds a Sale with the amount
 * and remarks, stores it as the application's current model and starts
 * TransactionPinDialogActivity for a result. When that screen returns RESULT_OK under request code
 * 193, the fields are cleared and the activity finishes. ApiResponse values posted to
 * resultLiveData are handled by the observer, which hides progress and routes the outcome by
 * success.
 */
package com.allanor.merchant.ui;

import app.data2.ApiResponse;
import app.util.format.AmountInputFilter;
import app.printreceipt.ui.ActionRunnable;
import app.printreceipt.ui.BaseActivity;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionRequester;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.model.TransactionBaseModel;

public class MerchantCashOutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Amount input, limited by AmountInputFilter and by the length in the et_amount_length integer
     * resource.
     */
    public EditText amountField;
    public EditText remarksField;
    public TextInputLayout amountLayout;

    /**
     * Passed to TransactionRequester in onCreate; the observer below reacts to each posted value
     * while the activity is at least started.
     */
    public MutableLiveData<ApiResponse> resultLiveData = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merhchant_cashout);

        Toolbar toolbar = findViewById(R.id.toolbar_merchant_cashout);
        toolbar.setTitle(R.string.merchant_cash_out_txt);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));

        setSupportActionBar(toolbar);
        //Apply ActionBar
        ActionBar actionBar = getSupportActionBar();
        TransactionRequester transactionRequester = new TransactionRequester(resultLiveData);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        amountField = findViewById(R.id.et_amount);
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_amount_length));
        amountField.setFilters(new InputFilter[]{new AmountInputFilter(), lengthFilter});
        amountLayout = findViewById(R.id.til_amount);
        remarksField = findViewById(R.id.et_remarks);

        resultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                ApiResponse apiResponse = (ApiResponse) o;
                hideProgressDialog();

                // A failure shows its message through an ActionRunnable with FAILED status; a
                // success passes the response data to onActionResult with SUCCESS.
                if (!apiResponse.success) {
                    runOnUiThread(new ActionRunnable(MerchantCashOutActivity.this, ResultCallback.Status.FAILED, apiResponse.message));
                    return;
                }
                onActionResult(ResultCallback.Status.SUCCESS, apiResponse.data);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 193 is the request code used to start the PIN screen in onClick; other codes and
        // cancelled results leave the form untouched.
        if (193 == requestCode && resultCode == RESULT_OK) {
            amountField.setText("");
            remarksField.setText("");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_submit) {
            // Clears an error left from an earlier submit before checking again.
            amountLayout.setError(null);
            // Empty text or a value below 1 is refused: "0.5" shows the error and "1" passes.
            if (TextUtils.isEmpty(amountField.getText())
                    || Double.parseDouble(amountField.getText().toString()) < 1) {
                amountLayout.setError("Please enter amount");
                return;
            } else {
                Intent intent = new Intent(this, TransactionPinDialogActivity.class);
                intent.putExtra("key", 15);
                TransactionBaseModel model = new Sale();
                model.setAmount(Double.parseDouble(amountField.getText().toString()));
                model.setRemarks(remarksField.getText().toString());
                // Blank remarks are replaced by the merchant_cash_out_txt string.
                if(TextUtils.isEmpty(remarksField.getText())) {
                    model.setRemarks(getString(R.string.merchant_cash_out_txt));
                }
                // Set before the PIN screen starts; the intent also carries the extra "key" with
                // the value 15.
                EotWalletApplication.setCurrentModel(model);
                startActivityForResult(intent, 193);
            }
        }
    }
}
