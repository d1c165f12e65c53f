/*
 * Loads the user's payees from WalletApiClient when the view is built and shows their aliases in a
 * spinner. If no list is returned, the spinner shows one placeholder item, the amount, remarks and
 * submit views are hidden, and an alert is shown. The spinner treats position 0 as no choice, so
 * position p stands for payeeList and list at index p - 1. Submit taps are debounced, then the
 * network check and isFundTransferDataValid run before the payee is filled in. The ResultCallback
 * methods post their work to the UI thread, close the progress dialog and either show an alert or
 * move on to the PIN step.
 */
package com.allanor.merchant.ui.fragments;

import app.wallet.remote.ResultCallback;
import app.widgets.AlphanumericInputFilter;
import app.util.format.AmountInputFilter;
import app.resources.MessageCatalog;
import app.wallet.remote.WalletApiClient;
import app.crypto.error.WalletException;
import app.log.AppLog;
import app.common.AppUtils;
import app.text.StringUtils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.model.Payee;
import com.allanor.merchant.ui.DirectFundTransferActivity;
import com.allanor.merchant.ui.PayeeFundTransferActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

/**
 * Lets the user pick a saved payee and enter an amount and remarks. After validation the filled
 * Payee is handed to PayeeFundTransferActivity, which is moved to step CONFIRM_TRANSACTION_PIN.
 */
