/*
 * Drives a two-step bill payment screen: the user picks a biller, enters a customer ID and fetches
 * the bill, then confirms an amount that goes on to the PIN confirmation screen. onCreateView
 * loads the billers for the account's biller type, grouped by country, into segregatedBillesList,
 * selects the first country and sets up the input filters. onItemSelected then fills the biller
 * spinner and resets the form when the biller changes. The transaction model held by
 * EotWalletApplication carries state between the steps: ValidateAndProceed fetches the bill while
 * that model lacks a bill amount or dates, and moves to PIN entry once onActionResult has stored
 * the fetched bill. Spinner positions sit one above the index in the backing arrays, and position
 * 0 counts as no choice.
 */
package com.allanor.merchant.ui.fragments;

import app.data2.ApiResponse;
import app.crypto.error.WalletException;
import app.log.AppLog;
import app.resources.MessageCatalog;
import app.common.AppUtils;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionRequester;
import app.widgets.AlphanumericInputFilter;
import app.util.format.AmountInputFilter;

import app.text.StringUtils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.BillPayment;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.ui.BillPaymentActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.lifecycle.MutableLiveData;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillPaymentActivityFragment
        extends WalletAbstractFragment implements View.OnTouchListener, AdapterView.OnItemSelectedListener,
        ResultCallback {
    public static final String TAG = BillPaymentActivityFragment.class.getName();
    /**
     * Built in onCreateView around restCallBack, so replies it posts there reach the observer set
     * up in onViewCreated; onDestroy clears its listener field.
     */
    private TransactionRequester otherBankingServicesActions;
    public TextView featureHeader;

    private MaterialSpinner spinnerCountry, billersSpinner;
    public String[] countryArray;
    public String[] billerArray;
    private List<MasterData.Biller> billerList;
    /**
     * Keys map to groups of billers, one group per country. Iteration order matters:
     * getCountryArray and setSelectedCountryBillers both walk this map and rely on the same order
     * so a country's array index matches its group.
     */
    private LinkedHashMap<Integer, List<MasterData.Biller>> segregatedBillesList;
    private EditText editTextCustomerId, editTextConsumerName, editTextAmount, editTextPaymentDueDate, editTextPaymentExtensionDate;
    private TextInputLayout textInputCustomerId, textInputAmount;
    public EditText et_remarks;
    private Button buttonSubmit;
    private RelativeLayout server_response_rl;
    /**
     * These hold the chosen names, not positions. They are saved in onSaveInstanceState, and
     * setSelectedCountryBillers uses currentSelectedOperator to reselect the biller after the
     * adapter is rebuilt.
     */
    public String currentSelectedCountry = "", currentSelectedOperator = "";

    public MutableLiveData<ApiResponse> restCallBack = new MutableLiveData<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_payment, container, false);
        otherBankingServicesActions = new TransactionRequester(restCallBack);
        featureHeader = (TextView) view.findViewById(R.id.featureHeader);
        featureHeader.setVisibility(View.GONE);
        try {
            // Billers are grouped per country so each country lists its own billers
            BillPayment billPayment = EotWalletApplication.getTransactionModel();
            ((TextView) view.findViewById(R.id.selected_acc_tv)).setText(String.format("Selected Account : %s", billPayment.getAccountAlias()));
            view.findViewById(R.id.selected_acc_tv).setSelected(true);

            // May throw WalletException, which is caught below. In that case countryArray stays
            // null and the placeholder branch further down is taken.
            segregatedBillesList = otherBankingServicesActions.loadBillers(billPayment.getBillerTypeId());
            // countryArray is only built when at least one group exists, so an empty or null
            // result leads to the single-item placeholder spinner.
            if (segregatedBillesList != null && segregatedBillesList.size() > 0) {
                countryArray = getCountryArray();
            }
        } catch (WalletException walletException) {
            walletException.printStackTrace();
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(119), walletException.getMessage());
        }

        server_response_rl = (RelativeLayout) view.findViewById(R.id.server_response_rl);
        et_remarks = (EditText) view.findViewById(R.id.et_remarks);
        spinnerCountry = (MaterialSpinner) view.findViewById(R.id.countryspinner);
        billersSpinner = (MaterialSpinner) view.findViewById(R.id.billersspinner);
        billersSpinner.setOnItemSelectedListener(this);

        textInputCustomerId = (TextInputLayout) view.findViewById(R.id.input_layout_customerid);
        textInputAmount = (TextInputLayout) view.findViewById(R.id.input_layout_amount);
        TextInputLayout textInputLayoutConsumerName = (TextInputLayout) view.findViewById(R.id.input_layout_consumer_name);
        TextInputLayout textInputLayoutPaymentDueDate = (TextInputLayout) view.findViewById(R.id.input_layout_payment_due_date);
        TextInputLayout textInputLayoutPaymentExtensionDate = (TextInputLayout) view.findViewById(R.id.input_layout_payment_extension_date);
        buttonSubmit = (Button) view.findViewById(R.id.button_submit);

        // With no billers the country spinner shows only the message-330 entry, and no selection
        // listener is attached, so no biller flow can start.
        if (countryArray == null) {
            ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, new String[]{MessageCatalog.getMessage(330).trim()});
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCountry.setAdapter(countryAdapter);

            billersSpinner.setVisibility(View.GONE);
            textInputCustomerId.setVisibility(View.GONE);
            buttonSubmit.setVisibility(View.GONE);
        } else {
            ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, countryArray);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCountry.setAdapter(countryAdapter);
            spinnerCountry.setOnItemSelectedListener(this);

            textInputCustomerId.setErrorEnabled(true);
            editTextCustomerId = (EditText) view.findViewById(R.id.customeridedittext);
            String value = MessageCatalog.getMessage(338);
            textInputCustomerId.setHint(value);
            editTextCustomerId.setLongClickable(false);
            // The length limit comes from the CUSTOMER_ID_LENTH integer resource. The alphanumeric
            // filter runs first, then the length cap trims the filtered text.
            InputFilter.LengthFilter maxLengFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.CUSTOMER_ID_LENTH));
            InputFilter filter = new AlphanumericInputFilter(false);
            editTextCustomerId.setFilters(new InputFilter[]{filter, maxLengFilter});

            editTextCustomerId.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int textLength = s.length();
                    AppLog.debug(TAG, "Text Count : " + textLength + " : textInputCustomerId : " + getResources().getInteger(R.integer.CUSTOMER_ID_LENTH));
                    // The error is cleared only when the length equals the maximum exactly.
                    // Shorter input keeps any earlier error until the next submit runs validation
                    // again.
                    if (textLength == getResources().getInteger(R.integer.CUSTOMER_ID_LENTH)) {
                        textInputCustomerId.setError(null);
                    }
                }
            });

            textInputAmount.setErrorEnabled(true);
            editTextAmount = (EditText) view.findViewById(R.id.amountedittext);
            String hint = MessageCatalog.getMessage(55);
            textInputAmount.setHint(hint);
            editTextAmount.setLongClickable(false);
            InputFilter.LengthFilter maxAmountLengFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.AMOUNT_LENGTH));
            InputFilter filterAmount = new AmountInputFilter();
            // AmountInputFilter shapes what can be typed and the length filter caps it. Even so,
            // ValidateAndProceed later runs Double.parseDouble on this text, so the filters must
            // keep it parseable whenever the amount panel is shown.
            editTextAmount.setFilters(new InputFilter[]{filterAmount, maxAmountLengFilter});


            editTextConsumerName = (EditText) view.findViewById(R.id.consumer_name_edittext);
            textInputLayoutConsumerName.setHint("Consumer Name");
            editTextPaymentDueDate = (EditText) view.findViewById(R.id.payment_due_date_edittext);
            textInputLayoutPaymentDueDate.setHint("Payment Due Date");
            editTextPaymentExtensionDate = (EditText) view.findViewById(R.id.payment_extension_date_edittext);
            textInputLayoutPaymentExtensionDate.setHint("Payment Extension Date");

            buttonSubmit.setOnClickListener(mDirectTransferFundClickListener);
            buttonSubmit.setText(MessageCatalog.getMessage(1));
            buttonSubmit.setEnabled(true);
            spinnerCountry.setFocusable(true);
            spinnerCountry.setFocusableInTouchMode(true);
            spinnerCountry.requestFocus();
            // Position 1 is the first country (index 0 in countryArray). Disabling the spinner
            // afterwards stops the user from picking another country. The resulting onItemSelected
            // call loads that country's billers and hides this spinner.
            spinnerCountry.setSelection(1);
            spinnerCountry.setEnabled(false);

            // Restores both spinner positions and the chosen names saved by onSaveInstanceState
            // under the same keys.
            if (savedInstanceState != null) {
                spinnerCountry.setSelection(savedInstanceState.getInt("spinnerCountrySelectedVal"));
                billersSpinner.setSelection(savedInstanceState.getInt("spinnerBillerSelectedVal"));
                currentSelectedCountry = savedInstanceState.getString("currentSelectedCountry");
                currentSelectedOperator = savedInstanceState.getString("currentSelectedBiller");
            }
        }
        // These views are hidden whichever branch ran above. The biller spinner becomes visible
        // only through setSelectedCountryBillers, and the customer ID field and submit button only
        // once a biller is chosen in onItemSelected.
        billersSpinner.setVisibility(View.GONE);
        textInputCustomerId.setVisibility(View.GONE);
        buttonSubmit.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observing with the fragment as lifecycle owner delivers replies only while the fragment
        // is active. Each reply first dismisses the progress dialog. A failure is then routed with
        // its message and a success with its data to the onActionResult overloads.
        restCallBack.observe(this, new androidx.lifecycle.Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                dismissProgressDialog();
                if (!response.success) {
                    onActionResult(Status.FAILED, response.message);
                } else {
                    onActionResult(Status.SUCCESS, response.data);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back at the end of onCreateView.
        outState.putInt("spinnerCountrySelectedVal", spinnerCountry.getSelectedItemPosition());
        outState.putInt("spinnerBillerSelectedVal", billersSpinner.getSelectedItemPosition());
        outState.putString("currentSelectedCountry", currentSelectedCountry);
        outState.putString("currentSelectedBiller", currentSelectedOperator);
    }

    private final View.OnClickListener mDirectTransferFundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ValidateAndProceed();
        }
    };

    /**
     * Runs on each submit tap. If validation passes, it takes one of two stages, depending on what
     * the shared transaction model already holds.
     */
    private void ValidateAndProceed() {
        try {
		/*
		 * Validate the user input; invalid fields show an error message
		 */
            if (!isBillPaymentDataValid()) {
                AppLog.debug(TAG, "User data not valid so going to return from ValidateAndDoDirectTransfer");
                return;
            }

            // First stage, taken while no bill has been fetched (no model, or a missing bill
            // amount, due date or extension date). It records the customer ID and the chosen
            // biller in the model and asks for the bill, with this fragment as the callback.
            // onItemSelected sets the bill amount back to null whenever a biller is picked, which
            // sends the next submit back to this stage.
            if (EotWalletApplication.getTransactionModel() == null || (((BillPayment) EotWalletApplication.getTransactionModel()).getBillAmount() == null ||
                    ((BillPayment) EotWalletApplication.getTransactionModel()).getPaymentDueDate() == null || ((BillPayment) EotWalletApplication.getTransactionModel()).getPaymentExtensionDate() == null)) {
                closeKeyboard(getActivity(), editTextAmount.getWindowToken());
                BillPaymentActivity billPaymentActivity = ((BillPaymentActivity) getActivity());
                billPaymentActivity.showProgress(getActivity(), MessageCatalog.getMessage(336));

                BillPayment billPayment = EotWalletApplication.getTransactionModel();
                String customerId = editTextCustomerId.getText().toString().trim();
                MasterData.Biller biller = getSelectedBiller();

                billPayment.setCustomerId(customerId);
                billPayment.setBillerName(biller.getBillerName());
                billPayment.setBillerId(String.valueOf(biller.getBillerId()));
                EotWalletApplication.setTransactionModel(billPayment);

                otherBankingServicesActions.requestBillPresentment(BillPaymentActivityFragment.this);
            } else {
                BillPayment billPayment = EotWalletApplication.getTransactionModel();
                billPayment.setRemarks(et_remarks.getText().toString());
                // Second stage: blank remarks are replaced by "Bill Payment" before the model is
                // stored.
                if(TextUtils.isEmpty(et_remarks.getText().toString())){
                    billPayment.setRemarks("Bill Payment");
                }
                ((BillPayment) EotWalletApplication.getTransactionModel()).setAmount(Double.parseDouble(editTextAmount.getText().toString().trim()));
                EotWalletApplication.setTransactionModel(billPayment);
                ((BillPaymentActivity) getActivity()).showFragment(WalletConstants.CONFIRM_TRANSACTION_PIN);
            }
        } catch (WalletException walletException) {
            walletException.printStackTrace();
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(119), walletException.getMessage());
        }
    }

    /**
     * Builds one entry per group in the map's order, using the trimmed country name of the group's
     * first biller. An empty or null group becomes the message-330 text. For example, groups {1:
     * [billers in country X], 2: []} give ["X", message 330].
     */
    private String[] getCountryArray() {
        String[] countryArray = new String[segregatedBillesList.size()];
        int i = 0;
        for (Map.Entry<Integer, List<MasterData.Biller>> entry : segregatedBillesList.entrySet()) {
            List<MasterData.Biller> value = entry.getValue();
            if (value != null && value.size() > 0) {
                MasterData.Biller biller = value.get(0);
                countryArray[i++] = biller.getCountryName().trim();
            } else {
                countryArray[i++] = MessageCatalog.getMessage(330);
            }
        }
        return countryArray;
    }

    /**
     * Linear, case-insensitive search that returns the first match, so when two names differ only
     * in case the earlier one wins. It returns -1 when nothing matches.
     */
    private int getIndex(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equalsIgnoreCase(value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns the stored biller name back into its object through the parallel billerArray and
     * billerList. If the name is not found, index -1 makes List.get throw
     * IndexOutOfBoundsException, which propagates to ValidateAndProceed.
     */
    private MasterData.Biller getSelectedBiller() {
        int billerIndex = getIndex(billerArray, currentSelectedOperator);
        MasterData.Biller biller = billerList.get(billerIndex);
        Log.d(TAG, "Selected biller: " + biller.toString());
        return biller;
    }

    /**
     * Spinner position p selects the (p-1)th group of the map's values, in the same order used by
     * getCountryArray. For example, position 1 selects the first group.
     */
    private void setSelectedCountryBillers() {
        billerList = (List<MasterData.Biller>) new ArrayList<>(segregatedBillesList.values()).
                get(spinnerCountry.getSelectedItemPosition() - 1);

        if (billerList != null && billerList.size() > 0) {
            billerArray = new String[billerList.size()];
            for (int i = 0; i < billerList.size(); i++) {
                MasterData.Biller biller = billerList.get(i);
                billerArray[i] = biller.getBillerName();
            }
        } else {
            // A country with no billers gets a single placeholder entry. isBillPaymentDataValid
            // rejects a placeholder selection before any request is sent.
            billerArray = new String[]{MessageCatalog.getMessage(330)};
        }
        ArrayAdapter<String> billerAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, billerArray);
        billerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        billersSpinner.setAdapter(billerAdapter);
        if (!TextUtils.isEmpty(currentSelectedOperator)) {
            int restoredBillerIndex = getIndex(billerArray, currentSelectedOperator);
            if (restoredBillerIndex >= 0) {
                // The stored name is found at array index i, so it is shown at spinner position
                // i+1 because of the one-place offset.
                billersSpinner.setSelection(restoredBillerIndex + 1);
            }
        }
        billersSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in a fixed order, and the first failure sets its error on the matching field and
     * returns false. The amount checks apply only once server_response_rl is visible, which
     * happens after a bill has been fetched.
     */
    public boolean isBillPaymentDataValid() {
        if (billersSpinner.getSelectedItem().toString().equals(MessageCatalog.getMessage(330))) {
            billersSpinner.setError("Biller Name is not available");
            return false;
        }

        if (billersSpinner.getSelectedItemPosition() == 0) {
            billersSpinner.setError("Please select biller");
            return false;
        }

        if (editTextCustomerId != null && StringUtils.getTextLength(editTextCustomerId) == 0) {
            textInputCustomerId.setError("Please enter customer ID");
            return false;
        }

        // Once a bill has been fetched, the customer ID cannot be edited into another value. The
        // trimmed text must equal the ID the bill was fetched for, or the user has to pick the
        // biller again to refetch.
        if (EotWalletApplication.getTransactionModel() != null && ((BillPayment) EotWalletApplication.getTransactionModel()).getBillAmount() != null && ((BillPayment) EotWalletApplication.getTransactionModel()).getCustomerId() != null) {
            if (!editTextCustomerId.getText().toString().trim().equals(((BillPayment) EotWalletApplication.getTransactionModel()).getCustomerId())) {
                textInputCustomerId.setError("Customer ID is different from details fetched.");
                return false;
            }
        }

        if (server_response_rl.getVisibility() == View.VISIBLE && editTextAmount != null && StringUtils.getTextLength(editTextAmount) == 0) {
            textInputAmount.setError("Please enter amount");
            return false;
        }

        if (EotWalletApplication.getTransactionModel() != null && ((BillPayment) EotWalletApplication.getTransactionModel()).getBillAmount() != null) {
            // A payment below the fetched bill is rejected, while a higher one passes. For
            // example, with a bill of 100.0, entering 99.5 fails and entering 100 or 120 passes.
            if (server_response_rl.getVisibility() == View.VISIBLE && (Double.parseDouble(editTextAmount.getText().toString().trim()) < ((BillPayment) EotWalletApplication.getTransactionModel()).getBillAmount())) {
                textInputAmount.setError("Amount should not be less than payable amount : " + Double.toString(((BillPayment) EotWalletApplication.getTransactionModel()).getBillAmount()));
                return false;
            }
        }

        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Both spinners share this listener, so the parent's view id tells which one fired.
            if (parent.getId() == R.id.countryspinner) {
                if (spinnerCountry.getSelectedItemPosition() > 0) {
                    setSelectedCountryBillers();
                    // Must run after setSelectedCountryBillers. The name is taken at position-1
                    // because of the spinner's one-place offset.
                    currentSelectedCountry = countryArray[spinnerCountry.getSelectedItemPosition() - 1];
                    spinnerCountry.setVisibility(View.GONE);
                } else {
                    billersSpinner.setVisibility(View.GONE);
                    textInputCustomerId.setVisibility(View.GONE);
                    server_response_rl.setVisibility(View.GONE);
                    buttonSubmit.setVisibility(View.GONE);
                    currentSelectedCountry = "";
                }
            } else if (parent.getId() == R.id.billersspinner) {
                if (billersSpinner.getSelectedItemPosition() > 0) {
                    billersSpinner.setVisibility(View.VISIBLE);
                    textInputCustomerId.setVisibility(View.VISIBLE);
                    // Choosing a biller, even the same one again, clears every field. This makes
                    // the customer ID field the only way into a new fetch.
                    editTextCustomerId.setText("");
                    editTextConsumerName.setText("");
                    editTextAmount.setText("");
                    editTextPaymentDueDate.setText("");
                    editTextPaymentExtensionDate.setText("");
                    // The bill fetched for the previous biller no longer applies: fetch again.
                    server_response_rl.setVisibility(View.GONE);
                    editTextCustomerId.setFocusableInTouchMode(true);
                    ((BillPayment) EotWalletApplication.getTransactionModel()).setBillAmount(null);

                    buttonSubmit.setVisibility(View.VISIBLE);
                    currentSelectedOperator = billerArray[billersSpinner.getSelectedItemPosition() - 1];
                } else {
                    textInputCustomerId.setVisibility(View.GONE);
                    server_response_rl.setVisibility(View.GONE);

                    buttonSubmit.setVisibility(View.GONE);
                    currentSelectedOperator = "";
                }
            }
        } catch (Exception e) {
            // Any runtime exception in the handlers, such as an out-of-range index, is shown with
            // its message as both the title and the body.
            AppUtils.showAlertWithConfirm(getActivity(), e.getMessage(), e.getMessage());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDestroy() {
        if (otherBankingServicesActions != null) {
            // Clearing the listener field keeps the requester from calling back into this fragment
            // after it is destroyed.
            otherBankingServicesActions.listener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActionResult(Status result, Object object) {
        // Runs on the UI thread because requester callbacks may arrive on another thread. The
        // object is cast to BaseModel for both outcomes.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseModel baseModel = (BaseModel) object;
                if (result == Status.SUCCESS) {
                    BillPayment billPayment = (BillPayment) baseModel;

                    // The fetched bill replaces the shared transaction model, so the bill amount
                    // and dates it carries steer the next submit to the PIN stage.
                    EotWalletApplication.setTransactionModel(billPayment);
                    // Locks the customer ID after a successful fetch, which matches the equality
                    // check in isBillPaymentDataValid.
                    editTextCustomerId.setFocusable(false);
                    editTextConsumerName.setText(billPayment.getConsumerName());
                    // The shown amount keeps its cents. For example, 125.75 is shown as "125.75".
                    String amount = BigDecimal.valueOf(billPayment.getBillAmount()).stripTrailingZeros().toPlainString();
                    editTextAmount.setText(amount);
                    // The due date and extension date are turned into Date objects and shown in
                    // the MM/dd/yyyy format.
                    editTextPaymentDueDate.setText(AppUtils.formatDate(new Date(billPayment.getPaymentDueDate()), "MM/dd/yyyy"));
                    editTextPaymentExtensionDate.setText(AppUtils.formatDate(new Date(billPayment.getPaymentExtensionDate()), "MM/dd/yyyy"));
                    server_response_rl.setVisibility(View.VISIBLE);
                    editTextAmount.requestFocus();
                    BillPaymentActivity billPaymentActivity = ((BillPaymentActivity) getActivity());
                    billPaymentActivity.hideProgressDialog();
                } else if (result == Status.FAILED) {
                    String errorMsg = baseModel.getMessageDescription();
                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), errorMsg);
                }
            }
        });

    }

    @Override
    public void onActionResult(Status result, String message) {
        // Always hides the progress dialog, and shows the message in an alert only when the status
        // is FAILED.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillPaymentActivity billPaymentActivity = (BillPaymentActivity) getActivity();
                billPaymentActivity.hideProgressDialog();
                if (result == Status.FAILED) {
                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), message);
                }
            }
        });
    }

    @Override
    public void onActionResult(Status status, Exception e) {
        // Hides the progress dialog and shows the exception's message whatever the status is.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillPaymentActivity billPaymentActivity = (BillPaymentActivity) getActivity();
                billPaymentActivity.hideProgressDialog();
                AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), e.getMessage());
            }
        });
    }

    @Override
    public void updateApplication(String key, String value) {
        // Passes the key and value straight to doUpdateApplicationProcess.
        doUpdateApplicationProcess(key, value);
    }

    public void updateProgressMessage(String message) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 0 is ACTION_DOWN, so every other action gets a console line. Returning false
        // never consumes the touch, and normal handling continues.
        if (event.getAction() != 0) {
            System.out.println("IN DEFAULT..");
        }
        return false;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which, int type) {

    }

    public void onActionResult(Status status, Bundle bundle) {

    }


}
