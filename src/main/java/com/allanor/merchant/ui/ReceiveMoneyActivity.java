/*
 * Looks up SMS cash details for a mobile number that the user enters and lists the results. Submit
 * checks the field, shows progress, builds a ReceiveCashModel with transaction type 125 and makes
 * it the application's current model. It then sends that model to showSMSCashDetails through
 * TransactionService. The service posts an ApiResponse to resultLiveData, and the observer sends
 * it to an onActionResult overload, which hides the progress and then either puts a new adapter on
 * the list or shows a failure alert. When a child started with request code 190 returns OK, this
 * screen closes too.
 */
package com.allanor.merchant.ui;

import app.data2.ApiResponse;
import app.common.AppUtils;
import app.crypto.error.WalletException;
import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.ui.adapter.ReceivedMoneyAdapter;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionService;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.ReceiveCashModel;
import com.allanor.merchant.model.TransactionBaseModel;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

public class ReceiveMoneyActivity extends BaseActivity implements ResultCallback,View.OnClickListener,ReceivedMoneyAdapter.ReceivedMoneyListener {
    public AlertDialog loadingHelper;
    public TextInputLayout tilMobileNumber,tilSecond;
    public EditText etMobileNumber,etSecond,etExtra;
    public RecyclerView rvReceivedMoney;
    /**
     * This is the ISD code for country 728, placed in front of the typed number, which the text
     * watcher always makes start with "0".
     */
    public String mobilePrefix;
    /**
     * This holds the layout that is showing a validation error, so the next submit can clear it
     * before it checks again.
     */
    public TextInputLayout errorLayout;
    public TransactionService presenter;
    public MutableLiveData<ApiResponse> resultLiveData = new MutableLiveData<>();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            if (errorLayout != null) {
                errorLayout.setError(null);
                errorLayout = null;
            }
            final String message;
            // Only an empty field is rejected here; the length limit is enforced by the input
            // filter set in onCreate.
            if (TextUtils.isEmpty(etMobileNumber.getText())) {
                message = getString(R.string.please_enter_mobile_number_txt);
                errorLayout = tilMobileNumber;
            } else {
                message = null;
            }
            if (message != null) {
                errorLayout.setError(message);
            } else {
                String content = "Fetching data...";
                // The progress is queued on the UI handler, and every result path calls
                // hideProgressDialog to close it.
                uiHandler.post(new PostRunnable(this, this, content));
                TransactionBaseModel req = new ReceiveCashModel();
                req.setMobileNumber(mobilePrefix + etMobileNumber.getText().toString());
                // The model is registered as the application's current model and then read back
                // below, so the read returns this request.
                EotWalletApplication.attachModel(req);
                // The listener is set before sending so the reply's callbacks reach this activity.
                presenter.listener = this;

                BaseModel model = null;
                try {
                    model = (ReceiveCashModel) EotWalletApplication.getCurrentModel();
                    // Type 125 is the value onActionResult checks to know the reply belongs to
                    // this lookup.
                    model.setTransactionType(125);
                    model.setApplicationId(EotWalletApplication.instance.getApplicationId());
                } catch (WalletException e) {
                    e.printStackTrace();
                }

                HashMap<String,String> params = new HashMap<>();
                // The applicationId goes both on the model and in the query parameters.
                params.put("applicationId",EotWalletApplication.instance.getApplicationId());

                presenter.sendRequest(model,"rest/txn/showSMSCashDetails",params);
            }
        }
    }

    @Override
    public void updateApplication(String s, String s1) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_money);
        presenter = new TransactionService(resultLiveData);
        mobilePrefix = AppUtils.getCountryIsdCode(728);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_receive_money);
        toolbar.setTitle(R.string.non_reg_user_txt);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        tilMobileNumber = (TextInputLayout) findViewById(R.id.til_mobile_number);
        etMobileNumber = (EditText) findViewById(R.id.et_mobile_number);
        etMobileNumber.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading zero is added automatically: typing "9" turns the text into "09" and
                // moves the cursor to the end. The setText call runs this method again with "09",
                // which already starts with "0", so the text is not changed a second time.
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    etMobileNumber.setText("0"+s);
                    etMobileNumber.setSelection(etMobileNumber.getText().length());
                }
                if(!TextUtils.isEmpty(s)) {
                    tilMobileNumber.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        rvReceivedMoney = (RecyclerView) findViewById(R.id.rv_received_money);
        rvReceivedMoney.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        new ReceivedMoneyAdapter(new ReceiveCashModel(),this);
        // The length cap counts the automatic leading "0" too.
        InputFilter.LengthFilter inputFilter = new InputFilter.LengthFilter(AppUtils.getMobileNoLength(728));
        etMobileNumber.setFilters(new InputFilter[] { inputFilter });

        // The observer is tied to this activity's lifecycle, so responses are delivered only while
        // the screen is active.
        resultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                ApiResponse response = (ApiResponse)o;
                hideProgressDialog();
                // A failure passes the String message and a success passes the data object, and
                // the argument's type picks which onActionResult overload runs.
                if (!response.success) {
                    onActionResult(Status.FAILED,response.message);
                } else {
                    onActionResult(Status.SUCCESS,response.data);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a child started with request code 190 that returns RESULT_OK closes this screen;
        // other results are ignored.
        if (requestCode == 190 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This releases the service callback that submit set to this activity.
        presenter.releaseCallback();
    }

    @Override
    public void onActionResult(Status status, Object data) {
        hideProgressDialog();
        BaseModel model = (BaseModel) data;
        if (status == Status.SUCCESS) {
            // Only a type 125 reply fills the list, and each one puts in a new adapter, which
            // replaces the earlier results rather than adding to them.
            if (model.getTransactionType() == 125) {
                ReceiveCashModel pendingDeposits = (ReceiveCashModel) data;
                rvReceivedMoney.setAdapter(new ReceivedMoneyAdapter(pendingDeposits ,this));
            }
        } else if (status == Status.FAILED) {
            // On failure the alert shows the reply model's own description.
            AppUtils.showAlertWithConfirm(this, getString(R.string.failed_txt), model.getMessageDescription());
        }
    }

    @Override
    public void onActionResult(Status status, String message) {
        hideProgressDialog();
        if (status == Status.FAILED) {
            AppUtils.showAlertWithConfirm(this, getString(R.string.failed_txt), message);
        }
    }

    @Override
    public void onActionResult(Status status, Exception error) {
        hideProgressDialog();
        // A transport or processing error shows its exception message in the same failure alert.
        AppUtils.showAlertWithConfirm(this, getString(R.string.failed_txt), error.getMessage());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back here, and the item is also passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
