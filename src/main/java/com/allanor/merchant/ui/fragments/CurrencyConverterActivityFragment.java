/*
 * Converts an amount between two currencies chosen from spinners filled from the currency list
 * that TransactionService returns, and shows the resulting rate. onCreateView builds both spinners
 * and the amount field and restores earlier choices from saved state. The submit button runs
 * ValidateAndProceed, which packs the amount, the two currency ids and an account alias into a
 * CurrencyConverter payload and asks TransactionRequester for a conversion. The reply comes back
 * through the restCallBack LiveData observed in onViewCreated, which passes it to onActionResult
 * to show the rate or an alert. Spinner position 0 is the MaterialSpinner hint, so position p maps
 * to currencyList index p - 1, and changing either currency hides a rate already on screen.
 */
package com.allanor.merchant.ui.fragments;

import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionRequester;
import app.wallet.remote.TransactionService;
import app.data.ApplicationProfileTable;
import app.crypto.error.WalletException;
import app.resources.MessageCatalog;
import app.log.AppLog;
import app.common.AppUtils;
import app.data2.ApiResponse;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.CurrencyConverter;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

public class CurrencyConverterActivityFragment extends WalletAbstractFragment implements ResultCallback,AdapterView.OnItemSelectedListener {
    public static final String TAG = CurrencyConverterActivityFragment.class.getName();

    /**
     * Currencies in spinner order, where list index i sits at spinner position i + 1. When the
     * service returns null, both spinners get a single placeholder item instead.
     */
    public List<MasterData.Currency> currencyList;

    private ArrayAdapter<String> baseCurrencyAdapter;
    /**
     * Currency names in the same order as currencyList; the counter array is filled identically.
     */
    public String[] baseCurrencyArray;
    public MaterialSpinner baseCurrencySpinner;

    private ArrayAdapter<String> counterCurrencyAdapter;
    public String[] counterCurrencyArray;
    public MaterialSpinner counterCurrencySpinner;

    private String currentSelectedBaseCurrency;
    /**
     * Last real choice on each spinner, stored as a currencyList index and compared in
     * onItemSelected to detect a change. The base starts at 0 and the counter at -1, so choosing
     * the first currency (position 1, index 0) is not a change on the base spinner but is on the
     * counter spinner.
     */
    public int currentSelectedBaseCurrencyIndex;
    private String currentSelectedCounterCurrency;
    public int currentSelectedCounterCurrencyIndex = -1;

    private Button buttonSubmit;

    /**
     * Shown by showConvertedCurrencyDetails after a successful conversion and hidden again
     * whenever a currency changes.
     */
    public TextView conversion_rate_textview;

    public ImageView reverseCurrencyImageView;

    public EditText editTextAmount;
    private TextInputLayout textInputamount;

    /**
     * Channel shared with TransactionRequester for the conversion reply; the observer in
     * onViewCreated consumes each value and resets it to null.
     */
    public MutableLiveData<ApiResponse> restCallBack = new MutableLiveData<>();

