/*
 * Collects a sender country and mobile number, a receiver country and mobile number, and an
 * amount, then checks them. When they pass, it builds a FundTransfer, stores it with
 * EotWalletApplication.setCurrentModel and asks SendMoneyActivity to show the transaction PIN
 * screen. In onCreateView, the countries are loaded from TransactionService into countryList, and
 * their names are loaded into list. Spinner position 0 means no country is chosen, so position p
 * maps to list and countryList index p - 1. onItemSelected keeps the per-country length limits and
 * the last chosen country names up to date, and onSaveInstanceState and onCreateView carry them
 * across re-creation.
 */
package com.allanor.merchant.ui.fragments;

import app.widgets.AlphanumericInputFilter;
import app.util.format.AmountInputFilter;
import app.resources.MessageCatalog;
import app.common.AppUtils;
import app.log.AppLog;
import app.wallet.remote.TransactionService;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.ui.SendMoneyActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

public class SendMoneyActivityFragment extends WalletAbstractFragment implements View.OnTouchListener,AdapterView.OnItemSelectedListener {

    /**
     * Log tag for the text-change debug lines and the validation failure message.
     */
    public static final String TAG = SendMoneyActivityFragment.class.getName();

    /**
     * Starts false and is first set true in onResume, so submit clicks before the fragment resumes
     * are ignored.
     */
    private boolean canClick;

