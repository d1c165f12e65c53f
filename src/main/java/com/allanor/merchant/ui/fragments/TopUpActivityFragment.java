/*
 * Lets the user pick an operator and a fixed amount for a mobile top-up, writes that choice into
 * the shared current transaction, and moves the host activity to PIN confirmation. onCreateView
 * loads countries and fills three chained spinners. onItemSelected passes each choice down the
 * chain: updateOperatorAndAmount rebuilds the operators for a country, updateAmount rebuilds the
 * denominations for an operator, and the chosen texts are kept in the currentSelected fields. The
 * submit click, throttled to one per second, runs isTopUpDataValid and then ValidateAndProceed.
 * Service results come back through restCallBack, which onViewCreated observes and routes to the
 * onActionResult overloads on the UI thread.
 */
package com.allanor.merchant.ui.fragments;

import app.common.AppUtils;
import app.data2.ApiResponse;
import app.crypto.error.WalletException;
import app.log.AppLog;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionService;
import app.resources.MessageCatalog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.TopUp;
import com.allanor.merchant.ui.BillPaymentActivity;
import com.allanor.merchant.ui.TopUpActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

public class TopUpActivityFragment extends WalletAbstractFragment implements View.OnTouchListener, AdapterView.OnItemSelectedListener, ResultCallback {

