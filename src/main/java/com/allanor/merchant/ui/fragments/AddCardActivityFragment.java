/*
 * Shows a form for adding a card, with a number field that becomes the card number, a CVV, an
 * expiry date and an alias. The expiry field adds a slash after the two-digit month. A text
 * watcher and a key listener work together through the ignoreNextTextChange flag so the user can
 * delete back past that slash. On submit, the fields are checked in order and turned into a
 * CardMaintenance. That model is stored as the application's current model, and the host
 * AddCardActivity is asked to submit it. The result callbacks dismiss the progress dialog on the
 * UI thread and show failures in an alert.
 */
package com.allanor.merchant.ui.fragments;

import app.text.StringUtils;
import app.common.AppUtils;
import app.log.AppLog;
import app.resources.MessageCatalog;
import app.wallet.remote.ResultCallback;
import app.widgets.AlphanumericInputFilter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.CardMaintenance;
import com.allanor.merchant.ui.AddCardActivity;

public class AddCardActivityFragment extends WalletAbstractFragment implements ResultCallback {

    public static final String TAG = AddCardActivityFragment.class.getName();


    private TextView featureHeader;

    private EditText mobileIdET,cvv2ET,dateOfExpiryET,cardAliasET;

    private TextInputLayout textInputMobileId,textInputVvv2,textInputCardAlias;

