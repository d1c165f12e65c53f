/*
 * Merchant payment screen. The user enters a merchant code (typed, or filled from a QR scan), an
 * amount and optional remarks. On submit it checks the fields and builds a ValidatePayModel
 * carrying the first active wallet account's alias. The model is sent with transaction type 147 to
 * rest/txn/validatePay through payPresenter. Replies arrive through the resultLiveData observer or
 * the ResultCallback methods; a successful type-147 result opens TransactionPinDialogActivity
 * under request code 12, and RESULT_OK for that code finishes this screen. payPresenter's listener
 * is set on submit and released in onDestroy.
 */
package com.allanor.merchant.ui;

import app.data2.ApiResponse;
import app.util.format.AmountFormatter;
import app.util.format.AmountInputFilter;
import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionService;
import app.crypto.error.WalletException;
import app.common.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.ValidatePayModel;
import com.allanor.merchant.ui.listners.WalletConstants;

import java.util.HashMap;
import java.util.List;

public class MerchantPayActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

    /**
     * Sends requests and looks up accounts; it is constructed with resultLiveData so that its
     * responses reach the observer set in onCreate.
     */
    public TransactionService payPresenter;
    public EditText mobileField;
    public EditText amountField;
    public EditText remarksField;
    public TextInputLayout mobileLayout;
    public TextInputLayout amountLayout;
    /**
     * The layout currently showing an error, kept so the next submit can clear it; null while no
     * error is shown.
     */
    public TextInputLayout errorLayout = null;

    public MutableLiveData<ApiResponse> resultLiveData = new MutableLiveData<>();

    @Override
    public void onCreate( final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        payPresenter = new TransactionService(resultLiveData);

        Toolbar toolbar = findViewById(R.id.toolbar_pay);
        toolbar.setTitle(getString(R.string.pay_txt));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);

        //Apply ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mobileLayout = findViewById(R.id.til_mobile_number);
        amountLayout = findViewById(R.id.til_amount);
        mobileField = findViewById(R.id.et_mobile_number);
        amountField = findViewById(R.id.et_amount);
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_amount_length));
        amountField.setFilters(new InputFilter[]{new AmountInputFilter(), lengthFilter});
        remarksField = findViewById(R.id.et_remarks);
        resultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                ApiResponse apiResponse = (ApiResponse) o;
                hideProgressDialog();

                // A failed response shows its message in a confirm alert; a successful one goes to
                // onActionResult with its data as the result object.
                if (!apiResponse.success) {
                    hideProgressDialog();
                    AppUtils.showAlertWithConfirm(MerchantPayActivity.this, null, apiResponse.message);
                   return;
                }
                onActionResult(ResultCallback.Status.SUCCESS, apiResponse.data);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 101 carries a QR scan result. A non-null number is trimmed into the merchant
        // code field and focus moves to the amount; null shows the invalid-contact toast.
        if (RESULT_OK == resultCode)
        {
            if (101 == requestCode) {
                String mobileNumber = AppUtils.getMobileFromQrIntent(data);
                if (mobileNumber != null) {
                    mobileField.setText(mobileNumber.trim());
                    amountField.requestFocus();
                } else {
                    Toast.makeText(this, getString(R.string.invalid_contact_txt), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // 12 is the code the PIN screen is started with in onActionResult; RESULT_OK for it ends
        // this screen.
        if (12 == requestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // While AmountFormatter.isClickAllowed() is false, every click is ignored, including scan.
        if (!AmountFormatter.isClickAllowed()) {
            return;
        }

        String error = null;
        switch (v.getId()) {
            // Starts the scanner for a result under 101, which onActivityResult handles.
            case R.id.btn_scan_pay:
                Intent i = new Intent(this, QRCodeScannerActivity.class);
                startActivityForResult(i, 101);
                break;

            case R.id.btn_submit_pay:
                // Clears the earlier error before checking again, so only the current problem is
                // flagged.
                if (errorLayout != null) {
                    errorLayout.setError(null);
                    errorLayout = null;
                }

                // Checks run in order and stop at the first failure. A five-character code such as
                // "12345" fails the length rule and marks the merchant code field, and the amount
                // is then not checked.
                if (TextUtils.isEmpty(mobileField.getText())) {
                    error = "Please enter merchant code";
                    errorLayout = mobileLayout;
                } else if (mobileField.getText().toString().length() < 6) {
                    error = "Please enter valid merchant code";
                    errorLayout = mobileLayout;
                } else if (TextUtils.isEmpty(amountField.getText())) {
                    error = "Please enter amount";
                    errorLayout = amountLayout;
                } else {

                    // Progress is shown before the request. Every onActionResult path calls
                    // hideProgressDialog().
                    uiHandler.post(new PostRunnable(this, this, "Validating Merchant code"));
                    // The model is filled from the form, and blank remarks fall back to the
                    // pay_txt string.
                    ValidatePayModel model = new ValidatePayModel();
                    model.setAgentCode(mobileField.getText().toString());
                    model.setRemarks(remarksField.getText().toString());
                    if (TextUtils.isEmpty(remarksField.getText())) {
                        model.setRemarks(getString(R.string.pay_txt));
                    }

                    model.setAmount(Double.parseDouble(amountField.getText().toString()));
                    // If the lookup throws or returns an empty list, the alias fields stay unset
                    // and the request is still sent; otherwise the first active wallet account
                    // supplies the alias and alias type.
                    List<MasterData.Account> accountList = null;
                    try {
                        accountList = payPresenter.getAccounts(WalletConstants.AccountStatus.ACTIVE.valueId(), WalletConstants.AccountType.WALLET_ACCOUNT);
                    } catch (WalletException e) {
                        e.printStackTrace();
                    }
                    if (accountList != null && accountList.size() > 0) {
                        MasterData.Account account = accountList.get(0);
                        model.setAccountAlias(account.getAccountAlias());
                        model.setAliasType(account.getAccountAliasType());
                    }
                    // Stored application-wide, then read back at once into requestModel. That
                    // model gets the application id, is filled by populateModel and is given
                    // transaction type 147, the same type that onActionResult checks for.
                    EotWalletApplication.setCurrentModel(model);
                    // Set here and released in onDestroy.
                    payPresenter.listener = this;
                    ValidatePayModel requestModel = null;
                    try {
                        requestModel = EotWalletApplication.getCurrentModel();
                        requestModel.setApplicationId(EotWalletApplication.instance.getApplicationId());
                    } catch (WalletException e) {
                        e.printStackTrace();
                    }
                    payPresenter.populateModel(requestModel);
                    requestModel.setTransactionType(147);
                    HashMap<String, String> headerMap = new HashMap<String, String>();
                    // The application id travels both inside the model and as the applicationId
                    // header.
                    headerMap.put("applicationId", EotWalletApplication.instance.getApplicationId());
                    payPresenter.sendRequest(requestModel, "rest/txn/validatePay", headerMap);
                    // Breaks only on the send path; the failed-check branches fall through to the
                    // error display below.
                    break;
                }


                // Shows the message chosen above on the layout whose field failed the check.
                if (errorLayout != null) {
                    errorLayout.setError(error);
                }
        }

    }

    @Override
    public void onActionResult(Status status, String detailMessage) {
        hideProgressDialog();
        if (status == Status.FAILED) {
            // Display error messaged.
            AppUtils.showAlertWithConfirm(MerchantPayActivity.this, null, detailMessage);
        }
    }

    @Override
    public void onActionResult(Status status, Exception e) {
        hideProgressDialog();
        AppUtils.showAlertWithConfirm(MerchantPayActivity.this, null, e.getMessage());
    }

    @Override
    public void onActionResult(Status status, Object result) {
        hideProgressDialog();
        BaseModel baseModel = (BaseModel) result;
        if (status == Status.SUCCESS) {
            if (baseModel.getTransactionType().intValue() == 147) {
                EotWalletApplication.setCurrentModel((ValidatePayModel) result);
                Intent intent = new Intent(MerchantPayActivity.this, TransactionPinDialogActivity.class);
                intent.putExtra("key", 14);
                startActivityForResult(intent, 12);
            }
        } else if (status == Status.FAILED) {
            AppUtils.showAlertWithConfirm(MerchantPayActivity.this, null, baseModel.getMessageDescription());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateApplication(String packageName, String  version) {
        // Do nothing.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with payPresenter.listener = this in onClick.
        payPresenter.releaseCallback();
    }
}
