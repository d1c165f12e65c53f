/*
 * Cheque status works as a request and reply loop. onCreateView creates a TransactionService bound
 * to restCallBack. The submit listener checks connectivity and input, writes the cheque number
 * onto the application's current ChequeEnquiry and calls fetchChequeStatus. The reply comes back
 * through the LiveData observer into the onActionResult overloads, which show the status line or
 * an alert. The service is released in onDestroy. Typing hides the last shown status, so a status
 * never sits next to a number it was not fetched for.
 */
package com.allanor.merchant.ui.fragments;

import app.common.AppUtils;
import app.crypto.error.WalletException;
import app.data2.ApiResponse;
import app.log.AppLog;
import app.util.format.AmountFormatter;
import app.resources.MessageCatalog;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionService;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.ChequeEnquiry;

/**
 * Cheque status enquiry for the account picked before this screen (AccountListActivity stores a
 * ChequeEnquiry with the account alias as the current model). The user enters a cheque number,
 * the enquiry is sent through TransactionService.fetchChequeStatus, and the returned status is
 * shown under the form.
 */
public class ChequeDetailsFragment extends WalletAbstractFragment implements ResultCallback {

    public static final String TAG = ChequeDetailsFragment.class.getName();

    private TextInputLayout textInputChequeNumber;
    private EditText editTextChequeNumber;
    private TextView chequeStatusTextView;
    private Button buttonSubmit;
    /**
     * One service is created per view in onCreateView; it posts its replies to restCallBack and is
     * released in onDestroy.
     */
    private TransactionService transactionService;

    /**
     * The service posts every reply here; the observer registered in onViewCreated hands it to
     * onActionResult.
     */
    public MutableLiveData<ApiResponse> restCallBack = new MutableLiveData<>();

