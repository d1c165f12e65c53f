/*
 * Collects a payee mobile number, an amount and remarks, validates them and sends a
 * merchant-to-customer validation request; on success it moves to the PIN confirmation screen.
 * onViewCreated builds a TransactionService around the restCallBack LiveData, obtains or rebuilds
 * the FundTransfer and requests the recent recipients. Both replies come back through the LiveData
 * observer and into onActionResult, where transaction type 122 fills the recipient strip and types
 * 55 and 133 lead to confirmation. The number can be typed, picked from contacts, scanned from a
 * QR code or chosen from the recent list. EotWalletApplication's shared transaction model is
 * swapped between requests, so the order of its reads and writes matters.
 */
package com.allanor.merchant.ui.fragments;

import app.wallet.remote.TransactionService;
import app.wallet.remote.TransactionRequest;
import app.wallet.remote.ResultCallback;
import app.ui.adapter.RecentRecipientAdapter;
import app.common.AppUtils;
import app.crypto.error.WalletException;
import app.resources.MessageCatalog;
import app.data2.ApiResponse;
import app.util.format.AmountInputFilter;
import app.util.format.AmountFormatter;
import app.text.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.model.RecentRecipientModel;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.DirectFundTransferActivity;
import com.allanor.merchant.ui.QRCodeScannerActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.HashMap;

public class DirectFundTransferFragment extends WalletAbstractFragment implements ResultCallback, View.OnClickListener, RecentRecipientAdapter.RecipientListener {

    private EditText et_mobile_number, et_amount, et_remarks;
    private RecyclerView rv_recent_recipients;
    private TextView tv_recent_label;
    private TextInputLayout til_mobile_number,til_amount;
    /**
     * The pending transfer. It comes either from the shared model or from the alias saved in
     * onSaveInstanceState.
     */
    private FundTransfer fundTransfer;
    /**
     * Built in onViewCreated around restCallBack. Both requests made by this fragment go through
     * it.
     */
    private TransactionService bankingServicesActions;

    public final String TAG = DirectFundTransferFragment.class.getName();
    /**
     * These codes are passed to startActivityForResult and checked again in onActivityResult to
     * tell a contact pick from a QR scan.
     */
    private int PICK_CONTACT_REQUEST = 10, SCAN_QR_REQUEST  = 12;
    /**
     * Minimum length that StringUtils.getTextLength of the number field must reach in
     * isFundTransferDataValid.
     */
    private int mobileNumberLength = 10;
    /**
     * Remembers the layout that last showed an error, so the next validation can clear it first.
     */
    private TextInputLayout focusedView = null;
    /**
     * Defaults to 6 and is replaced by the fragment argument. The value 91 picks the "Send Money"
     * default remark; any other value picks "Float Management".
     */
    private int feature_selected = 6;
    /**
     * Replaced in onViewCreated before the service is built, so the service and the observer below
     * share one instance.
     */
    public MutableLiveData<ApiResponse> restCallBack = new MutableLiveData<>();


