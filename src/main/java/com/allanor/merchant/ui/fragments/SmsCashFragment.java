/*
 * Collects a payee mobile number, amount, optional remarks and a PIN authorization mode, checks
 * them, and writes them into the application's current SMSCash model before asking the hosting
 * SmsCashActivity to show the transaction-PIN confirmation screen. A submit click runs
 * ValidateAndProceed, which calls isSmsCashDataValid and then fills the model. onViewCreated must
 * run first, because it binds the fields, sets the mobile length limit and loads authModeMap,
 * which ValidateAndProceed later uses to turn the chosen label back into its key. The result
 * callbacks dismiss the progress dialog and either show an alert or, on a successful result of
 * transaction type 54, store the returned FundTransfer and show the same confirmation screen.
 */
package com.allanor.merchant.ui.fragments;

import app.common.AppUtils;
import app.crypto.error.WalletException;
import app.log.AppLog;
import app.wallet.remote.ResultCallback;
import app.text.StringUtils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.model.SMSCash;
import com.allanor.merchant.ui.SmsCashActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.Map;

public class SmsCashFragment extends WalletAbstractFragment implements
        ResultCallback, View.OnClickListener {
    public static final String TAG = SmsCashFragment.class.getName();

    private EditText et_mobile_number;
    private EditText et_remarks;
    private EditText et_amount;

    private TextInputLayout til_mobile_number;
    private TextInputLayout til_amount;
    /**
     * Set in onViewCreated and used twice: as the maximum input length of the mobile field and as
     * the minimum length in isSmsCashDataValid, so only a number of exactly this length passes.
     */
    public int mobileNumberLength;
    private MaterialSpinner ms_pin_auth;
    /**
     * Keys are authorization mode codes and values are their display labels; the spinner shows the
     * values, so the key must be found again by matching the label.
     */
    private Map<Integer, String> authModeMap = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_cash, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        til_mobile_number = (TextInputLayout) view.findViewById(R.id.til_mobile_number);
        et_mobile_number = (EditText) view.findViewById(R.id.et_mobile_number);
        et_mobile_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Mobile numbers always begin with a leading zero
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    et_mobile_number.setText("0" + s);
                    et_mobile_number.setSelection(et_mobile_number.getText()
                            .length());
                }

                // Clears any earlier mobile number error as soon as the field holds text.
                if (!TextUtils.isEmpty(s)) {
                    til_mobile_number.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_remarks = (EditText) view.findViewById(R.id.et_remarks);
        til_amount = (TextInputLayout) view.findViewById(R.id.til_amount);
        et_amount = (EditText) view.findViewById(R.id.et_amount);

        Button btn_submit_sms_cash = (Button) view
                .findViewById(R.id.btn_submit_sms_cash);
        btn_submit_sms_cash.setOnClickListener(this);
        mobileNumberLength=AppUtils.getMobileNoLength(728);
        System.out.println("btn_submit_sms_cash = " + mobileNumberLength);
        // The limit counts the forced leading zero, so with a length of 10 the user can type only
        // nine more digits.
        InputFilter inputFilter = new InputFilter.LengthFilter(mobileNumberLength);
        et_mobile_number.setFilters(new InputFilter[]{inputFilter});

        ms_pin_auth = (MaterialSpinner) view.findViewById(R.id.ms_pin_auth);
        authModeMap = AppUtils.getPinOptions();

        // The spinner items come from AppUtils.valuesToArray, so the order of the labels follows
        // whatever order that method gives for the map.
        ArrayAdapter<String> authModeMapAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item,
                AppUtils.valuesToArray(authModeMap));
        authModeMapAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ms_pin_auth.setAdapter(authModeMapAdapter);
    }

    private void ValidateAndProceed() {
        // The keyboard is closed before validation so any error messages that are set can be seen.
        closeKeyboard(getActivity(), et_amount.getWindowToken());
        if (isSmsCashDataValid()) {
            String countryCode = AppUtils.getCountryIsdCode(728);
            try {
                SMSCash smsCash = EotWalletApplication.getCurrentModel();
                smsCash.setTransactionType(83);
                // The country code is joined directly in front of the entered number, including
                // its leading zero.
                smsCash.setPayeeMobileNumber(countryCode
                        + et_mobile_number.getText().toString());
                // Input such as "." parses to nothing and throws NumberFormatException, which is
                // caught below and shown as an amount error.
                smsCash.setAmount(Double.parseDouble(et_amount.getText()
                        .toString()));

                String pinGenModeStr = ms_pin_auth.getSelectedItem().toString();
                // Stays 0 if no label matches; if two keys share a label, the last one reached in
                // the loop wins.
                Integer pinGenModeInt = 0;
                for (Map.Entry<Integer, String> entry : authModeMap.entrySet()) {
                    if (entry.getValue().equals(pinGenModeStr)) {
                        pinGenModeInt = entry.getKey();
                    }
                }
                smsCash.setPinGenerationMode(pinGenModeInt);
                smsCash.setRemarks(et_remarks.getText().toString());
                // Empty remarks are replaced with the default text "SMS Cash".
                if (TextUtils.isEmpty(et_remarks.getText())) {
                    smsCash.setRemarks("SMS Cash");
                }
                EotWalletApplication.setCurrentModel(smsCash);
                ((SmsCashActivity) getActivity())
                        .showScreen(WalletConstants.CONFIRM_TRANSACTION_PIN);
            } catch (WalletException e) {
                e.printStackTrace();
                // The exception message is shown in an alert titled "Alert" and the screen does
                // not change.
                AppUtils.showAlertWithConfirm(getActivity(),"Alert", e.getMessage());
            } catch (NumberFormatException e) {
                til_amount.setError("Enter a valid amount");
            }
        }
    }

    /**
     * Checks run in a fixed order and only the first failing field gets an error; spinner
     * positions of zero or below count as no choice.
     */
    private boolean isSmsCashDataValid() {
        if (TextUtils.isEmpty(et_mobile_number.getText())) {
            til_mobile_number.setError("Please enter mobile number");
        } else if (StringUtils.getTextLength(et_mobile_number) <mobileNumberLength) {
            til_mobile_number.setError("Enter a valid mobile number");
        } else if (TextUtils.isEmpty(et_amount.getText())) {
            til_amount.setError("Please enter amount");
        } else if (ms_pin_auth.getSelectedItemPosition() <= 0) {
            ms_pin_auth.setError("Please select authorization mode");
        } else {
            return true;
        }

        return false;
    }

    /**
     * Empty overload: results that carry a Bundle produce no action.
     */
    public void onActionResult(Status status, Bundle resultData) {

    }

    @Override
    public void onActionResult(Status status, Object result) {
        dismissProgressDialog();
        BaseModel baseModel = (BaseModel) result;
        // On SUCCESS only transaction type 54 acts; every other type is ignored once the dialog is
        // gone.
        if (status == Status.SUCCESS) {
            switch (baseModel.getTransactionType()) {
                case 54:
                    FundTransfer smsCashOut = (FundTransfer) baseModel;
                    String serverMSg = smsCashOut.getSuccessResponse();
                    if (serverMSg != null) {
                        AppLog.debug(TAG, "Server Msg : " + serverMSg);
                    }
                    EotWalletApplication.setCurrentModel(smsCashOut);
                    ((SmsCashActivity) getActivity())
                            .showScreen(WalletConstants.CONFIRM_TRANSACTION_PIN);
                    break;
                default:
                    break;
            }
        } else if (status == Status.FAILED) {
            // For FAILED the model's message description is shown; any other status only dismisses
            // the dialog.
            AppUtils.showAlertWithConfirm(getActivity(), getString(R.string.failed_txt),baseModel.getMessageDescription());
        }
    }

    @Override
    public void onActionResult(Status status, Exception e) {
        dismissProgressDialog();
        // Every exception result shows its message under the failed title, whatever the status.
        AppUtils.showAlertWithConfirm(getActivity(),getString(R.string.failed_txt), e.getMessage());
    }

    @Override
    public void onActionResult(Status status, String message) {
        dismissProgressDialog();
        // Only FAILED messages are shown; other statuses just close the progress dialog.
        if (status == Status.FAILED) {
            AppUtils.showAlertWithConfirm(getActivity(), getString(R.string.failed_txt),message);
        }
    }

    public void updateProgressMessage(String message) {

    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which,
                                    int dialogTag) {

    }

    @Override
    public void updateApplication(String version, String message) {
        // Passes the version and message straight to the shared update handling.
        doUpdateApplicationProcess(version, message);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btn_submit_sms_cash:
                ValidateAndProceed();
                break;
            default:
                break;
        }
    }
}