    public static final String TAG = TopUpActivityFragment.class.getName();
    /**
     * Drops a click that comes within 1000 ms of the last accepted one, timed with elapsedRealtime
     * so wall-clock changes don't affect it. Example: with a click accepted at 5000, a tap at 5600
     * is dropped (600 < 1000) and does not move mLastClickTime, so a tap at 6000 goes through.
     */
    private final View.OnClickListener mDirectTransferFundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /*
             * Preventing Double Click
             * */
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            ValidateAndProceed();
        }
    };
    /**
     * Created in onCreateView and bound to restCallBack; its callback is released in onDestroy.
     */
    public TransactionService bankingServicesActions;
    /**
     * Texts of the current choices, where an empty string means nothing is chosen.
     * ValidateAndProceed reads the operator and amount from these fields, not from the spinners.
     */
    public String currentSelectedCountry = "";
    public String currentSelectedOperator = "";
    public String currentSelectedAmount = "";
    /**
     * Display arrays are filled in the same order as countryList, operatorList and the
     * denominations, so an index into one is the same index into the other. Spinner position p
     * always maps to index p - 1, and position 0 is never used as a real entry.
     */
    public String[] countryArray;
    public String[] operatorArray;
    public String[] amountArray;
    private ArrayAdapter<String> operatorAdapter;
    private ArrayAdapter<String> amountAdapter;
    private MaterialSpinner operatorSpinner;
    private MaterialSpinner spinnerCountry;
    private MaterialSpinner amountSpinner;
    private List<MasterData.Country> countryList;
    private List<MasterData.Operator> operatorList;
    private long mLastClickTime = 0;
    /**
     * Handed to bankingServicesActions, which posts its responses here; the observer is attached
     * in onViewCreated.
     */
    public MutableLiveData<ApiResponse> restCallBack = new MutableLiveData<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_buy_top_up, container, false);
        bankingServicesActions = new TransactionService(restCallBack);

        TextView featureHeader = (TextView) v.findViewById(R.id.featureHeader);
        featureHeader.setText(AppUtils.getTransactionTypeName(getActivity().getIntent().getIntExtra(WalletConstants.TAG_WALLET_CONSTANTS, WalletConstants.OTHR_BNK_SER_TOP_UP_BUY_TOPUP)));
        featureHeader.setVisibility(View.GONE);

        // Countries come from a separate TransactionService that is not bound to restCallBack; a
        // null result selects the no-data branch below.
        countryList = new TransactionService().getCountries();
        if (countryList != null) {
            countryArray = new String[countryList.size()];
            for (int i = 0; i < countryList.size(); i++) {
                countryArray[i] = countryList.get(i).getCountryName();
            }
        }

        spinnerCountry = v.findViewById(R.id.countryspinner);
        operatorSpinner = v.findViewById(R.id.operatorspinner);
        amountSpinner = v.findViewById(R.id.amountspinner);

        // With no country list, all three spinners show only the message 330 placeholder and have
        // no listeners. The submit button never gets its click listener, so nothing can be
        // submitted.
        if (countryList == null) {
            ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{MessageCatalog.getMessage(330).trim()});
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCountry.setAdapter(countryAdapter);
            spinnerCountry.setOnItemSelectedListener(null);

            operatorAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{MessageCatalog.getMessage(330).trim()});
            operatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            operatorSpinner.setAdapter(operatorAdapter);
            operatorSpinner.setOnItemSelectedListener(null);

            amountAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{MessageCatalog.getMessage(330).trim()});
            amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            amountSpinner.setAdapter(amountAdapter);
            amountSpinner.setOnItemSelectedListener(null);
        } else {

            ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, countryArray);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerCountry.setAdapter(countryAdapter);

            spinnerCountry.setOnItemSelectedListener(this);
            operatorSpinner.setOnItemSelectedListener(this);
            amountSpinner.setOnItemSelectedListener(this);

            // Operator and amount stay as placeholders until a country and then an operator are
            // selected.
            operatorAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{MessageCatalog.getMessage(330).trim()});
            operatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            operatorSpinner.setAdapter(operatorAdapter);

            amountAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{MessageCatalog.getMessage(330).trim()});
            amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            amountSpinner.setAdapter(amountAdapter);

            Button buttonSubmit = v.findViewById(R.id.button_submit);
            buttonSubmit.setOnClickListener(mDirectTransferFundClickListener);
            buttonSubmit.setText(MessageCatalog.getMessage(1));
            buttonSubmit.setEnabled(true);

            spinnerCountry.setFocusable(true);
            spinnerCountry.setFocusableInTouchMode(true);
            spinnerCountry.requestFocus();
            // Position 1 is countryArray[0] under the p - 1 mapping. Selecting it fires
            // onItemSelected, which loads that country's operators and hides the country spinner.
            // Disabling the spinner keeps the user from changing the country.
            spinnerCountry.setSelection(1);
            spinnerCountry.setEnabled(false);

        }

        return v;
    }

    /**
     * An empty name resets both operator and amount to the placeholder. Otherwise the name is
     * looked up in countryArray, and the matching country's numeric code is passed to getOperators
     * as a string. Only a WalletException is caught, and it is shown with message 811 as the
     * title.
     */
    private void updateOperatorAndAmount(String countrySelected) {
        System.out.println("countrySelected = " + countrySelected);
        try {
            if (countrySelected != null && countrySelected.length() > 0) {
                if (countryList != null && countryArray != null) {
                    // A name that isn't found gives -1, and operatorArray keeps its previous
                    // contents when the adapter is rebuilt below.
                    int index = getIndex(countryArray, countrySelected);
                    if (index >= 0) {
                        MasterData.Country currentSelectedCountry = countryList.get(index);
                        operatorList = bankingServicesActions.getOperators(String.valueOf(currentSelectedCountry.getCountryCodeNumeric()));
                        // An empty operator list is shown as the single placeholder.
                        if (!operatorList.isEmpty()) {
                            operatorArray = new String[operatorList.size()];
                            MasterData.Operator operator;
                            for (int i = 0; i < operatorList.size(); i++) {
                                operator = operatorList.get(i);
                                operatorArray[i] = operator.getOperatorName();
                            }
                        } else {
                            operatorArray = new String[]{MessageCatalog.getMessage(330).trim()};
                        }
                    }
                } else {
                    // With no country data both arrays get the placeholder, but only the operator
                    // spinner's adapter is replaced below.
                    operatorArray = new String[]{MessageCatalog.getMessage(330).trim()};
                    amountArray = new String[]{MessageCatalog.getMessage(330).trim()};
                }
                operatorAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                        operatorArray);
                operatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                operatorSpinner.setAdapter(operatorAdapter);
            } else {
                operatorAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{MessageCatalog.getMessage(330).trim()});
                operatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                operatorSpinner.setAdapter(operatorAdapter);
                amountAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{MessageCatalog.getMessage(330).trim()});
                amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                amountSpinner.setAdapter(amountAdapter);
            }
        } catch (WalletException e) {
            e.printStackTrace();
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), e.getMessage());
        }
    }

    /**
     * position is the operator spinner's position, so position 2 reads the denominations of
     * operatorList.get(1). Position 0 or below, a position past the list, or an operator without
     * denominations leaves the amount spinner with the single placeholder. Any exception is shown
     * as an alert.
     */
    private void updateAmount(int position) {
        try {
            if (position <= 0) {
                amountAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{MessageCatalog.getMessage(330).trim()});
                amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                amountSpinner.setAdapter(amountAdapter);
            } else {
                if (operatorList != null && position - 1 < operatorList.size()) {
                    if (operatorList.get(position - 1) != null && operatorList.get(position - 1).getDenominationList() != null && operatorList.get(position - 1).getDenominationList().size() > 0) {
                        // This local hides the field inside this block until it is copied to the
                        // field; the else branches below write the field directly.
                        String[] amountArray = null;
                        List<Long> denominationList = operatorList.get(position - 1).getDenominationList();
                        if (denominationList != null && denominationList.size() > 0) {
                            amountArray = new String[denominationList.size()];
                            for (int i = 0; i < denominationList.size(); i++) {
                                // String.valueOf on a Long has no decimal part, so 5 stays "5".
                                // ValidateAndProceed parses this text back with
                                // Double.parseDouble.
                                amountArray[i] = String.valueOf(denominationList.get(i));
                            }
                        }
                        this.amountArray = amountArray;
                    } else {
                        amountArray = new String[]{MessageCatalog.getMessage(330).trim()};
                    }
                } else {
                    amountArray = new String[]{MessageCatalog.getMessage(330).trim()};
                }
                amountAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                        amountArray);
                amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                amountSpinner.setAdapter(amountAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), e.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves spinner positions and chosen texts under fixed keys.
        outState.putInt("spinnerCountrySelectedVal", spinnerCountry.getSelectedItemPosition());
        outState.putInt("spinnerOperatorSelectedVal", operatorSpinner.getSelectedItemPosition());
        outState.putInt("spinnerAmountSelectedVal", amountSpinner.getSelectedItemPosition());
        outState.putString("currentSelectedCountry", currentSelectedCountry);
        outState.putString("currentSelectedOperator", currentSelectedOperator);
        outState.putString("currentSelectedAmount", currentSelectedAmount);
    }

    /**
     * Finds the operator with getIndex on operatorArray, whose order matches operatorList. Writes
     * id, name, amount and remarks into the shared current transaction and stores it back. It then
     * asks the host for the PIN confirmation screen: a TopUpActivity gets showScreen, and any
     * other host is cast to BillPaymentActivity. A WalletException is shown with message 119 as
     * the title.
     */
    private void ValidateAndProceed() {

        if (!isTopUpDataValid()) {
            AppLog.debug(TAG, "User data not valid so going to return from ValidateAndDoDirectTransfer");
            return;
        }
        try {
            TopUp topUp = EotWalletApplication.getCurrentTransaction();
            MasterData.Operator operator = operatorList.get(getIndex(operatorArray, currentSelectedOperator));
            topUp.setOperatorId(operator.getOperatorId());
            topUp.setOperatorName(operator.getOperatorName());
            // Parses the text built in updateAmount, so "5" gives 5.0.
            topUp.setAmount(Double.parseDouble(currentSelectedAmount));
            topUp.setRemarks(getActivity().getString(R.string.top_up_txt));
            EotWalletApplication.setCurrentTransaction(topUp);
            if (getActivity() instanceof TopUpActivity) ((TopUpActivity) getActivity()).showScreen(WalletConstants.CONFIRM_TRANSACTION_PIN); else ((BillPaymentActivity) getActivity()).showFragment(WalletConstants.CONFIRM_TRANSACTION_PIN);
        } catch (WalletException e) {
            e.printStackTrace();
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(119), e.getMessage());
        }
    }

    /**
     * Linear search ignoring case; on duplicates the first match wins, and -1 means no match.
     * Example: for ["Alpha","Beta"] and "beta" it returns 1.
     */
    private int getIndex(String[] array, String val) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equalsIgnoreCase(val)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks run in order and stop at the first failure: operator placeholder, operator at
     * position 0, amount placeholder, amount at position 0. Only the spinner that failed gets
     * setError, so each call shows at most one message.
     */
    public boolean isTopUpDataValid() {
        boolean valid = false;
        String message = "";
        MaterialSpinner spinerToBeValidate;

        if (operatorSpinner.getSelectedItem().toString().equals(MessageCatalog.getMessage(330))) {
            message = "Operator Name is not available";
            spinerToBeValidate = operatorSpinner;
        } else if (operatorSpinner.getSelectedItemPosition() == 0) {
            message = MessageCatalog.getMessage(326);
            spinerToBeValidate = operatorSpinner;
        } else if (amountSpinner.getSelectedItem().toString().equals(MessageCatalog.getMessage(330))) {
            message = "Amount is not available";
            spinerToBeValidate = amountSpinner;
        } else if (amountSpinner.getSelectedItemPosition() == 0) {
            message = MessageCatalog.getMessage(327);
            spinerToBeValidate = amountSpinner;
        } else {
            valid = true;
            spinerToBeValidate = null;
        }

        if (!valid) {
            spinerToBeValidate.setError(message);
        }
        return valid;
    }

    /**
     * Empty; results come through the other overloads.
     */
    public void onActionResult(Status status, Bundle actionResult) {
    }

    /**
     * Runs on the UI thread through runOnUiThread because it dismisses the dialog and shows an
     * alert, with the exception message as text and message 811 as the title.
     */
    @Override
    public void onActionResult(Status status, Exception exception) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), exception.getMessage());
            }
        });
    }

    /**
     * On FAILED the result is cast to BaseModel and its description is shown; SUCCESS only
     * dismisses the progress dialog.
     */
    @Override
    public void onActionResult(Status status, Object actionResult) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                BaseModel baseModel = (BaseModel) actionResult;
                if (status == Status.FAILED) {
                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), baseModel.getMessageDescription());
                }
            }
        });
    }

    /**
     * Shows the response text only on FAILED; SUCCESS only dismisses the progress dialog.
     */
    @Override
    public void onActionResult(Status status, String responseResult) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (status == Status.FAILED) {
                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), responseResult);
                }
            }
        });
    }

    public void updateProgressMessage(String message) {

    }

    /**
     * Delegates to the inherited doUpdateApplicationProcess.
     */
    @Override
    public void updateApplication(String newVersion, String url) {
        doUpdateApplicationProcess(newVersion, url);
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int button, int listPosition) {

    }

    /**
     * Returns false in every case, so touches are never consumed and go on to the view's normal
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            default:
                System.out.println("IN DEFAULT..");
                return false;
        }
        return false;
    }

    /**
     * Branches on the id of the spinner that fired. For the country spinner, p > 0 loads operators
     * for countryArray[p - 1], records that name and hides the spinner; otherwise it resets. For
     * the operator spinner it always rebuilds the amounts and records operatorArray[p - 1], or
     * clears the choice at position 0. Any exception is shown with its message as both title and
     * text.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("position = " + position);
        try {
            if (parent.getId() == R.id.countryspinner) {
                if (spinnerCountry.getSelectedItemPosition() > 0) {
                    updateOperatorAndAmount(countryArray[spinnerCountry.getSelectedItemPosition() - 1]);
                    currentSelectedCountry = countryArray[spinnerCountry.getSelectedItemPosition() - 1];

                    spinnerCountry.setVisibility(View.GONE);
                } else {
                    updateOperatorAndAmount("");
                    currentSelectedCountry = "";
                }
            } else if (parent.getId() == R.id.operatorspinner) {
                if (operatorSpinner.getSelectedItemPosition() > 0) {
                    updateAmount(operatorSpinner.getSelectedItemPosition());
                    currentSelectedOperator = operatorArray[operatorSpinner.getSelectedItemPosition() - 1];
                } else {
                    updateAmount(operatorSpinner.getSelectedItemPosition());
                    currentSelectedOperator = "";
                }
            } else if (parent.getId() == R.id.amountspinner) {
                // An amount is recorded only while an operator is selected, since amountArray
                // belongs to that operator.
                if (operatorSpinner.getSelectedItemPosition() > 0) {
                    if ((amountSpinner.getSelectedItemPosition() - 1) >= 0) {
                        currentSelectedAmount = amountArray[amountSpinner.getSelectedItemPosition() - 1];
                    }
                } else {
                    currentSelectedAmount = "";
                }
            }
        } catch (Exception e) {
            AppUtils.showAlertWithConfirm(getActivity(), e.getMessage(), e.getMessage());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observing with the view lifecycle owner stops updates once the view is destroyed. A
        // failure passes the response message with FAILED, and a success passes the data with
        // SUCCESS.
        restCallBack.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                dismissProgressDialog();
                if (!apiResponse.success) {
                    onActionResult(Status.FAILED, apiResponse.message);
                } else {
                    onActionResult(Status.SUCCESS, apiResponse.data);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the service's callback before the base class teardown.
        bankingServicesActions.releaseCallback();
        super.onDestroy();
    }
}
