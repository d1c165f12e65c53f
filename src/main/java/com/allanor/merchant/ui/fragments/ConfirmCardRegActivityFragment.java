/*
 * Collects a confirmation code for a card whose details an earlier step placed in the
 * application-wide payload, then hands the completed record back to the host activity.
 * onViewCreated reads the CardMaintenance payload, shows its alias and sets up the code field. The
 * submit button runs ValidateAndProceed, which checks that the field is not empty, writes the code
 * into the same record, stores it back as the payload and calls confirmCard on the host. The
 * ResultCallback methods close the progress dialog on the UI thread and show an alert for
 * failures; successful results change nothing further here.
 */
package com.allanor.merchant.ui.fragments;

import app.crypto.error.WalletException;
import app.resources.MessageCatalog;
import app.widgets.AlphanumericInputFilter;
import app.log.AppLog;
import app.common.AppUtils;
import app.text.StringUtils;
import app.wallet.remote.ResultCallback;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.allanor.merchant.ui.ConfirmCardRegActivity;

public class ConfirmCardRegActivityFragment extends WalletAbstractFragment  implements View.OnTouchListener,ResultCallback {

    public static final String TAG = ConfirmCardRegActivityFragment.class.getName();
    /**
     * Loaded once in onViewCreated and reused on submit, where the same object gets the code added
     * and is stored again; it stays null when no payload was present.
     */
    private CardMaintenance cardMaintenance;
    /**
     * Despite the customer-id names, this layout and the field below hold the confirmation code;
     * the layout is where validation errors appear.
     */
    private TextInputLayout textInputCustomerId;
    private EditText editTextCustomerId;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_confirm_card_reg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        try {
            // getPayload can throw WalletException; the catch reports it as an alert, and the
            // input field is still set up after it.
            cardMaintenance = EotWalletApplication.getPayload();
            if (cardMaintenance != null) {
                String payeeName = "Selected Card Alias : "+cardMaintenance.getCardAlias();
                TextView selectedPayee = (TextView) view.findViewById(R.id.selected_card_tv);
                selectedPayee.setText(payeeName);
            }

        } catch (WalletException e) {
            e.printStackTrace();
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(86), e.getMessage());
        }
        textInputCustomerId = (TextInputLayout) view.findViewById(R.id.input_layout_confirmation_code);
        // Error display is enabled up front so that the setError call in isCardDetailsValid has
        // room to show its text under the field.
        textInputCustomerId.setErrorEnabled(true);
        editTextCustomerId = (EditText) view.findViewById(R.id.confirmation_code_edittext);
        String customerIdHint = MessageCatalog.getMessage(81);
        textInputCustomerId.setHint(customerIdHint);

        // Long-press is turned off, so the long-press text action menu is not offered on this
        // field.
        editTextCustomerId.setLongClickable(false);

        TextView inputToProcessTv = (TextView) view.findViewById(R.id.input_to_proceed_tv);
        inputToProcessTv.setText(MessageCatalog.getMessage(896));

        // The filters apply to every edit: the alphanumeric filter, then a cap at the
        // CONFIRMATION_CODE_LENGTH resource, so the field never holds more characters than that
        // length.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.CONFIRMATION_CODE_LENGTH));
        AlphanumericInputFilter alphaNumericInputFilter = new AlphanumericInputFilter(false);
        editTextCustomerId.setFilters(new InputFilter[]{alphaNumericInputFilter,lengthFilter});

        editTextCustomerId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error is cleared only when the length exactly equals the configured length.
                // With a length of 6, an error from an empty submit stays while 1 to 5 characters
                // are typed and clears at the sixth. Deleting characters afterwards does not set
                // it again.
                int cardLength = s.length();
                AppLog.debug(TAG, "Text Count : " + cardLength+" : textInputCustomerId : "+getResources().getInteger(R.integer.CONFIRMATION_CODE_LENGTH));
                if (cardLength ==  getResources().getInteger(R.integer.CONFIRMATION_CODE_LENGTH)) {
                    textInputCustomerId.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // The button starts enabled; checks run on click rather than by disabling the button.
        Button buttonSubmit = (Button) view.findViewById(R.id.button_submit);
        buttonSubmit.setOnClickListener(mDirectTransferFundClickListener);
        buttonSubmit.setText(MessageCatalog.getMessage(1));
        buttonSubmit.setEnabled(true);

    }

    /**
     * Stops quietly after validation fails, since isCardDetailsValid has already shown the error.
     * The cast requires the host to be ConfirmCardRegActivity. Any exception here, including a
     * ClassCastException or one thrown by confirmCard, is shown as an alert with catalog message
     * 86 and the exception text.
     */
    private void ValidateAndProceed() {
        if (!isCardDetailsValid()) {
            AppLog.debug(TAG, "User data not valid so going to return from ValidateAndDoDirectTransfer");
            return;
        }
        try {
                String confirmationCode = editTextCustomerId.getText().toString().trim();
                cardMaintenance.setConfirmationCode(confirmationCode);
                // The payload is replaced before confirmCard is called, so at that point it holds
                // the record with the code included.
                EotWalletApplication.setPayload(cardMaintenance);
                ((ConfirmCardRegActivity) getActivity()).confirmCard();
        }catch (Exception e) {
            e.printStackTrace();
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(86), e.getMessage());
        }
    }

    private final View.OnClickListener mDirectTransferFundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ValidateAndProceed();
        }
    };
    /**
     * Only an empty field fails, so a code shorter than the configured length still passes. A null
     * field, as before the view exists, also counts as valid.
     */
    public boolean isCardDetailsValid() {
        boolean isValid = true;
        if (editTextCustomerId != null && StringUtils.getTextLength(editTextCustomerId) == 0) {
            textInputCustomerId.setError("Please enter confirmation code.");
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onActionResult(Status status, Exception ex) {
        // Posts to the UI thread so the dialog and alert are touched there whichever thread
        // reports the result; getActivity() must be non-null when this runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), ex.getMessage());
            }
        });
    }

    @Override
    public void onActionResult(Status status, Object o) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // The result is cast to BaseModel, so the caller must pass that type. SUCCESS only
                // closes the dialog; FAILED shows the model's message description under catalog
                // message 811.
                BaseModel result = (BaseModel) o;
                if (status == Status.SUCCESS) {
                }else if (status == Status.FAILED) {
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
                // SUCCESS only closes the dialog; FAILED shows the given text as the alert body.
                if (status == Status.SUCCESS) {
                }else if (status == Status.FAILED) {
                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), errorMessages);
                }
            }
        });
    }

    /**
     * Results that arrive as a Bundle are ignored.
     */
    public void onActionResult(Status status, Bundle bundle) {

    }

    @Override
    public void updateApplication(String fromSystem, String toSystem) {
        // Passes the two system names straight to the inherited update process.
        doUpdateApplicationProcess(fromSystem, toSystem);
    }

    public void updateProgressMessage(String message) {
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int withId, int buttonId) {

    }


    /**
     * Never consumes the touch: returning false lets the view handle the event as usual.
     * ACTION_DOWN does nothing, and every other action only prints to standard output.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // finger touches the screen
                break;

            default:
                System.out.println("IN DEFAULT..");
        }

        return false;
    }

    /**
     * Writes nothing into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle  outState) {

    }

}
