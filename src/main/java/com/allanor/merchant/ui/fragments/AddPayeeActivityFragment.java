/*
 * Collects a payee's country and mobile number, checks them, and asks the wallet service for the
 * payee's details before moving the host activity to the transaction PIN screen. onCreateView
 * loads the country list from TransactionService. If that list is null or empty, the spinner shows
 * one message entry and the input controls are hidden; otherwise the spinner, number field,
 * contact picker and submit button are wired to this fragment. Selecting a country sets
 * mobileNumberLength and the input's length filter, which isPayeeDataValid and
 * setPhoneNumberToEditText then rely on. Submitting builds a Payee from the ISD code and the
 * number, stores it as the application's current model and calls fetchPayeeInfo, whose reply comes
 * back through the onActionResult overloads, each posting its work to the UI thread.
 */
package com.allanor.merchant.ui.fragments;

import app.wallet.remote.ResultCallback;
import app.widgets.AlphanumericInputFilter;
import app.resources.MessageCatalog;
import app.wallet.remote.TransactionService;
import app.wallet.remote.WalletApiClient;
import app.log.AppLog;
import app.crypto.error.WalletException;
import app.common.AppUtils;
import app.text.StringUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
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
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.Payee;
import com.allanor.merchant.ui.AddPayeeActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