public class PayeeFundTransferActivityFragment extends WalletAbstractFragment implements View.OnTouchListener,
        AdapterView.OnItemSelectedListener, ResultCallback {

    public static final String TAG = PayeeFundTransferActivityFragment.class.getName();

    public MaterialSpinner spinnerPayee;
    public EditText et_remarks;
    public TextInputLayout input_layout_remarks;
    private TextInputLayout textInputAmount;
    private EditText editTextAmount;
    /**
     * Payee aliases in payeeList order; the item at spinner position p is list[p - 1].
     */
    public String[] list;
    public ArrayAdapter<String> countryAdapter;
    private List<Payee> payeeList;
    public int mobileNumberLength;
    /**
     * The alias picked last. onItemSelected uses it to tell a new payee from the same one chosen
     * again, and it is saved across recreation.
     */
    public String currentSelected = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragParentView = inflater.inflate(R.layout.fargment_payee_transfer_fund, container, false);

        Bundle args = getArguments();
        args.getInt(WalletConstants.TAG_WALLET_CONSTANTS);
        try {
            WalletApiClient walletApiClient = new WalletApiClient();
            // A WalletException is only printed; payeeList then stays null and the placeholder
            // branch below is taken.
            payeeList = walletApiClient.getPayees();
            if(payeeList!=null) {
                // A non-null but empty list still takes the normal branch, leaving a spinner with
                // no payees to choose.
                list = new String[payeeList.size()];
                for (int i = 0; i < payeeList.size(); i++) {
                    list[i] = payeeList.get(i).getPayeeAlias();
                }
            }
        } catch (WalletException e) {
            e.printStackTrace();
        }
        spinnerPayee = (MaterialSpinner) fragParentView.findViewById(R.id.payeeSpinner);
        textInputAmount = (TextInputLayout) fragParentView.findViewById(R.id.input_layout_amount);
        et_remarks = (EditText) fragParentView.findViewById(R.id.et_remarks);
        input_layout_remarks = (TextInputLayout) fragParentView.findViewById(R.id.input_layout_remarks);
        Button submitButton = (Button) fragParentView.findViewById(R.id.button_submit);

        final TextView featureHeaderTextView = (TextView) fragParentView.findViewById(R.id.featureHeader);

        // The placeholder text 330 is the only item and the spinner is disabled, with the inputs
        // and submit hidden, so nothing can be submitted.
        if(payeeList == null){
            countryAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, new String[]{app.resources.MessageCatalog
                    .getMessage(330).trim()});

            countryAdapter.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            spinnerPayee.setAdapter(countryAdapter);
            spinnerPayee.setEnabled(false);
            textInputAmount.setVisibility(View.GONE);
            input_layout_remarks.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            AppUtils.showAlertWithConfirm(getActivity(),"Alert","You do not have any payee");
        }else {
            countryAdapter = new ArrayAdapter<>
                    (getActivity(), (android.R.layout
                            .simple_spinner_item), list);

            countryAdapter.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            spinnerPayee.setEnabled(true);
            spinnerPayee.setAdapter(countryAdapter);
            spinnerPayee.setOnItemSelectedListener(this);


            // editTextAmount is only looked up in this branch; in the placeholder branch it stays
            // null, which onSaveInstanceState checks for.
            editTextAmount = (EditText) fragParentView.findViewById(R.id.amountedittext);


            editTextAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) { }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {  }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Typing clears an amount error left by validation; emptying the field again
                    // does not bring the error back.
                    if (s.length() > 0) {
                        textInputAmount.setError(null);
                    }
                }

            });

            String hint = app.resources.MessageCatalog.getMessage(55);
            textInputAmount.setHint(hint);
            // Turns off the long-press text menu on the amount field.
            editTextAmount.setLongClickable(false);
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(getResources().
                    getInteger(R.integer.AMOUNT_LENGTH));
            InputFilter alphanumericInputFilter = new AmountInputFilter();
            // Input passes the amount filter first, then the length cap from
            // R.integer.AMOUNT_LENGTH.
            InputFilter[] alphanumericFilters = new InputFilter[]{alphanumericInputFilter, lengthFilter};

            editTextAmount.setFilters(alphanumericFilters);

            submitButton.setOnClickListener(mDirectTransferFundClickListener);
            submitButton.setText(MessageCatalog.getMessage(1));
            submitButton.setEnabled(true);

            spinnerPayee.setFocusable(true);
            spinnerPayee.setFocusableInTouchMode(true);
            spinnerPayee.requestFocus();
            // currentSelected is restored before setSelection, so the onItemSelected that follows
            // sees the same alias and keeps the restored amount.
            if (savedInstanceState != null) {
                currentSelected = savedInstanceState.getString("currentSelected");
                spinnerPayee.setSelection(savedInstanceState.getInt("spinnerSelectedVal"));
                editTextAmount.setText(savedInstanceState.getString("amountValue"));
            }
        }
        return fragParentView;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int requestCode, int which) {

    }

    /**
     * Time since boot of the last accepted submit tap; 0 lets the first tap through.
     */
    private long mLastClickTime = 0;
    private final View.OnClickListener mDirectTransferFundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mis-clicking prevention, using threshold of 800 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 800L) {
                return;
            }
            // Only accepted taps update the time, so taps at 10,000, 10,500 and 10,900 ms run the
            // transfer at 10,000 and 10,900 ms only.
            mLastClickTime = SystemClock.elapsedRealtime();

            ValidateAndDoDirectTransfer();
        }
    };

    private void ValidateAndDoDirectTransfer() {



        // No active network info counts as offline and shows messages 809 and 810 without
        // validating.
        if (mSystemService.getActiveNetworkInfo() == null) {
            AppUtils.showAlertWithConfirm(getActivity(),
                    app.resources.MessageCatalog.
                            getMessage(809),
                    app.resources.MessageCatalog.
                            getMessage(810));

        } else {

            if (!isFundTransferDataValid()) {
                AppLog.debug(TAG, "User data not valid so going " + "to return from ValidateAndDoDirectTransfer");

            } else {
                // Position minus one to skip the hint item; validation has already rejected
                // position 0.
                Payee payee = payeeList.get(spinnerPayee.getSelectedItemPosition()-1);


                String amount = AppUtils.getTrimmedText(editTextAmount);
                try {
                    closeKeyboard(getActivity(),editTextAmount.getWindowToken());

                    // The current model must be a FundTransfer; a failed cast, like any other
                    // exception in this block, is only printed and the step does not change.
                    FundTransfer fundTransfer = EotWalletApplication.getCurrentModel();
                    // Request type 56 is set on the model, and its alias type and account alias
                    // are copied onto the chosen payee.
                    fundTransfer.setRequestType(56);
                    payee.setAliasType(fundTransfer.getAliasType());
                    payee.setAccountAlias(fundTransfer.getAccountAlias());
                    // Parses the trimmed text, which validation has already found to be non-zero.
                    payee.setAmount(Double.parseDouble(amount));
                    payee.setRemarks(et_remarks.getText().toString());
                    ((PayeeFundTransferActivity) getActivity()).payee = payee;
                    System.out.println("fundTransfer = " + fundTransfer.getRemarks());
                    ((PayeeFundTransferActivity) getActivity()).showFragmentForStep(WalletConstants.CONFIRM_TRANSACTION_PIN);




                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isFundTransferDataValid() {
        boolean isDataValid = false;

            // Checks run in order and stop at the first failure, each setting a single error:
            // placeholder item, hint position, empty amount, then zero amount.
            if (spinnerPayee.getSelectedItem().toString().equals(MessageCatalog.getMessage(330))) {
                spinnerPayee.setError("Payee not available");
            } else if (spinnerPayee.getSelectedItemPosition() == 0) {
                spinnerPayee.setError(MessageCatalog.getMessage(841));
            } else if (StringUtils.getTextLength(editTextAmount) == 0) {
                textInputAmount.setError(app.resources.MessageCatalog.
                        getMessage(304));
            } else {
                Double aDouble = Double.parseDouble(editTextAmount.getText().toString().trim());
                // The Double is unboxed for the comparison, so "0", "0.0" and "0.00" all parse to
                // 0.0 and show error 301.
                if (aDouble == 0) {
                    textInputAmount.setError(app.resources.MessageCatalog.
                            getMessage(301));
                } else {
                    isDataValid = true;
                }
            }

        return isDataValid;
    }

    @Override
    public void onActionResult(final Status result, final Exception exception) {
        // Results can arrive off the UI thread, so dialog and alert work is posted to it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                AppUtils.showAlertWithConfirm(getActivity(),
                        app.resources.MessageCatalog.
                                getMessage(811), exception.getMessage());
            }
        });
    }

    public void onActionResult(Status result, Bundle bundle) {

    }

    @Override
    public void onActionResult(final Status result, final String showMessage) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();

                // Only FAILED shows an alert; any other status just closes the progress dialog.
                if (result == Status.FAILED) {
                    AppUtils.showAlertWithConfirm(getActivity(),
                            app.resources.MessageCatalog.
                                    getMessage(811), showMessage);
                }

            }
        });
    }

    @Override
    public void updateApplication(String actionId, final String actionDescription) {
        // Handled by the base class.
        doUpdateApplicationProcess(actionId, actionDescription);
    }

    public void updateProgressMessage(String actionDescription) {

    }

    @Override
    public void onActionResult(final Status result, final Object showMessage) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // The object is cast to BaseModel before the status is checked, so both branches
                // need a BaseModel.
                BaseModel baseModel = (BaseModel) showMessage;

                if (result == Status.SUCCESS) {

                    // On SUCCESS only transaction type 54 does anything: the remarks typed here
                    // are copied onto the model, then it becomes current.
                    if (baseModel.getTransactionType().intValue() == 54) {
                        FundTransfer fundTransfer = ((FundTransfer) baseModel);
                        System.out.println(StringUtils.newBuilder("et_remarks.getText().toString() = ")
                                .append(et_remarks.getText().toString()).toString());
                        fundTransfer.setRemarks(et_remarks.getText().toString());
                        System.out.println(StringUtils.newBuilder("fundTransfer = ")
                                .append(fundTransfer.getRemarks()).toString());


                        String serverMessage = fundTransfer.getSuccessResponse();
                        if (serverMessage != null) {
                            AppLog.debug(TAG, "Server Msg : " + serverMessage);
                        }
                        // The model is made current before the screen changes, so the next step
                        // reads this FundTransfer; the host must be a DirectFundTransferActivity
                        // for the cast to work.
                        EotWalletApplication.setCurrentModel(fundTransfer);
                        ((DirectFundTransferActivity) getActivity()).showScreen(WalletConstants.CONFIRM_TRANSACTION_PIN);

                    }


                } else if (result == Status.FAILED) {
                    AppUtils.showAlertWithConfirm(getActivity(),
                            app.resources.MessageCatalog.
                                    getMessage(811), baseModel.getMessageDescription());
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A different alias or position 0 clears the amount; every selection clears its error.
            // currentSelected changes only when a different alias is picked.
            if (spinnerPayee.getSelectedItemPosition() != 0) {
                // Example: with currentSelected "Home", picking the position that shows list[1] =
                // "Shop" clears the amount and sets currentSelected to "Shop"; picking "Shop"
                // again keeps the amount.
                if (!currentSelected.trim().equals(list[spinnerPayee.getSelectedItemPosition() - 1])) {
                    editTextAmount.setText("");
                    currentSelected = list[spinnerPayee.getSelectedItemPosition() - 1];
                    textInputAmount.setError(null);
                } else {
                    textInputAmount.setError(null);
                }
            } else {
                editTextAmount.setText("");
                textInputAmount.setError(null);
            }

        } catch (Exception e) {
            // Any exception is shown in an alert, with its message used as both the title and the
            // text.
            AppUtils.showAlertWithConfirm(getActivity(),e.getMessage(),e.getMessage());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These three keys are the ones onCreateView reads back; the amount is saved only when its
        // field exists.
        outState.putInt("spinnerSelectedVal", spinnerPayee.getSelectedItemPosition());
        if (editTextAmount != null) {
            outState.putString("amountValue", editTextAmount.getText().toString().trim());
        }
        outState.putString("currentSelected", currentSelected);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        // Only a touch-down on the amount field while no payee is chosen is handled: it shows
        // error 841, moves focus to the spinner and consumes the event; every other touch is
        // passed on.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v == editTextAmount) {
                    if (spinnerPayee.getSelectedItemPosition() == 0) {
                        if (v == editTextAmount) {
                            textInputAmount.setError(MessageCatalog.getMessage(841));
                        }

                        handled = true;
                        spinnerPayee.requestFocusFromTouch();
                    }
                }
                break;
        }
        System.out.println("IN DEFAULT..");
        return handled;
    }
}