    /**
     * Clears canClick for the length of one validateAndSendMoney call and sets it back afterwards,
     * so the flag only blocks a click that arrives while that call is still running.
     */
    private final View.OnClickListener mSendMoneyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if(canClick) {
                canClick = false;
                validateAndSendMoney();
                canClick = true;
            }
        }
    };



    /**
     * Public view fields are assigned in onCreateView; when no country list loads, the three
     * EditTexts stay null.
     */
    public EditText editTextSenderMobileNo;
    public EditText editTextReceiverMobileNo;
    public EditText editTextAmount;

    private TextInputLayout textInputSenderMobileNo;
    private TextInputLayout textInputReceiverMobileNo;
    private TextInputLayout textInputAmount;

    public MaterialSpinner spinnerSenderCountry;
    public MaterialSpinner spinnerReceiverCountry;

    /**
     * Country records from TransactionService; index i here matches list[i] and spinner position i
     * + 1.
     */
    private List<MasterData.Country> countryList;
    private Button buttonSubmit;

    /**
     * Country display names in the same order as countryList, used as the spinner items and
     * compared against currentSelectedSenderCountry and currentSelectedReceiverCountry.
     */
    public String[] list;
    /**
     * One adapter instance is shared by both spinners, so they always offer the same items.
     */
    public ArrayAdapter<String> countryAdapter;

    /**
     * Name of the country last applied to each number field; empty until a country is chosen or
     * state is restored, so the first real selection always counts as a change.
     */
    private String currentSelectedSenderCountry = "";
    private String currentSelectedReceiverCountry = "";

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreateView; both sides must
     * use the same keys.
     */
    private String SENDER_SELECTED_COUNTRY_INDEX="SenderCountryIndex";
    private String RECEIVER_SELECTED_COUNTRY_INDEX="ReceiverCountryIndex";
    private String SENDER_SELECTED_COUNTRY="SenderCountry";
    private String RECEIVER_SELECTED_COUNTRY="ReceiverCountry";
    private String SENDER_MOBILE_NUMBER="SenderMobileNumber";
    private String RECEIVER_MOBILE_NUMBER="ReceiverMobileNumber";
    private String ENTERED_AMOUNT="Amount";

    /**
     * Per-country digit limits, set in onItemSelected and when state is restored. Both stay 0
     * until a country is chosen or state is restored.
     */
    private int senderMobileNumberLength;
    private int receiverMobileNumberLength;

    /**
     * Runs the network check, then field validation, and then builds the transfer; any failing
     * step stops the method without navigating.
     */
    private void validateAndSendMoney(){
        // The do/while(false) block exists only so that each failed check can break straight to
        // the end.
        do{

            // A null active network means there is no connection; an alert is shown and no
            // transfer model is created.
            if(mSystemService.getActiveNetworkInfo()==null){
                AppUtils.showAlertWithConfirm(getActivity(),
                        MessageCatalog.getMessage(809),MessageCatalog.getMessage(810));
                break;
            };

            // isEnteredDataValid has already set the error on the first bad field, so this only
            // logs and exits.
            if (!isEnteredDataValid()) {
                AppLog.debug(TAG, "User data not valid so going to return from ValidateAndDoDirectTransfer");
                break;
            }

            // Subtracts 1 because spinner position 0 has no country entry; position 3 reads
            // countryList index 2.
            int senderCountryIsdCode=countryList.get(spinnerSenderCountry.getSelectedItemPosition()-1).getIsdCode();
            String senderMobileNo=AppUtils.getTrimmedText(editTextSenderMobileNo);

            int receiverCountryIsdCode=countryList.get(spinnerReceiverCountry.getSelectedItemPosition()-1).getIsdCode();
            String receiverMobileNo=AppUtils.getTrimmedText(editTextReceiverMobileNo);


            // The amount is read as text here and parsed into a double only inside the try, so a
            // parse failure is caught there.
            String amount=AppUtils.getTrimmedText(editTextAmount);
            try {
                // Hides the keyboard before the activity switches to the PIN screen.
                closeKeyboard(getActivity(), editTextAmount.getWindowToken());
                FundTransfer sendMoney = new FundTransfer();
                // The int ISD code and the String number are joined by string concatenation, not
                // added; a code of 44 with "0123" gives "440123".
                sendMoney.setMobileNumber(senderCountryIsdCode + senderMobileNo);
                sendMoney.setPayeeMobileNumber(receiverCountryIsdCode + receiverMobileNo);
                // A number the filters let through that Double.parseDouble rejects lands in the
                // catch below, and the screen does not change.
                sendMoney.setAmount(Double.parseDouble(amount));
                sendMoney.setRemarks(MessageCatalog.getMessage(892));
                // Remarks and transaction type are fixed for every send from this screen; the
                // populated model is then handed over through the application-wide current model
                // before navigation.
                sendMoney.setTransactionType(55);
                EotWalletApplication.setCurrentModel(sendMoney);
                ((SendMoneyActivity) getActivity()).showScreen(WalletConstants.CONFIRM_TRANSACTION_PIN);
            } catch (Exception e) {
                e.printStackTrace();
            }
       }while(false);

    }

    /**
     * Checks run in a fixed order: sender spinner, sender number, receiver spinner, receiver
     * number, empty amount, then zero values. Only the first failure gets an error and false.
     */
    public boolean isEnteredDataValid() {
        // Catalog message 330 is the single item used when no countries loaded, so picking it
        // means no real country exists.
        if (spinnerSenderCountry.getSelectedItem().toString().equals(MessageCatalog.getMessage(330))) {
            spinnerSenderCountry.setError("Country Name is not available");
            return false;
        } else if (spinnerSenderCountry.getSelectedItemPosition()==0) {
            spinnerSenderCountry.setError(MessageCatalog.getMessage(348));
            return false;
        }else if (editTextSenderMobileNo.getText().toString().trim().length() == 0) {
            textInputSenderMobileNo.setError(MessageCatalog.getMessage(56));
            return false;
        } else if (spinnerReceiverCountry.getSelectedItem().toString().equals(MessageCatalog.getMessage(330))) {
            spinnerReceiverCountry.setError("Country Name is not available");
            return false;
        } else if (spinnerReceiverCountry.getSelectedItemPosition()==0) {
            spinnerReceiverCountry.setError(MessageCatalog.getMessage(348));
            return false;
        }  else if (editTextReceiverMobileNo.getText().toString().trim().length() == 0) {
            textInputReceiverMobileNo.setError(MessageCatalog.getMessage(56));
            return false;
        } else if (editTextAmount.getText().toString().trim().length() == 0) {
            textInputAmount.setError(MessageCatalog.getMessage(304));
            return false;
        }else if (Float.parseFloat(editTextSenderMobileNo.getText().toString().trim())==0){
            textInputSenderMobileNo.setError(MessageCatalog.getMessage(58));
            return false;
        } else if (Float.parseFloat(editTextReceiverMobileNo.getText().toString().trim())==0){
            textInputReceiverMobileNo.setError(MessageCatalog.getMessage(58));
            return false;
        } else if (Double.parseDouble(editTextAmount.getText().toString().trim())==0){
            textInputAmount.setError(MessageCatalog.getMessage(301));
            return false;
        }

        return true;

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The layout is inflated without attaching it to container; the system attaches the
        // returned view.
        final View layout = inflater.inflate(R.layout.fragment_send_money_input, container, false);

        // Countries are fetched on every view creation; a null result switches the screen to the
        // placeholder-only branch below.
        TransactionService transactionService=new TransactionService();
        countryList = transactionService.getCountries();

        // Builds the name array in the same order as countryList, so spinner position p - 1
        // indexes both.
        if(countryList!=null) {
            list = new String[countryList.size()];
            for(int i = 0; i < countryList.size(); i++) {
                list[i] = countryList.get(i).getCountryName();
            }
        }

        spinnerSenderCountry = (MaterialSpinner) layout.findViewById(R.id.sendercountryspinner);
        spinnerReceiverCountry = (MaterialSpinner) layout.findViewById(R.id.receivercountryspinner);

        //Creating the ArrayAdapter instance having the country list
        if(countryList==null) {
            // The placeholder adapter holds only the trimmed message 330, and no selection
            // listener is set, so onItemSelected never runs in this branch.
            countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{MessageCatalog.getMessage(330).trim()});
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerSenderCountry.setAdapter(countryAdapter);
            spinnerReceiverCountry.setAdapter(countryAdapter);
        }else {
            // Everything in this branch, including the number fields, amount field and submit
            // button, is wired only when a country list was loaded.
            countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerSenderCountry.setAdapter(countryAdapter);
            spinnerSenderCountry.setOnItemSelectedListener(this);

            spinnerReceiverCountry.setAdapter(countryAdapter);
            spinnerReceiverCountry.setOnItemSelectedListener(this);


            textInputSenderMobileNo = (TextInputLayout) layout.findViewById(R.id.input_layout_sender_mob_no);
            editTextSenderMobileNo = (EditText) layout.findViewById(R.id.sendermobnoedittext);

            String senderMobileNoHint = MessageCatalog.getMessage(894);
            textInputSenderMobileNo.setHint(senderMobileNoHint);

            // Long-click is turned off, which blocks the long-press text menu on this field.
            editTextSenderMobileNo.setLongClickable(false);

            // Before a country is chosen, the limit is the resource default; onItemSelected or
            // state restore replaces it with the country's own length.
            InputFilter.LengthFilter senderNumberLengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_mobile_no_length));
            AlphanumericInputFilter senderAlphanumericFilter = new AlphanumericInputFilter(false);
            editTextSenderMobileNo.setFilters(new InputFilter[]{senderAlphanumericFilter, senderNumberLengthFilter});


            editTextSenderMobileNo.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int textLength = s.length();
                    AppLog.debug(TAG, "Text Count : " + textLength + " : senderMobileNumberLength : " + senderMobileNumberLength);

                    // A non-empty number that lacks a leading zero is rewritten with one; typing
                    // "7" becomes "07". The rewrite fires this watcher again, but "07" already
                    // starts with "0", so it stops there.
                    if (!TextUtils.isEmpty(s)) {
                        if(!s.toString().startsWith("0")) {
                            editTextSenderMobileNo.setText("0" + s);
                            // Moves the cursor to the end, because setText would otherwise leave
                            // it at the start of the rewritten text.
                            editTextSenderMobileNo.setSelection(editTextSenderMobileNo.getText().length());
                        }
                    }

                    // The error clears once the text reaches the country's length. While
                    // senderMobileNumberLength is still 0, only an empty field matches.
                    if (textLength == senderMobileNumberLength) {
                        textInputSenderMobileNo.setError(null);
                    }

                }
            });

            textInputReceiverMobileNo = (TextInputLayout) layout.findViewById(R.id.input_layout_receiver_mob_no);
            editTextReceiverMobileNo = (EditText) layout.findViewById(R.id.receivermobnoedittext);
            String receiverMobileNoHint = MessageCatalog.getMessage(895);
            textInputReceiverMobileNo.setHint(receiverMobileNoHint);
            editTextReceiverMobileNo.setLongClickable(false);
            InputFilter.LengthFilter receiverNumberLengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_mobile_no_length));
            AlphanumericInputFilter receiverAlphanumericFilter = new AlphanumericInputFilter(false);
            editTextReceiverMobileNo.setFilters(new InputFilter[]{receiverAlphanumericFilter, receiverNumberLengthFilter});


            // Mirrors the sender watcher: adds the leading zero and clears the error once
            // receiverMobileNumberLength is reached.
            editTextReceiverMobileNo.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int textLength = s.length();
                    AppLog.debug(TAG, "Text Count : " + textLength + " : receiverMobileNumberLength : " + receiverMobileNumberLength);

                    if (!TextUtils.isEmpty(s)) {
                        if(!s.toString().startsWith("0")) {
                            editTextReceiverMobileNo.setText("0" + s);
                            editTextReceiverMobileNo.setSelection(editTextReceiverMobileNo.getText().length());
                        }
                    }

                    if (textLength == receiverMobileNumberLength) {
                        textInputReceiverMobileNo.setError(null);
                    }

                }
            });


            textInputAmount = (TextInputLayout) layout.findViewById(R.id.input_layout_amount);
            editTextAmount = (EditText) layout.findViewById(R.id.amountedittext);
            String amoutHint = MessageCatalog.getMessage(55);
            textInputAmount.setHint(amoutHint);
            editTextAmount.setLongClickable(false);
            // AmountInputFilter runs before the length cap from the AMOUNT_LENGTH resource.
            InputFilter.LengthFilter amountLengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.AMOUNT_LENGTH));
            InputFilter amountFilter = new AmountInputFilter();
            editTextAmount.setFilters(new InputFilter[]{amountFilter, amountLengthFilter});


            editTextAmount.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Any typed character removes a previous amount error; deleting back to empty
                    // leaves an existing error as it is.
                    if (charSequence.length() > 0) {
                        textInputAmount.setError(null);
                    }
                }
            });

            // Submit is enabled here, but clicks only act once onResume has set canClick.
            buttonSubmit = (Button) layout.findViewById(R.id.button_submit);
            buttonSubmit.setOnClickListener(mSendMoneyClickListener);
            buttonSubmit.setText(MessageCatalog.getMessage(1));
            buttonSubmit.setEnabled(true);

            // Making the sender spinner focusable in touch mode lets it take the initial focus
            // instead of the first text field.
            spinnerSenderCountry.setFocusable(true);
            spinnerSenderCountry.setFocusableInTouchMode(true);
            spinnerSenderCountry.requestFocus();

            // Restores spinner positions and text before any selection callback compares names, so
            // a restored country that matches takes the keep-text branch in onItemSelected.
            if(savedInstanceState!=null){
                spinnerSenderCountry.setSelection(savedInstanceState.getInt(SENDER_SELECTED_COUNTRY_INDEX));
                editTextAmount.setText(savedInstanceState.getString(ENTERED_AMOUNT));

                // The restored name is what onItemSelected compares against; a match leaves the
                // restored number and amount in place instead of clearing them.
                currentSelectedSenderCountry=savedInstanceState.getString(SENDER_SELECTED_COUNTRY);
                editTextSenderMobileNo.setText(savedInstanceState.getString(SENDER_MOBILE_NUMBER));

                spinnerReceiverCountry.setSelection(savedInstanceState.getInt(RECEIVER_SELECTED_COUNTRY_INDEX));
                currentSelectedReceiverCountry=savedInstanceState.getString(RECEIVER_SELECTED_COUNTRY);
                editTextReceiverMobileNo.setText(savedInstanceState.getString(RECEIVER_MOBILE_NUMBER));

                // Recomputes the limit from the restored position, because these int fields are
                // not saved in the Bundle.
                senderMobileNumberLength=getMobileNumberLength(savedInstanceState.getInt(SENDER_SELECTED_COUNTRY_INDEX));
                InputFilter.LengthFilter senderLengthFilter=new InputFilter.LengthFilter(senderMobileNumberLength);
                InputFilter[] senderFilterArray = new InputFilter[1];
                senderFilterArray[0] = senderLengthFilter;
                // Replaces the field's filter array with a single length filter at the country's
                // limit.
                editTextSenderMobileNo.setFilters(senderFilterArray);

                receiverMobileNumberLength=getMobileNumberLength(savedInstanceState.getInt(RECEIVER_SELECTED_COUNTRY_INDEX));
                InputFilter.LengthFilter receiverLengthFilter=new InputFilter.LengthFilter(receiverMobileNumberLength);
                InputFilter[] receiverFilterArray = new InputFilter[1];
                receiverFilterArray[0] = receiverLengthFilter;
                editTextReceiverMobileNo.setFilters(receiverFilterArray);
            }

        }

        return layout;
    }

    /**
     * Returns the digit limit for a spinner position, falling back to the resource default when
     * the position is 0, the country has no length, or the length is not an integer.
     */
    private int getMobileNumberLength(int position) {
        // Position 0 has no country, so only positive positions are looked up, at index position -
        // 1.
        if (position > 0) {
            String length = countryList.get(position - 1).getMobileNumberLength();
            if (length != null) {
                try {
                    return Integer.parseInt(length);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // Shared fallback for position 0, a null length, and an unparseable length.
        return getResources().getInteger(R.integer.et_mobile_no_length);
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface ,int resultId, int which){

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // One listener serves both spinners, and the view id decides which side is updated.
            if (parent.getId() == R.id.sendercountryspinner) {

                // A selection clears the sender number and the amount unless it repeats the country
                // restored from saved state. Only a change to a
                // different country also recomputes the length limit and the filter.
                if(spinnerSenderCountry.getSelectedItemPosition()!=0){
                    // Compares the stored name with the newly selected name; only a different
                    // country resets the field and the limit.
                    if(!currentSelectedSenderCountry.trim().equals(list[spinnerSenderCountry.getSelectedItemPosition()-1])) {
                        String mobileNumberLength = countryList.get(spinnerSenderCountry.getSelectedItemPosition()-1).getMobileNumberLength();

                        if(mobileNumberLength!=null){
                            // Integer.parseInt throws on a non-numeric length, which jumps to the
                            // outer catch, so the filter, texts and stored name all stay as they
                            // were.
                            senderMobileNumberLength=Integer.parseInt(mobileNumberLength);
                        }else{
                            senderMobileNumberLength=getResources().getInteger(R.integer.et_mobile_no_length);
                        }

                        InputFilter.LengthFilter senderLengthFilter = new InputFilter.LengthFilter(senderMobileNumberLength);

                        AlphanumericInputFilter senderAlphanumericFilter = new AlphanumericInputFilter(false);
                        // Resets both filters with the new length, so text longer than the new
                        // country's limit cannot be typed.
                        editTextSenderMobileNo.setFilters(new InputFilter[]{senderAlphanumericFilter, senderLengthFilter});

                        editTextSenderMobileNo.setText("");
                        editTextAmount.setText("");
                        // Records the applied country so a repeat selection of it, including after
                        // restore, is treated as unchanged.
                        currentSelectedSenderCountry=list[spinnerSenderCountry.getSelectedItemPosition()-1];
                        textInputSenderMobileNo.setError(null);
                        textInputAmount.setError(null);
                    }else{
                        // Same country as the one restored from saved state: keep the restored text.
                        textInputSenderMobileNo.setError(null);
                        textInputAmount.setError(null);
                    }
                }else{
                    // Choosing the no-country slot wipes the sender number and the amount, but
                    // keeps the last stored country name and length.
                    editTextSenderMobileNo.setText("");
                    editTextAmount.setText("");
                    textInputSenderMobileNo.setError(null);
                    textInputAmount.setError(null);
                }


            }else if (parent.getId() == R.id.receivercountryspinner) {

                if(spinnerReceiverCountry.getSelectedItemPosition()!=0){
                    // Same change test as the sender side, against the receiver's stored name.
                    if(!currentSelectedReceiverCountry.trim().equals(list[spinnerReceiverCountry.getSelectedItemPosition()-1])) {
                        String mobileNumberLength = countryList.get(spinnerReceiverCountry.getSelectedItemPosition()-1).getMobileNumberLength();

                        if(mobileNumberLength!=null){
                            receiverMobileNumberLength=Integer.parseInt(mobileNumberLength);
                        }else{
                            receiverMobileNumberLength=getResources().getInteger(R.integer.et_mobile_no_length);
                        }

                        InputFilter.LengthFilter receiverLengthFilter = new InputFilter.LengthFilter(receiverMobileNumberLength);
                        AlphanumericInputFilter receiverAlphanumericFilter = new AlphanumericInputFilter(false);
                        editTextReceiverMobileNo.setFilters(new InputFilter[]{receiverAlphanumericFilter, receiverLengthFilter});

                        editTextReceiverMobileNo.setText("");
                        // A receiver country change also clears the amount, just as a sender
                        // change does.
                        editTextAmount.setText("");
                        currentSelectedReceiverCountry=list[spinnerReceiverCountry.getSelectedItemPosition()-1];
                        textInputReceiverMobileNo.setError(null);
                        textInputAmount.setError(null);
                    }else{
                        // Same country as the one restored from saved state: keep the restored text.
                        textInputReceiverMobileNo.setError(null);
                        textInputAmount.setError(null);
                    }
                }else{
                    // Going back to the no-country slot wipes the receiver number and the amount.
                    editTextReceiverMobileNo.setText("");
                    editTextAmount.setText("");
                    textInputReceiverMobileNo.setError(null);
                    textInputAmount.setError(null);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enables the submit listener each time the fragment resumes.
        canClick=true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Spinner positions are saved as raw positions, including 0 for no country, and are turned
        // back into limits by getMobileNumberLength.
        outState.putInt(SENDER_SELECTED_COUNTRY_INDEX,spinnerSenderCountry.getSelectedItemPosition());
        if(editTextSenderMobileNo!=null) {
            outState.putString(SENDER_MOBILE_NUMBER,editTextSenderMobileNo.getText().toString().trim());
        }
        outState.putInt(RECEIVER_SELECTED_COUNTRY_INDEX,spinnerReceiverCountry.getSelectedItemPosition());
        if(editTextReceiverMobileNo!=null) {
            outState.putString(RECEIVER_MOBILE_NUMBER,editTextReceiverMobileNo.getText().toString().trim());
            // Amount is saved only inside the receiver-field check; when the fields were never
            // created, no amount key is written and restore reads null.
            outState.putString(ENTERED_AMOUNT,editTextAmount.getText().toString().trim());
        }
        // Saved country names feed the same-country test in onItemSelected after re-creation.
        outState.putString(SENDER_SELECTED_COUNTRY,currentSelectedSenderCountry);
        outState.putString(RECEIVER_SELECTED_COUNTRY,currentSelectedReceiverCountry);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        // Only ACTION_DOWN is examined; other actions leave handled false and the touch passes
        // through.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on the sender number or the amount with no sender country set shows
                // message 348 on the touched field and sends focus to the sender spinner.
                if((view==editTextSenderMobileNo || view==editTextAmount)){
                    if (spinnerSenderCountry.getSelectedItemPosition()==0){
                        if(view==editTextSenderMobileNo) {
                            textInputSenderMobileNo.setError(MessageCatalog.getMessage(348));
                        }else if(view==editTextAmount){
                            textInputAmount.setError(MessageCatalog.getMessage(348));
                        }

                        // Consuming the touch keeps focus from landing in the text field while no
                        // country is set.
                        spinnerSenderCountry.requestFocusFromTouch();
                        handled = true;

                    }

                }else if((view==editTextReceiverMobileNo) ){
                    // The receiver number is blocked in the same way until a receiver country is
                    // chosen.
                    if (spinnerReceiverCountry.getSelectedItemPosition()==0){
                        if(view==editTextReceiverMobileNo) {
                            textInputReceiverMobileNo.setError(MessageCatalog.getMessage(348));
                        }else if(view==editTextAmount){
                            textInputAmount.setError(MessageCatalog.getMessage(348));
                        }

                        spinnerReceiverCountry.requestFocusFromTouch();
                        handled = true;

                    }

                }
            default:
                System.out.println("IN DEFAULT..");
        }
        // True only when a field was blocked for lack of a country; any other touch stays
        // unconsumed.
        return handled;
    }
}
