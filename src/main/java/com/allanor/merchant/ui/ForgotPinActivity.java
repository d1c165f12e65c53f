/*
 * Resets a forgotten PIN through two server calls on one TransactionService, whose replies arrive
 * via resultLiveData. Submitting a valid mobile number sends a type 129 request. A successful 129
 * reply opens a non-cancelable dialog whose views are kept in public fields. A type 130 reply
 * either dismisses the dialog and leaves the screen on success, or writes the server text into the
 * dialog on failure. Errors go to the dialog's message view once it exists, and to a toast before
 * that.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.ForgotPinDismissListener;
import app.printreceipt.ui.ForgotPinSubmitListener;
import app.printreceipt.ui.ForgotPinRetryListener;
import app.printreceipt.ui.ForgotPinDialogDismissListener;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionService;
import app.crypto.error.WalletException;
import app.data2.ApiResponse;
import app.common.AppUtils;
import app.util.format.AmountFormatter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.TransactionBaseModel;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;

public class ForgotPinActivity extends AppCompatActivity implements View.OnClickListener, ResultCallback {

    public static final int DEFAULT_STATE = 0;

    public EditText mobileInput;
    public TextInputLayout mobileLayout;

    /**
     * Checked when a 129 reply succeeds: the dialog is built only while this is false. A failed
     * 129 reply, or one arriving while this is true, resets it to false.
     */
    public boolean pinDialogOpen = false;

    /**
     * Replaced on each showProgress call, so hideProgress dismisses only the latest dialog.
     */
    public ProgressDialog progressDialog;
    public TransactionService pinRequestHandler;

    /**
     * These dialog fields stay null until onActionResult builds the PIN dialog for a successful
     * 129 reply. A non-null messageText is what routes later errors into the dialog instead of a
     * toast.
     */
    public EditText newPinInput;
    public TextInputLayout extraInputLayout;
    public AlertDialog dialog;
    public TextView messageText;

    public TextInputLayout newPinLayout;
    public TextInputLayout confirmPinLayout;
    public TextInputLayout otpLayout;
    public EditText otpInput;
    public EditText confirmPinInput;

    /**
     * TransactionService posts responses here; the observer in onCreate turns each one into an
     * onActionResult call.
     */
    public MutableLiveData<ApiResponse> resultLiveData = new MutableLiveData<>();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pin);

        pinRequestHandler = new TransactionService(resultLiveData);

        mobileInput = (EditText) findViewById(R.id.et_mobile_number);
        // The field is prefilled before the watcher is attached, so the extra is shown as given,
        // without the leading-zero rule.
        mobileInput.setText(getIntent().getStringExtra("mobile"));
        mobileLayout = (TextInputLayout) findViewById(R.id.til_mobile_number);

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mobile numbers always start with a leading zero
                if(!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    mobileInput.setText("0" + s);
                    mobileInput.setSelection(mobileInput.getText().length());
                }

                // Clears the error that onClick sets as soon as the field has text.
                if(!TextUtils.isEmpty(s)){
                    mobileLayout.setError(null);
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });

        // LiveData delivers on the main thread while the activity is active. A false success goes
        // to the String overload with response.message; otherwise response.data goes to the Object
        // overload, whose cast expects a BaseModel.
        resultLiveData.observe(this, new Observer() {

            @Override
            public void onChanged(Object value) {
                ApiResponse response = (ApiResponse) value;
                hideProgress();

                if (!response.success) {
                    ForgotPinActivity.this.onActionResult(Status.FAILED, response.message);
                } else {
                    ForgotPinActivity.this.onActionResult(Status.SUCCESS, response.data);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pinRequestHandler.releaseCallback();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                mobileLayout.setError(null);
                // validateMobileNumber returns an error text, or null when the number is
                // acceptable; only null sends the OTP request.
                String mobileCode = AppUtils.validateMobileNumber(mobileInput, this);

                if(mobileCode!=null) {
                    mobileLayout.setError(mobileCode);
                } else {
                    requestOtp();
                }
                break;

            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Returns early, without any UI, when AmountFormatter.isClickAllowed refuses. The model is
     * stored on EotWalletApplication and read back before its type is set to 129, the type
     * onActionResult later uses to open the PIN dialog. The request carries the application id as
     * its only parameter.
     */
    public final void requestOtp(){
        if (!AmountFormatter.isClickAllowed()) return;

        showProgress("Sending OTP to "+mobileInput.getText().toString());

        TransactionBaseModel pinValidateModel = new TransactionBaseModel();
        pinValidateModel.setMobileNumber(AppUtils.getNormalizedMobile(mobileInput));

        EotWalletApplication.setTransactionModel(pinValidateModel);

        pinRequestHandler.listener = this;
        BaseModel forgotPinModel = null;
        try {
            forgotPinModel = (TransactionBaseModel) EotWalletApplication.getTransactionModel();
            forgotPinModel.setTransactionType(129);
        } catch (WalletException e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("applicationId", EotWalletApplication.instance.getApplicationId());
        pinRequestHandler.sendRequest(forgotPinModel, "rest/service/forgetPin", params);
    }

    /**
     * Does nothing when no dialog exists or it is not showing, so every result path can call it
     * unconditionally.
     */
    public final void hideProgress(){
        if(progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Creates a new non-cancelable spinner on each call, so it stays up until hideProgress
     * dismisses it.
     */
    public final void showProgress(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(message);
        progressDialog.setMessage(getString(R.string.please_wait_txt));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The observer calls this with SUCCESS and the response data. Types other than 129 and 130
     * only hide the progress dialog.
     */
    @Override
    public void onActionResult(final Status status, final Object value) {
        hideProgress();

        BaseModel baseModel = (BaseModel) value;
        int transactionType = baseModel.getTransactionType();

        // new PIN submitted
        if(transactionType == 130){

            if (status == Status.SUCCESS) {
                Toast.makeText(this, baseModel.getMessageDescription(), Toast.LENGTH_SHORT).show();
                // Requires the dialog built by an earlier 129 reply, since it is dismissed here
                // before returning to the previous screen.
                dialog.dismiss();
                onBackPressed();
            } else {
                // The failure text goes into the dialog, which stays open.
                messageText.setText(baseModel.getMessageDescription());
            }

        // OTP requested
        } else if(transactionType == 129) {

            if (status == Status.SUCCESS && !pinDialogOpen) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // A non-cancelable dialog ignores back and outside taps, so it closes only through
                // its buttons or through code.
                builder.setCancelable(false);
                builder.setTitle(R.string.create_new_pin_title_txt);

                View dialogView = View.inflate(this, R.layout.dialog_forgot_pin, null);
                builder.setView(dialogView);

                newPinLayout = (TextInputLayout) dialogView.findViewById(R.id.til_new_pin);
                confirmPinLayout = (TextInputLayout) dialogView.findViewById(R.id.til_confirm_new_pin);
                otpLayout = (TextInputLayout) dialogView.findViewById(R.id.til_otp);

                otpInput = (EditText) dialogView.findViewById(R.id.et_otp);
                confirmPinInput = (EditText) dialogView.findViewById(R.id.et_confirm_new_pin);
                newPinInput = (EditText) dialogView.findViewById(R.id.et_new_pin);

                messageText = (TextView) dialogView.findViewById(R.id.tv_mesg);
                TextView resendTextView = (TextView) dialogView.findViewById(R.id.tv_resend);

                Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
                Button submitButton = (Button) dialogView.findViewById(R.id.btn_submit);

                cancelButton.setOnClickListener(new ForgotPinDismissListener(this));
                submitButton.setOnClickListener(new ForgotPinSubmitListener(this));
                resendTextView.setOnClickListener(new ForgotPinRetryListener(this));

                dialog = builder.create();
                // The dismiss listener runs on every dismissal, including the one after a
                // successful 130 reply.
                dialog.setOnDismissListener(new ForgotPinDialogDismissListener(this));

                if (!dialog.isShowing())
                    dialog.show();

            } else {
                pinDialogOpen = false;
            }

            // Shown for every 129 reply, success or not, with the server's description.
            Toast.makeText(this, baseModel.getMessageDescription(), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Only FAILED is reported. The localized exception text goes into the dialog once it has been
     * built, and into a toast otherwise.
     */
    @Override
    public void onActionResult(final Status status, final Exception ex) {
        hideProgress();
        if(status==Status.FAILED){
            if(messageText != null) {
                messageText.setText(ex.getLocalizedMessage());
            } else {
                Toast.makeText(this, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Routes the error the same way as the Exception overload, using the server's error text.
     */
    @Override
    public void onActionResult(final Status status, final String errorMessage) {
        hideProgress();
        if(status==Status.FAILED){
            if(messageText != null) {
                messageText.setText(errorMessage);
            } else {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void updateApplication(String errCode, String errorMessage) {

    }
}