    /**
     * Rapid repeat taps are dropped whenever isClickAllowed returns false, so at most one enquiry
     * starts per allowed click.
     */
    private final View.OnClickListener mSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AmountFormatter.isClickAllowed()) {
                return;
            }
            validateAndProceed();
        }
    };

    public ChequeDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cheque_details, container, false);
        // The LiveData is handed to the service as its reply sink, and the observer is attached to
        // the same object in onViewCreated.
        transactionService = new TransactionService(restCallBack);

        textInputChequeNumber = (TextInputLayout) view.findViewById(R.id.input_layout_cheque_number);
        editTextChequeNumber = (EditText) view.findViewById(R.id.et_cheque_number);
        chequeStatusTextView = (TextView) view.findViewById(R.id.tv_cheque_status);
        // The status line stays hidden until a successful ChequeEnquiry reply reaches
        // showChequeStatus.
        chequeStatusTextView.setVisibility(View.GONE);

        editTextChequeNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new number clears the error and the status shown for the previous one.
                if (s.length() > 0) {
                    // Only non-empty text clears the error, so deleting back to an empty field
                    // leaves an existing error shown.
                    textInputChequeNumber.setError(null);
                }
                chequeStatusTextView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        buttonSubmit = (Button) view.findViewById(R.id.button_submit);
        buttonSubmit.setText(MessageCatalog.getMessage(1));
        buttonSubmit.setOnClickListener(mSubmitClickListener);

        // Restoring the text also fires onTextChanged, which keeps the status line hidden after
        // recreation.
        if (savedInstanceState != null) {
            editTextChequeNumber.setText(savedInstanceState.getString("chequeNumber"));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Because the observer is tied to the view lifecycle, replies are delivered only while the
        // view is at least started. A newly registered observer also receives the value already
        // held, so after the view is recreated the last reply is handed over again.
        restCallBack.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                dismissProgressDialog();
                // A failed ApiResponse goes to the String overload with its message, and a
                // successful one goes to the overload for its data.
                if (!apiResponse.success) {
                    onActionResult(Status.FAILED, apiResponse.message);
                } else {
                    onActionResult(Status.SUCCESS, apiResponse.data);
                }
            }
        });
    }

    private void validateAndProceed() {
        // With no active network, an alert is shown and nothing is sent.
        if (mSystemService.getActiveNetworkInfo() == null) {
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(809),
                    MessageCatalog.getMessage(810));
            return;
        }
        // Input is trimmed before the check, so a number made only of spaces counts as empty and
        // is never sent.
        if (TextUtils.isEmpty(AppUtils.getTrimmedText(editTextChequeNumber))) {
            textInputChequeNumber.setError(getString(R.string.please_enter_cheque_number_txt));
            editTextChequeNumber.requestFocus();
            return;
        }
        closeKeyboard(getActivity(), editTextChequeNumber.getWindowToken());
        try {
            // The account alias and alias type were put on this model by the account picker.
            ChequeEnquiry chequeEnquiry = EotWalletApplication.getCurrentModel();
            chequeEnquiry.setChequeNumber(AppUtils.getTrimmedText(editTextChequeNumber));
            // Clearing the status before sending keeps a value from an earlier enquiry off the
            // model used for this request.
            chequeEnquiry.setChequeStatus(null);
            // fetchChequeStatus receives only the callback, so the enquiry reaches the request
            // only by being stored as the current model before that call.
            EotWalletApplication.setCurrentModel(chequeEnquiry);
            showProgressDialog(getActivity(), getString(R.string.fetching_cheque_status_txt));
            transactionService.fetchChequeStatus(this);
        } catch (WalletException e) {
            e.printStackTrace();
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), e.getMessage());
        }
    }

    /**
     * The status falls back to the success response when empty, then to the not-available text.
     * For example, a status of "" with a success response of null shows not available. The cheque
     * number comes from the reply, or from the field when the reply has none.
     */
    private void showChequeStatus(ChequeEnquiry chequeEnquiry) {
        String status = chequeEnquiry.getChequeStatus();
        if (TextUtils.isEmpty(status)) {
            status = chequeEnquiry.getSuccessResponse();
        }
        String chequeNumber = chequeEnquiry.getChequeNumber() != null
                ? chequeEnquiry.getChequeNumber() : AppUtils.getTrimmedText(editTextChequeNumber);
        chequeStatusTextView.setText(getString(R.string.cheque_status_format_txt, chequeNumber,
                status == null ? getString(R.string.not_available_txt) : status));
        chequeStatusTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActionResult(final Status status, final Object result) {
        // Results may arrive off the UI thread, so they are posted to it; the fragment must still
        // be attached, since getActivity() is used directly.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // A result that is not a ChequeEnquiry is ignored for both SUCCESS and FAILED,
                // apart from the dialog being dismissed.
                if (status == Status.SUCCESS) {
                    if (result instanceof ChequeEnquiry) {
                        AppLog.debug(TAG, "Cheque status : " + ((ChequeEnquiry) result).getChequeStatus());
                        showChequeStatus((ChequeEnquiry) result);
                    }
                } else if (status == Status.FAILED && result instanceof ChequeEnquiry) {
                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811),
                            ((ChequeEnquiry) result).getMessageDescription());
                }
            }
        });
    }

    @Override
    public void onActionResult(final Status status, final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // A SUCCESS arriving with only a message just dismisses the dialog and shows
                // nothing.
                if (status != Status.SUCCESS) {
                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), message);
                }
            }
        });
    }

    @Override
    public void onActionResult(final Status status, final Exception exception) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // Every exception result ends in an alert, whatever the status.
                AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), exception.getMessage());
            }
        });
    }

    @Override
    public void updateApplication(String appUpdateUrl, String message) {
        doUpdateApplicationProcess(appUpdateUrl, message);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view may not exist when state is saved, and the "chequeNumber" key must match the
        // restore in onCreateView.
        if (editTextChequeNumber != null) {
            outState.putString("chequeNumber", editTextChequeNumber.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        if (transactionService != null) {
            // This pairs with the service created in onCreateView and is skipped if no view was
            // ever created.
            transactionService.releaseCallback();
        }
        super.onDestroy();
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which, int alertCode) {
    }
}