    private View.OnClickListener mOnreverseIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Swaps only when both spinners hold a real currency. Subtracting 1 and adding it back
            // cancels out, so the raw positions are exchanged: base at 2 and counter at 5 become
            // base 5 and counter 2.
            if(baseCurrencySpinner.getSelectedItemPosition() >0 && counterCurrencySpinner.getSelectedItemPosition()>0){
                int baseCurrencySpinnerPosition = baseCurrencySpinner.getSelectedItemPosition()-1;
                int counterCurrencySpinnerPosition = counterCurrencySpinner.getSelectedItemPosition()-1;
                baseCurrencySpinner.setSelection(counterCurrencySpinnerPosition+1);
                counterCurrencySpinner.setSelection(baseCurrencySpinnerPosition+1);

            }
        }
    };

    private View.OnClickListener mCurrencyConverterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ValidateAndProceed();
        }
    };

    /**
     * The progress dialog is shown only after validation passes, so each later failure must
     * dismiss it. The catch does this for any exception, such as the NumberFormatException
     * Double.parseDouble throws for an amount it cannot read.
     */
    private void ValidateAndProceed() {
        try {
            if (isCurrencyConverterDataValid() == false) {
                AppLog.debug(TAG, "User data not valid so going to return from ValidateAndDoDirectTransfer");
                return;
            }
            showProgressDialog(getActivity(),MessageCatalog.getMessage(905));
            String amountStr = AppUtils.getTrimmedText(editTextAmount);
            double amount = 0.0;
            // An empty amount becomes 0.0 instead of failing validation.
            if (amountStr.length() > 0) {
                amount = Double.parseDouble(amountStr);
            }
            int baseCurrencySelectedIndex = baseCurrencySpinner.getSelectedItemPosition();
            // Validation has ruled out the hint at position 0, so position - 1 is a list index:
            // with currencies [A, B, C] and B chosen, position 2 gives index 1.
            int baseCurrencyId = currencyList.get(baseCurrencySelectedIndex-1).getCurrencyId();

            int counterCurrencySelectedIndex = counterCurrencySpinner.getSelectedItemPosition();
            int counterCurrencyId = currencyList.get(counterCurrencySelectedIndex-1).getCurrencyId();

            CurrencyConverter currencyConverter = new CurrencyConverter();
            currencyConverter.setDemonination(amount);
            currencyConverter.setBaseCurrencyId(baseCurrencyId);
            currencyConverter.setCounterCurrencyId(counterCurrencyId);

            // Alias order: the stored default first, then the first active wallet account. If that
            // list is null or empty, no alias is set at all.
            String defaultAccount = ApplicationProfileTable.getDefaultMwAccAlias();
            if (defaultAccount == null) {
                TransactionService transactionService = new TransactionService();
                List<MasterData.Account> accountList = transactionService.getAccounts(WalletConstants.AccountStatus.ACTIVE.valueId(), WalletConstants.AccountType.WALLET_ACCOUNT);
                if(accountList != null && accountList.size() > 0){
                    String accountAlias = accountList.get(0).getAccountAlias();
                    currencyConverter.setAccountAlias(accountAlias);
                }
            }
            else{
                currencyConverter.setAccountAlias(defaultAccount);
            }
            // The converter becomes the application payload just before the request; the reply is
            // posted to restCallBack, and this fragment is also passed as the callback.
            EotWalletApplication.setPayload(currencyConverter);
            TransactionRequester txRequester = new TransactionRequester(restCallBack);
            txRequester.requestCurrencyConversion(this);
        }catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), e.getMessage());
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.currency_converter_fragment, container, false);
        try {

            reverseCurrencyImageView=(ImageView)view.findViewById(R.id.reverse_icon);
            reverseCurrencyImageView.setOnClickListener(mOnreverseIconClickListener);
            textInputamount = (TextInputLayout) view.findViewById(R.id.input_layout_denomination);
            textInputamount.setErrorEnabled(true);

            editTextAmount = (EditText) view.findViewById(R.id.denominationedittext);
            String amountHint = MessageCatalog.getMessage(55);
            textInputamount.setHint(amountHint);
            // Starts the amount at 1; saved state further down can replace it.
            editTextAmount.setText("1");
            editTextAmount.setLongClickable(false);


            conversion_rate_textview = (TextView)view.findViewById(R.id.conversion_rate_tv);

            baseCurrencySpinner = (MaterialSpinner)view.findViewById(R.id.currency1spinner);
            counterCurrencySpinner = (MaterialSpinner)view.findViewById(R.id.currency2spinner);

            baseCurrencySpinner.setFloatingLabelText(MessageCatalog.getMessage(906));
            baseCurrencySpinner.setHint(MessageCatalog.getMessage(906));

            counterCurrencySpinner.setFloatingLabelText(MessageCatalog.getMessage(907));
            counterCurrencySpinner.setHint(MessageCatalog.getMessage(907));

            TransactionService transactionService = new TransactionService();
            currencyList = transactionService.getCurrencies();
            // Without a currency list, each spinner gets one placeholder item and no selection
            // listener, and the submit button is made invisible, so ValidateAndProceed cannot be
            // started from it.
            if (currencyList == null) {
                baseCurrencyAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, new String[]{MessageCatalog.getMessage(330).trim()} );
                baseCurrencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                baseCurrencySpinner.setAdapter(baseCurrencyAdapter);
                baseCurrencySpinner.setOnItemSelectedListener(null);

                counterCurrencyAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, new String[]{MessageCatalog.getMessage(330).trim()} );
                counterCurrencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                counterCurrencySpinner.setAdapter(counterCurrencyAdapter);
                counterCurrencySpinner.setOnItemSelectedListener(null);

                buttonSubmit = (Button) view.findViewById(R.id.button_submit);
                buttonSubmit.setVisibility(View.INVISIBLE);
            }
            else {
                baseCurrencyArray = new String[currencyList.size()];
                counterCurrencyArray = new String[currencyList.size()];

                for (int i = 0; i < currencyList.size(); i++) {
                    MasterData.Currency currency = currencyList.get(i);
                    baseCurrencyArray[i] = currency.getCurrencyName();
                    counterCurrencyArray[i] = currency.getCurrencyName();
                }

                baseCurrencyAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, baseCurrencyArray);
                baseCurrencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                baseCurrencySpinner.setAdapter(baseCurrencyAdapter);
                // This fragment listens to both spinners, and onItemSelected tells them apart by
                // view id.
                baseCurrencySpinner.setOnItemSelectedListener(this);


                counterCurrencyAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, counterCurrencyArray );
                counterCurrencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                counterCurrencySpinner.setAdapter(counterCurrencyAdapter);
                counterCurrencySpinner.setOnItemSelectedListener(this);

                buttonSubmit = (Button) view.findViewById(R.id.button_submit);
                buttonSubmit.setOnClickListener(mCurrencyConverterOnClickListener);
                buttonSubmit.setText(MessageCatalog.getMessage(1));
                buttonSubmit.setEnabled(true);

                baseCurrencySpinner.setFocusable(true);
                baseCurrencySpinner.setFocusableInTouchMode(true);
                baseCurrencySpinner.requestFocus();
                
                // Positions are stored and restored raw, so the hint offset needs no adjustment;
                // the keys must match those written in onSaveInstanceState. Restoring happens only
                // in this branch, because the placeholder spinners have a single item.
                if(savedInstanceState != null) {
                    String _editText= savedInstanceState.getString("currentEnteredAmount");
                    editTextAmount.setText(_editText);

                    int baseCurrencySpinnerPosition = savedInstanceState.getInt("baseCurrencySpinnerSelectedVal");
                    baseCurrencySpinner.setSelection(baseCurrencySpinnerPosition);
                    currentSelectedBaseCurrency = savedInstanceState.getString("currentSelectedBaseCurrency");

                    int counterCurrencySpinnerPosition = savedInstanceState.getInt("counterCurrencySpinnerSelectedVal");
                    counterCurrencySpinner.setSelection(counterCurrencySpinnerPosition);
                    currentSelectedCounterCurrency = savedInstanceState.getString("currentSelectedCounterCurrency");
                }
            }
        } catch (WalletException e) {
            e.printStackTrace();
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), e.getMessage());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle, so replies stop arriving once the view is destroyed.
        restCallBack.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {

            @Override
            public void onChanged(ApiResponse apiResponse) {
                if (apiResponse == null) {
                    return;
                }
                // Setting null marks the reply as consumed. LiveData hands its current value to a
                // new observer, so without this a re-created view would replay the old reply; the
                // null check above turns that replay into a no-op.
                restCallBack.setValue(null);
                dismissProgressDialog();
                // A failed reply passes its message text; a successful one passes its data object,
                // which onActionResult expects to be a CurrencyConverter.
                if(apiResponse.success == false){
                    onActionResult(Status.FAILED, apiResponse.message);
                }else {
                    onActionResult(Status.SUCCESS, apiResponse.data);
                }

            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0, the hint, is ignored and leaves the stored index unchanged. A different
        // currency hides the old rate, since that rate belongs to the previous pair.
        if(parent.getId() == R.id.currency1spinner){
            if(baseCurrencySpinner.getSelectedItemPosition() > 0) {
                int selectedIndex = baseCurrencySpinner.getSelectedItemPosition() - 1;
                if (currentSelectedBaseCurrencyIndex != selectedIndex) {
                    hideConversionRateTextView();
                    currentSelectedBaseCurrencyIndex = selectedIndex;
                }
            }
        }
        if(parent.getId() == R.id.currency2spinner){
            if(counterCurrencySpinner.getSelectedItemPosition() > 0) {
                int selectedIndex = counterCurrencySpinner.getSelectedItemPosition() - 1;
                if (currentSelectedCounterCurrencyIndex != selectedIndex) {
                    hideConversionRateTextView();
                    currentSelectedCounterCurrencyIndex = selectedIndex;
                }
            }
        }
    }

    /**
     * Hides only a visible rate, so repeated changes cause no extra work.
     */
    private void hideConversionRateTextView() {
        if(conversion_rate_textview.getVisibility() == View.VISIBLE){
            conversion_rate_textview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The base spinner is checked first, and when it fails the counter is not examined, so at most
     * one spinner shows the error. A choice fails if it sits at the hint position or matches the
     * placeholder text used when no currencies were loaded. errorSpinner is set on every path that
     * makes result false, so setError always has a target.
     */
    private boolean isCurrencyConverterDataValid(){
        boolean result = true;
        MaterialSpinner errorSpinner = null;
        if(baseCurrencySpinner.getSelectedItem().toString().equals(MessageCatalog.getMessage(330))
                || (baseCurrencySpinner.getSelectedItemPosition() == 0)){
            result = false;
            errorSpinner = baseCurrencySpinner;
        }
        else if(counterCurrencySpinner.getSelectedItem().toString().equals(MessageCatalog.getMessage(330))
                || (counterCurrencySpinner.getSelectedItemPosition() == 0)){
            result = false;
            errorSpinner = counterCurrencySpinner;
        }

        if(result == false){
            errorSpinner.setError(MessageCatalog.getMessage(881));
        }
        return result;
    }

    private void showConvertedCurrencyDetails(CurrencyConverter currencyConverter) {
        conversion_rate_textview.setVisibility(View.VISIBLE);
        // The line reads the catalog label, " = ", then the raw rate, e.g. "<label> = 0.85" for a
        // rate of 0.85.
        String msg = MessageCatalog.getMessage(908)+" = "+currencyConverter.getConversionRate();
        conversion_rate_textview.setText(msg);
    }

    @Override
    public void onActionResult(Status status, Object o) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (status == Status.SUCCESS) {
                    // On SUCCESS the object must be a CurrencyConverter and on FAILED a
                    // MasterData; a wrong type throws ClassCastException inside this Runnable.
                    CurrencyConverter converter = (CurrencyConverter) o;
                    showConvertedCurrencyDetails(converter);
                } else if (status == Status.FAILED) {
                    MasterData result = (MasterData) o;
                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), result.getMessageDescription());
                }
            }
        });
    }

    @Override
    public void onActionResult(Status status, String errorMessages) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (status == Status.SUCCESS) {
                } else if (status == Status.FAILED) {
                    // The observer sends failed replies here with apiResponse.message as the alert
                    // body.
                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), errorMessages);
                }
            }
        });
    }

    @Override
    public void onActionResult(Status status, Exception ex) {
        // Exception results only close the progress dialog and show no alert; unlike the other
        // variants, this runs on whichever thread calls it.
        dismissProgressDialog();
    }

    /**
     * Bundle results are ignored.
     */
    public void onActionResult(Status status, Bundle bundle) {

    }

    @Override
    public void updateApplication(String currentPIN, String newPIN) {

    }

    public void updateProgressMessage(String message) {

    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int withId, int buttonId) {

    }

    @Override
    public void onSaveInstanceState(Bundle  outState) {
        // Saves the raw spinner positions, hint offset included, plus the trimmed amount and the
        // two stored currency strings, under the keys that onCreateView reads back.
        outState.putInt("baseCurrencySpinnerSelectedVal",baseCurrencySpinner.getSelectedItemPosition());
        outState.putString("currentSelectedBaseCurrency",currentSelectedBaseCurrency);
        outState.putString("currentEnteredAmount",editTextAmount.getText().toString().trim());

        outState.putInt("counterCurrencySpinnerSelectedVal",counterCurrencySpinner.getSelectedItemPosition());
        outState.putString("currentSelectedCounterCurrency",currentSelectedCounterCurrency);
    }
}