    public DirectFundTransferFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        Bundle args = getArguments();
        if (args != null) {
            feature_selected = args.getInt(WalletConstants.TAG_WALLET_CONSTANTS);
        }
        return inflater.inflate(R.layout.fragment_direct_transfer_fund, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
       // Keeps the soft keyboard hidden when the screen opens.
       getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        restCallBack = new MutableLiveData<>();
        bankingServicesActions = new TransactionService(restCallBack);


        try {
            if (false) {
                throw (WalletException) null;
            }
            // Read before getRecentRecipientsApi stores a RecentRecipientModel as the shared
            // transaction model. After that, the earlier FundTransfer is kept.
            if (EotWalletApplication.getTransactionModel() instanceof FundTransfer) {
                fundTransfer = EotWalletApplication.getTransactionModel();
            } else if (savedInstanceState != null && savedInstanceState.containsKey("accountAlias")) {
                // Recreated after the shared model was replaced: rebuild the account picked before.
                fundTransfer = new FundTransfer();
                // aliasType is read back as a Serializable and cast to Integer, which matches how
                // onSaveInstanceState stores it.
                fundTransfer.setAccountAlias(savedInstanceState.getString("accountAlias"));
                fundTransfer.setAliasType((Integer) savedInstanceState.getSerializable("aliasType"));
            }
        } catch (WalletException ce) {
            ce.printStackTrace();
        }

        // The reply arrives through restCallBack, whose observer is registered at the end of this
        // method. LiveData hands any held value to an observer once it becomes active.
        getRecentRecipientsApi();
        rv_recent_recipients = (RecyclerView) view.findViewById(R.id.rv_recent_recipients);


        til_mobile_number = (TextInputLayout) view.findViewById(R.id.til_mobile_number);
        et_mobile_number  = (EditText) view.findViewById(R.id.et_mobile_number);

        til_amount = (TextInputLayout) view.findViewById(R.id.til_amount);
        et_amount = (EditText) view.findViewById(R.id.et_amount);
        // Typed amounts pass AmountInputFilter first and are then capped at the et_amount_length
        // resource.
        InputFilter[] inputFilters = new InputFilter[]{
                new AmountInputFilter(),
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_amount_length))
        };
        et_amount.setFilters(inputFilters);

        tv_recent_label = (TextView) view.findViewById(R.id.tv_recent_label);

        et_remarks = (EditText) view.findViewById(R.id.et_remarks);

        Button btn_scan = (Button) view.findViewById(R.id.btn_scan_direct_transfer);
        Button button_submit = (Button) view.findViewById(R.id.button_submit);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_btn_contacts);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The recent recipients scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_recent_recipients.setLayoutManager(layoutManager);

        et_mobile_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading 0 is forced onto the number. Typing "9" makes the field "09" and moves
                // the cursor to the end. The setText call fires this method again with "09", which
                // already starts with 0, so the change does not repeat.
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    et_mobile_number.setText("0" + s);
                    et_mobile_number.setSelection(et_mobile_number.getText().length());
                }
                // Any non-empty input clears the error left by validation.
                if (!TextUtils.isEmpty(s))
                    til_mobile_number.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        imageView.setOnClickListener(this);
        btn_scan.setOnClickListener(this);
        button_submit.setOnClickListener(this);

        // Bound to the view lifecycle, so replies are only handled while the view exists. A
        // failure routes its message to the message handler, and a success routes response.data to
        // the object handler.
        restCallBack.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                dismissProgressDialog();
                if (!response.success) {
                    onActionResult(ResultCallback.Status.FAILED, response.message);
                } else {
                    onActionResult(ResultCallback.Status.SUCCESS, response.data);

                }
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the alias and its type so onViewCreated can rebuild the transfer once the shared
        // model has been replaced by the recent-recipients model.
        if (fundTransfer != null) {
            outState.putString("accountAlias", fundTransfer.getAccountAlias());
            outState.putSerializable("aliasType", fundTransfer.getAliasType());
        }
    }

    /**
     * Steps run in this order: check the network, validate the fields, show progress, fill in the
     * transfer, store it as the shared model, read it back and send it. The reply is handled by
     * the restCallBack observer.
     */
    private void ValidateAndDoDirectTransfer() {

        // A null active network info is treated as offline, and nothing is sent.
        if (mSystemService.getActiveNetworkInfo() == null) {
            AppUtils.showAlertWithConfirm(getActivity(), "No Internet", "Unable to connect to the internet");
            return;
        }
        if (!isFundTransferDataValid()) {
            return;
        }

        // The progress dialog is dismissed by the restCallBack observer and by each onActionResult
        // handler.
        showProgressDialog(getActivity(), MessageCatalog.getMessage(362));

        String isdCode = AppUtils.getCountryIsdCode(728);

        closeKeyboard(getActivity(), et_amount.getWindowToken());

        // The payee number is the ISD code prefix followed by the normalized text of the number
        // field.
        fundTransfer.setPayeeMobileNumber(StringUtils.newBuilder(isdCode).append(AppUtils.getNormalizedMobile(et_mobile_number)).toString());
        fundTransfer.setAmount(Double.parseDouble(et_amount.getText().toString()));
        fundTransfer.setRequestType(55);
        // The transfer is stored as the shared model here and read back from there just below.
        EotWalletApplication.setTransactionModel(fundTransfer);

        TransactionRequest bankingServicesActions = this.bankingServicesActions;
        try {
            if (false) {
                throw (WalletException) null;
            }
            bankingServicesActions.listener = this;
            FundTransfer transfer = EotWalletApplication.getTransactionModel();
            bankingServicesActions.populateModel(transfer);
            transfer.setTransactionType(55);
            HashMap<String, String> params = new HashMap<>();
            params.put("applicationId", EotWalletApplication.instance.getApplicationId());
            // Sends the validation request with the applicationId parameter. A successful reply of
            // type 55 or 133 opens the PIN screen.
            bankingServicesActions.sendRequest(transfer, "rest/txn/validateMerchantToCustomer", params);
        } catch (WalletException e) {
            // Goes to the String handler with EXCEPTION status. That handler dismisses the
            // progress dialog and shows an alert only for FAILED.
            bankingServicesActions.listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }


    @Override
    public void onDialogButtonClick(DialogInterface dialog, int whichButton, int featureId) {

    }

    public void updateProgressMessage(String message) {

    }

    @Override
    public void updateApplication(final String applicationDownloadUrl, final String messageDescription) {
        // Skipped when the fragment is detached, because runOnUiThread needs the activity.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doUpdateApplicationProcess(applicationDownloadUrl, messageDescription);
            }
        });
    }

    /**
     * Bundle results are ignored.
     */
    public void onActionResult(Status action, final Bundle args) {
        // Empty Method
    }

    @Override
    public void onActionResult(final Status action, final Exception exception) {
        // Each handler returns early when the fragment is detached, then does its UI work on the
        // main thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                AppUtils.showAlertWithConfirm(getActivity(), getString(R.string.failed_txt), exception.getMessage());
            }
        });
    }

    @Override
    public void onActionResult(final Status action, final Object arg) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // arg must be a BaseModel for both the success and the failure branch.
                BaseModel baseModel = (BaseModel) arg;
                if (action == Status.SUCCESS) {

                    // Types 55 and 133 are transfer replies and 122 is the recent-recipients
                    // reply. Any other type is ignored.
                    switch (baseModel.getTransactionType()) {
                        case 55:
                        case 133:

                            FundTransfer fundTransfer = (FundTransfer) baseModel;
                            fundTransfer.setRemarks(et_remarks.getText().toString());

                            // Empty remarks get a default. With feature_selected 91 it is "Send
                            // Money"; with any other value, such as the default 6, it is "Float
                            // Management".
                            if (TextUtils.isEmpty(et_remarks.getText())) {

                                if (feature_selected == 91) {
                                    fundTransfer.setRemarks("Send Money");
                                } else {
                                    fundTransfer.setRemarks("Float Management");
                                }
                            }

                            // The confirmed transfer becomes the shared model that the PIN screen
                            // works from.
                            EotWalletApplication.setTransactionModel(fundTransfer);
                            ((DirectFundTransferActivity) getActivity()).showScreen(WalletConstants.CONFIRM_TRANSACTION_PIN);

                            break;

                        case 122:
                            setUpRecentRecipientList(baseModel);
                            break;

                    }

                } else if (action == Status.FAILED) {
                    // A failure shows the model's own description under the failed title.
                    AppUtils.showAlertWithConfirm(getActivity(), getString(R.string.failed_txt), baseModel.getMessageDescription());
                }

            }
        });
    }

    @Override
    public void onActionResult(final Status action, final String message) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // Statuses other than FAILED only dismiss the progress dialog.
                if (action == Status.FAILED) {
                    AppUtils.showAlertWithConfirm(getActivity(), getString(R.string.failed_txt), message);
                }
            }
        });
    }

    /**
     * Makes a fresh RecentRecipientModel the shared model and reads it back. It then tags the
     * model with type 122 and the application id so the reply can be routed to
     * setUpRecentRecipientList.
     */
    private void getRecentRecipientsApi() {
        RecentRecipientModel recentRecipientModel = new RecentRecipientModel();
        EotWalletApplication.setTransactionModel(recentRecipientModel);
        TransactionRequest bankingServicesActions = this.bankingServicesActions;
        bankingServicesActions.listener = this;
        BaseModel model = null;
        try {
            if (false) {
                throw (WalletException) null;
            }
            model = (RecentRecipientModel) EotWalletApplication.getTransactionModel();
            model.setTransactionType(122);
            model.setApplicationId(EotWalletApplication.instance.getApplicationId());
        } catch (WalletException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("applicationId", EotWalletApplication.instance.getApplicationId());
        // If the read-back threw, model is still null when it is sent.
        bankingServicesActions.sendRequest(model, "rest/service/recent_recipients", params);
    }

    private void setUpRecentRecipientList(BaseModel baseModel) {
        RecentRecipientModel recentRecipientModel = (RecentRecipientModel)baseModel;
        RecentRecipientAdapter recentRecipientAdapter= new RecentRecipientAdapter(recentRecipientModel.getRecentReciepentList(),this);
        rv_recent_recipients.setAdapter(recentRecipientAdapter);
        // The label is shown only when there is at least one recipient; nothing here hides it
        // again.
        if(recentRecipientAdapter.getItemCount()>0) {
            tv_recent_label.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {

        // While AmountFormatter.isClickAllowed() is false, the contacts, scan and submit buttons all do
        // nothing.
        if(!AmountFormatter.isClickAllowed()){
            return;
        }
        switch (v.getId()) {
            case R.id.iv_btn_contacts:
                // Opens the phone-number picker. The result comes back to onActivityResult with
                // PICK_CONTACT_REQUEST.
                getActivity().startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT_REQUEST);
                break;

            case R.id.btn_scan_direct_transfer:
                Intent intent = new Intent(getActivity(), QRCodeScannerActivity.class);
                // The scanner's result comes back to onActivityResult with SCAN_QR_REQUEST.
                getActivity().startActivityForResult(intent, SCAN_QR_REQUEST);
                break;

            case R.id.button_submit:
                ValidateAndDoDirectTransfer();
                break;

            default:

                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String mMobileNumber = null;
        // Only OK results for the two known request codes are handled; anything else is ignored.
        if (Activity.RESULT_OK == resultCode && (requestCode == PICK_CONTACT_REQUEST || requestCode == SCAN_QR_REQUEST)) {

            if (requestCode == PICK_CONTACT_REQUEST) {
                Context activity = getActivity();
                Uri contactUri = data.getData();
                if (contactUri != null) {
                    Cursor cursor = activity.getContentResolver().query(contactUri, null, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        try {
                            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(activity);
                            try {
                                // Picked number in national format, without whitespace or leading zeros
                                mMobileNumber = phoneNumberUtil.format(phoneNumberUtil.parse(cursor.getString(cursor.getColumnIndex("data1")), "SS"),
                                        PhoneNumberUtil.PhoneNumberFormat.NATIONAL).replaceAll("\\s", "").replaceFirst("^0+(?!$)", "");
                            } catch (NumberParseException e) {
                                // A number that cannot be parsed leaves mMobileNumber null, which
                                // leads to the invalid-contact toast.
                                System.err.println("NumberParseException was thrown: " + e.toString());
                            }
                        } finally {
                            // The cursor is closed even when parsing throws.
                            cursor.close();
                        }
                    }
                }
            } else {
                mMobileNumber = AppUtils.getMobileFromQrIntent(data);
            }
            // A null number from either source shows the invalid-contact toast instead of filling
            // the field.
            if(mMobileNumber != null){
                et_mobile_number.setText(mMobileNumber.trim());
                et_amount.requestFocus();
            } else {
                Toast.makeText(getActivity(), getString(R.string.invalid_contact_txt), Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onItemClicked(String contact_number) {
        // The watcher adds a leading 0 if the recipient's number lacks one. Focus then moves to
        // the amount.
        et_mobile_number.setText(contact_number);
        et_amount.requestFocus();
    }


    /**
     * Clears any earlier error, then checks in order: the number is empty, the number is shorter
     * than mobileNumberLength, the amount is empty. The first failure sets its message on that
     * field's layout, and the method returns true only when no check failed.
     */
    public boolean isFundTransferDataValid() {
        String message = null;
        if(focusedView !=null){
            focusedView.setError(null);
        }

        if (TextUtils.isEmpty(et_mobile_number.getText())) {
            focusedView= til_mobile_number;
            message = getString(R.string.please_enter_mobile_number_txt);
        } else if (StringUtils.getTextLength(et_mobile_number) < mobileNumberLength) {
            focusedView= til_mobile_number;
            message = getString(R.string.enter_a_valid_mobile_number_txt);
        } else if (TextUtils.isEmpty(et_amount.getText())) {
            focusedView= til_amount;
            message = getString(R.string.please_enter_amount_txt);
        }

        if(focusedView !=null){
            focusedView.setError(message);
        }

        return message == null;
    }
}