public class AddPayeeActivityFragment extends WalletAbstractFragment implements ResultCallback, View.OnTouchListener, AdapterView.OnItemSelectedListener, View.OnClickListener {
    public static final String TAG = DirectFundTransferFragment.class.getName();
    /**
     * Country names in the same order as countryList, so spinner position p maps to index p - 1 in
     * both, because position 0 is the spinner's hint; null when the service returns null.
     */
    public String[] list;
    // Reference of spinner and text view
    public MaterialSpinner spinnerCountry;
    private List<MasterData.Country> countryList;
    public ArrayAdapter<String> countryAdapter;
    // Reference of EditText.
    public EditText editTextMobileNumber;
    /**
     * Name of the country whose length rule is applied; onItemSelected compares against it so that
     * re-selecting the same country keeps the typed number, and it is saved across recreation.
     */
    public String currentSelectedCountry = "";
    /**
     * Required digit count for the selected country; zero until a country is selected or state is
     * restored.
     */
    public int mobileNumberLength;
    private TextInputLayout textInputMobileNumber;
    /**
     * Time of the last accepted click from elapsedRealtime, used by onClick to drop taps less than
     * one second apart.
     */
    private long mLastClickTime = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_payee, container, false);
        TransactionService transactionService = new TransactionService();
        // The countries are fetched synchronously while the view is built, before any view is
        // looked up.
        countryList = transactionService.getCountries();

        if (countryList != null) {
            list = new String[countryList.size()];
            for (int i = 0; i < countryList.size(); i++) {
                list[i] = countryList.get(i).getCountryName();
            }
        }
        spinnerCountry = (MaterialSpinner) view.findViewById(R.id.countryspinner);
        textInputMobileNumber = (TextInputLayout) view.findViewById(R.id.input_layout_mobilenumber);
        ImageView imageViewFectchContact = (ImageView) view.findViewById(R.id.imageview_fectchContact);
        Button buttonSubmit = (Button) view.findViewById(R.id.button_submit);
        editTextMobileNumber = (EditText) view.findViewById(R.id.mobilenumberedittext);

        // With no country data the spinner shows a single message entry, and the number field,
        // contact picker and submit button are hidden. In this branch list stays null.
        if (countryList == null || countryList.isEmpty()) {
            countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{MessageCatalog.getMessage(330).trim()});
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCountry.setAdapter(countryAdapter);
            textInputMobileNumber.setVisibility(View.GONE);
            imageViewFectchContact.setVisibility(View.GONE);
            buttonSubmit.setVisibility(View.GONE);
        } else {
            countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCountry.setAdapter(countryAdapter);
            spinnerCountry.setOnItemSelectedListener(this);

            // With the listener already registered above, this selection lets onItemSelected apply
            // the first real country's length rule.
            spinnerCountry.setSelection(1);//Set the value 1 and disable it so that it can be displayed as the default country
            spinnerCountry.setEnabled(false);
            textInputMobileNumber.setErrorEnabled(true);
            String hintmobile = MessageCatalog.getMessage(75);
            textInputMobileNumber.setHint(hintmobile);

            editTextMobileNumber.setLongClickable(false);

            // Until a country's own length is applied, the cap comes from the et_mobile_no_length
            // resource.
            InputFilter mobileLengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_mobile_no_length));
            InputFilter alphabeticInputFilter = new AlphanumericInputFilter(false);
            editTextMobileNumber.setFilters(new InputFilter[]{alphabeticInputFilter, mobileLengthFilter});

            editTextMobileNumber.setOnTouchListener(this);
            editTextMobileNumber.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    // The error clears only when the text reaches exactly the required length;
                    // shorter text leaves an existing error in place.
                    int len = arg0.length();
                    AppLog.debug(TAG, "Text Count : " + len + " : mobileNumberLength : " + mobileNumberLength);
                    if (len == mobileNumberLength) {
                        textInputMobileNumber.setError(null);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            imageViewFectchContact.setOnClickListener(this);
            imageViewFectchContact.setEnabled(true);
            buttonSubmit.setOnClickListener(this);
            buttonSubmit.setText(MessageCatalog.getMessage(1));
            buttonSubmit.setEnabled(true);
            spinnerCountry.setFocusable(false);
            spinnerCountry.setFocusableInTouchMode(false);
            editTextMobileNumber.requestFocus();

            // Restores position, country name and number, then recomputes the length from the
            // saved position with the same p - 1 mapping, falling back to the resource value for
            // position 0 or a null length; for example, a saved position of 3 reads
            // countryList.get(2).
            if (savedInstanceState != null) {
                spinnerCountry.setSelection(savedInstanceState.getInt("spinnerSelectedVal"));
                currentSelectedCountry = savedInstanceState.getString("currentSelectedCountry");
                editTextMobileNumber.setText(savedInstanceState.getString("mobileNumber"));
                int restoredPosition = savedInstanceState.getInt("spinnerSelectedVal");
                String restoredLength = restoredPosition > 0 ? countryList.get(restoredPosition - 1).getMobileNumberLength() : null;
                mobileNumberLength = restoredLength != null ? Integer.parseInt(restoredLength) : getResources().getInteger(R.integer.et_mobile_no_length);
                InputFilter mobileLengthInputFilter = new InputFilter.LengthFilter(mobileNumberLength);
                InputFilter[] inputFilterArray = new InputFilter[1];
                inputFilterArray[0] = mobileLengthInputFilter;
                // This replaces the whole filter array set above, so after a restore only the
                // length filter is installed.
                editTextMobileNumber.setFilters(inputFilterArray);
            }
        }
        return view;
    }

    /**
     * Checks connectivity first, then the field, and only then shows progress and starts the
     * lookup, so neither early return leaves a progress dialog open.
     */
    private void ValidateAndDoDirectTransfer() {
        ConnectivityManager connectivityManager = mSystemService;
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(809), MessageCatalog.getMessage(810));
            return;
        }
        if (!isPayeeDataValid()) {
            AppLog.debug(TAG, "User data not valid so going to return from ValidateAndDoDirectTransfer");
            return;
        }

        showProgressDialog(getActivity(), MessageCatalog.getMessage(362));

        // Example: spinner position 1 reads countryList.get(0).
        int selectedCountryCode =  // Spinning starts with index 0 showing Select a Country
                countryList.get(spinnerCountry.getSelectedItemPosition() - 1).getIsdCode();

        String enteredMobileNumber = AppUtils.getTrimmedText(editTextMobileNumber);
        try {
            closeKeyboard(getActivity(), editTextMobileNumber.getWindowToken());
            Payee payee = new Payee();
            // The ISD code is an int and the number a String, so + concatenates them: code 12 and
            // number 3456789 give "123456789".
            payee.setPayeeAccountNumber(String.valueOf(selectedCountryCode + enteredMobileNumber));
            // onActionResult(Status, String) reads this model back once the lookup finishes.
            EotWalletApplication.setCurrentModel(payee);
            WalletApiClient client = new WalletApiClient();
            // This fragment is passed as the ResultCallback, so the reply arrives through one of
            // the onActionResult overloads.
            client.fetchPayeeInfo(this);
        } catch (final WalletException exception) {
            exception.printStackTrace();
            // On a WalletException the progress dialog shown above is dismissed and the error is
            // shown on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), exception.getMessage());
                }
            });
        }
    }

    /**
     * Checks run in order and only the first failure sets an error: empty, shorter than
     * mobileNumberLength, then a numeric value of zero. With a length of 10, "12345" fails the
     * second check and "0000000000" fails the third.
     */
    public boolean isPayeeDataValid() {
        boolean isValidFlag = false;
        /*
         * Validating entered mobile no length
         */
        if (StringUtils.getTextLength(editTextMobileNumber) == 0) {
            textInputMobileNumber.setError(MessageCatalog.getMessage(56));
        } else if (StringUtils.getTextLength(editTextMobileNumber) < mobileNumberLength) {
            textInputMobileNumber.setError(MessageCatalog.getMessage(57) + " " + mobileNumberLength);
        } else if (Float.parseFloat(editTextMobileNumber.getText().toString().trim()) == 0) {
            textInputMobileNumber.setError(MessageCatalog.getMessage(58));
        } else {
            isValidFlag = true;
        }
        return isValidFlag;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which, int type) {

    }

    public void updateProgressMessage(String message) {

    }

    @Override
    public void updateApplication(String status, String message) {
        doUpdateApplicationProcess(status, message);
    }

    public void onActionResult(Status status, Bundle responseData) {

    }

    @Override
    public void onActionResult(Status result, Exception exception) {
        // Posts to the UI thread before touching views, dismissing progress and showing the
        // exception's message.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), exception.getMessage());
            }
        });
    }

    @Override
    public void onActionResult(Status status, Object result) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onActionResult(final Status result, final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dismissProgressDialog();
                    if (result == Status.SUCCESS) {
                        BaseModel baseModel = EotWalletApplication.getCurrentModel();
                        if (baseModel.getTransactionType() == 33) {
                            Payee payeeObj = (Payee) baseModel;
                            String serverMessage = payeeObj.getSuccessResponse();
                            if (serverMessage != null) {
                                AppLog.debug(TAG, "Server Msg : " + serverMessage);
                            }

                            /**
                             * Re-setting the updated payee data here is imp.
                             */
                            EotWalletApplication.setCurrentModel(payeeObj);

                            AddPayeeActivity addPayeeActivity = (AddPayeeActivity) getActivity();
                            addPayeeActivity.showScreen(WalletConstants.CONFIRM_TRANSACTION_PIN);
                        }
                    } else if (result == Status.FAILED) {
                        AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), message);
                    }
                } catch (WalletException ex) {
                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), ex.getMessage());
                }
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view == editTextMobileNumber && spinnerCountry.getSelectedItemPosition() == 0) {
                if (view == editTextMobileNumber) {
                    textInputMobileNumber.setError(MessageCatalog.getMessage(348));
                }
                handled = true;
                spinnerCountry.requestFocusFromTouch();
            }
        }
        System.out.println("IN DEFAULT..");
        return handled;
    }

    @Override
    public void onClick(View view) {
        // A tap within 1000 ms of the last accepted one is dropped, so a fast double tap starts
        // only one lookup or picker.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        int buttonId = view.getId();
        switch (buttonId) {
            case R.id.button_submit:
                ValidateAndDoDirectTransfer();
                break;
            case R.id.imageview_fectchContact:
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // Started from the activity, so the picked contact goes to the activity's
                // onActivityResult with request code 1, not to this fragment.
                getActivity().startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Position 0 clears the number and error. A different country sets mobileNumberLength from its
     * entry, or from the resource when that is null, reinstalls both filters, clears the number
     * and records the country. The same country only clears the error. For example, switching to a
     * country with length 9 caps input at 9 characters.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int arg2,
                               long arg3) {
        // On selecting a sp inner item
        try {
            if (spinnerCountry.getSelectedItemPosition() != 0) {
                if (!currentSelectedCountry.trim().equals(list[spinnerCountry.getSelectedItemPosition() - 1])) {
                    String mobileLength = countryList.get(spinnerCountry.getSelectedItemPosition() - 1).getMobileNumberLength();
                    mobileNumberLength = mobileLength != null ? Integer.parseInt(mobileLength) : getResources().getInteger(R.integer.et_mobile_no_length);

                    InputFilter mobileLengthInputFilter = new InputFilter.LengthFilter(mobileNumberLength);
                    InputFilter alphabetInputFilter = new AlphanumericInputFilter(false);
                    editTextMobileNumber.setFilters(new InputFilter[]{alphabetInputFilter, mobileLengthInputFilter});
                    editTextMobileNumber.setText("");
                    currentSelectedCountry = list[spinnerCountry.getSelectedItemPosition() - 1];
                    textInputMobileNumber.setError(null);
                } else {
                    textInputMobileNumber.setError(null);
                }
            } else {
                editTextMobileNumber.setText("");
                textInputMobileNumber.setError(null);
            }
        } catch (Exception e) {
            // A non-numeric length string, or any other exception here, is shown with its message
            // as both title and body.
            AppUtils.showAlertWithConfirm(getActivity(), e.getMessage(), e.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreateView.
        outState.putInt("spinnerSelectedVal", spinnerCountry.getSelectedItemPosition());
        outState.putString("mobileNumber", editTextMobileNumber.getText().toString().trim());
        outState.putString("currentSelectedCountry", currentSelectedCountry);
    }

    /**
     * Fits a picked number to the current country. If it is longer than mobileNumberLength, spaces
     * are removed and only the last mobileNumberLength characters are kept; for example, "+12 3456
     * 789012" with length 10 becomes "3456789012". Shorter numbers keep inner spaces and are only
     * trimmed, and while the length is still zero any non-empty number becomes empty.
     */
    public void setPhoneNumberToEditText(String phno) {
        AppLog.debug(TAG, "Selected country mobile number length : " + mobileNumberLength);
        if (phno.length() > mobileNumberLength) {
            phno = phno.replace(" ", "");
            phno = phno.substring(Math.max(0, phno.length() - mobileNumberLength)).trim();
            AppLog.debug(TAG, "Truncated phone number : " + phno);
        }
        editTextMobileNumber.setText(phno.trim());
    }

}