    private final View.OnClickListener mDirectTransferFundClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ValidateAndProceed();
        }
    };

    /**
     * Set from the CVV_LENGTH resource in onCreateView. Until then it is 0, so the shortness check
     * cannot fail.
     */
    private int cvvLength = 0;

    /**
     * The delete-key listener sets this flag and the expiry text watcher clears it. While it is
     * set, reaching two characters does not add a slash.
     */
    private boolean ignoreNextTextChange = false;

    /**
     * Returns at the first failed check. The expiry date is passed as typed, with the slash
     * included.
     */
    private void ValidateAndProceed() {

        if (!isCardDetailsValid()) {
            AppLog.debug(TAG, "User data not valid so going to return from ValidateAndDoDirectTransfer");
            return;
        }

        try {

            String mobileIdStr = mobileIdET.getText().toString().trim();
            String cvvStr = cvv2ET.getText().toString().trim();
            String dateOfExpiryStr = dateOfExpiryET.getText().toString().trim();
            String cardAliasStr = cardAliasET.getText().toString().trim();

            CardMaintenance cardMaintenance = new CardMaintenance();
            cardMaintenance.setCardAlias(cardAliasStr);
            cardMaintenance.setCardNumber(mobileIdStr);
            // parseInt drops leading zeros, so "012" becomes 12. For text that is not a valid
            // integer it throws NumberFormatException, which the catch below shows as an alert.
            cardMaintenance.setCvv(Integer.parseInt(cvvStr));
            cardMaintenance.setExpiryDate(dateOfExpiryStr);

            // The model is stored before the host activity is asked to submit it.
            EotWalletApplication.setCurrentModel(cardMaintenance);

            ((AddCardActivity) getActivity()).submitCard();

        } catch (Exception e) {

            e.printStackTrace();
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(119), e.getMessage());

        }

    }

    /**
     * An else-if chain, so only the first failing field gets an error. The CVV must have at least
     * cvvLength characters.
     */
    public boolean isCardDetailsValid() {

        boolean valid = true;


        if(StringUtils.getTextLength(mobileIdET) == 0) {
            textInputMobileId.setError("Please enter mobile ID.");
            valid = false;
        }

        else if(StringUtils.getTextLength(cvv2ET) == 0) {
            textInputVvv2.setError(MessageCatalog.getMessage(35));
            valid = false;
        } else if (StringUtils.getTextLength(cvv2ET) < cvvLength) {

            textInputVvv2.setError(MessageCatalog.getMessage(359));
            valid = false;
        } else if (StringUtils.getTextLength(cardAliasET) == 0) {
            textInputCardAlias.setError("Please enter card alias.");
            valid = false;
        }

        return valid;

    }

    public void onActionResult(ResultCallback.Status result, Bundle actionResult) {

    }

    /**
     * Posts to the UI thread because it dismisses the dialog and shows the exception's message in
     * an alert.
     */
    @Override
    public void onActionResult(ResultCallback.Status result, Exception actionException) {

        final Exception finalException = actionException;
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                dismissProgressDialog();
                AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), finalException.getMessage());

            }
        });
    }

    /**
     * Casts the result to BaseModel. Only a FAILED status shows its description; otherwise the
     * dialog is just dismissed.
     */
    @Override
    public void onActionResult(ResultCallback.Status result, final Object actionResult) {

        final Status finalResult = result;
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                dismissProgressDialog();
                final BaseModel finalResponse = (BaseModel) actionResult;

                if (finalResult == Status.FAILED) {
                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), finalResponse.getMessageDescription());

                }

            }
        });
    }

    /**
     * Shows the message only for FAILED.
     */
    @Override
    public void onActionResult(Status result, String message) {

        final Status finalResult = result;
        final String finalMessage = message;

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                dismissProgressDialog();
                if (finalResult == Status.FAILED) {
                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), finalMessage);

                }

            }
        });

    }


    @Override
    public void onDialogButtonClick(DialogInterface dialog, int button, int whichButton) {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_add_card, container, false);

        featureHeader = (TextView) rootView.findViewById(R.id.featureHeader);
        featureHeader.setText("Add Card");


        textInputMobileId = (TextInputLayout) rootView
                .findViewById(R.id.input_layout_mobileId);
        textInputMobileId.setErrorEnabled(true);
        mobileIdET = (EditText) rootView
                .findViewById(R.id.mobileidedittext);
        String mobileId = MessageCatalog.getMessage(27);
        textInputMobileId.setHint(mobileId);
        mobileIdET.setLongClickable(false);

        textInputVvv2 = (TextInputLayout) rootView
                .findViewById(R.id.input_layout_cvv2);
        textInputVvv2.setErrorEnabled(true);
        cvv2ET = (EditText) rootView
                .findViewById(R.id.cvv2edittext);
        String cvv2Str = MessageCatalog.getMessage(28);
        textInputVvv2.setHint(cvv2Str);
        cvv2ET.setLongClickable(false);

        // The alphanumeric filter runs first, then the number field is capped at CARDNUMBER_LENGTH
        // characters.
        InputFilter lengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.CARDNUMBER_LENGTH));
        AlphanumericInputFilter alphanumericFilter = new AlphanumericInputFilter(false);

        mobileIdET.setFilters(new InputFilter[] { alphanumericFilter, lengthFilter});

        InputFilter cvvlengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.CVV_LENGTH));
        // Kept in a field so that the CVV watcher and the validation compare against the same
        // length.
        cvvLength = getResources().getInteger(R.integer.CVV_LENGTH);

        cvv2ET.setFilters(new InputFilter[] { new AlphanumericInputFilter(false), cvvlengthFilter});

        cvv2ET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clears the CVV error once the field reaches full length; this watcher never sets
                // an error.
                if(s.length() == cvvLength)
                    textInputVvv2.setError(null);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });


        final TextInputLayout textInputDateOfExpiry = (TextInputLayout) rootView
                .findViewById(R.id.input_layout_dateofexpiry);

        textInputDateOfExpiry.setErrorEnabled(true);
        dateOfExpiryET = (EditText) rootView
                .findViewById(R.id.dateofexpiryedittext);

        dateOfExpiryET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Trace: typing 1 then 2 gives length 2 with the flag clear, so the text becomes
                // "12/". That setText fires this watcher again with length 3, which does nothing,
                // so it does not loop. Deleting from "12/" sets the flag and the text drops to
                // "12", and the flag is then cleared here instead of a slash being added.
                int length = s.length();

                if (AddCardActivityFragment.this.ignoreNextTextChange) {
                    if ((length == 2) || (length < 2)) {
                        AddCardActivityFragment.this.ignoreNextTextChange = false;
                    }
                } else if (length == 2) {

                    // Append the MM/YY separator once the month has been typed
                    String dateOfExpTxt = (new StringBuilder(dateOfExpiryET.getText().toString().trim())).append("/").toString();
                    // This setText fires the watcher again, and the cursor is then moved to the
                    // end, after the slash.
                    dateOfExpiryET.setText(dateOfExpTxt);
                    dateOfExpiryET.setSelection(dateOfExpiryET.getText().toString().length());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });


        dateOfExpiryET.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Delete key events set the flag, so the next text change will
                // not append a separator.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Deleting from any length other than two sets the flag and lets the key go
                    // through to the default handling.
                    AddCardActivityFragment.this.ignoreNextTextChange = true;
                    String dateOfExpTxt = dateOfExpiryET.getText().toString().trim();
                    // At exactly two characters, such as "12" after the slash was removed, the key
                    // is consumed and the text is cut to "1" by hand. The flag is cleared, and the
                    // shorter text triggers no slash.
                    if (dateOfExpTxt.length() == 2) {
                        AddCardActivityFragment.this.ignoreNextTextChange = false;
                        dateOfExpiryET.setText(dateOfExpTxt.substring(0, 1));
                        dateOfExpiryET.setSelection(dateOfExpiryET.getText().toString().length());
                        return true;
                    }
                }
                // Other keys, and delete at other lengths, get the default handling.
                return false;
            }
        });

        // This hint text is fixed here rather than taken from the catalog.
        textInputDateOfExpiry.setHint("Card Expiry (MM/YY)");
        textInputDateOfExpiry.setLongClickable(false);

        textInputCardAlias = (TextInputLayout) rootView
                .findViewById(R.id.input_layout_cardalias);
        textInputCardAlias.setErrorEnabled(true);
        cardAliasET = (EditText) rootView
                .findViewById(R.id.cardaliasedittext);
        String cardAlias = MessageCatalog.getMessage(374);
        textInputCardAlias.setHint(cardAlias);
        cardAliasET.setLongClickable(false);

        // Each press runs ValidateAndProceed.
        Button buttonDirectTransferFund = (Button) rootView.findViewById(R.id.button_submit);
        buttonDirectTransferFund.setOnClickListener(mDirectTransferFundClickListener);
        buttonDirectTransferFund.setText(MessageCatalog.getMessage(1));
        buttonDirectTransferFund.setEnabled(true);

        return rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Hands off to the base class's doUpdateApplicationProcess.
     */
    @Override
    public void updateApplication(String result, String jsonResponse) {

        doUpdateApplicationProcess(result, jsonResponse);

    }

    public void updateProgressMessage(String message){


    }



}
