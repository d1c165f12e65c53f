/*
 * Collects a four-digit transaction PIN and shows a list of the pending transaction's details for
 * the user to confirm. onCreate reads a feature code from the arguments and takes the transaction
 * model from EotWalletApplication's shared current-model holder. When the view exists, the list is
 * built with a loading placeholder for the service charge, and then the charge is either taken
 * from the model or requested through TransactionService. Replies arrive through restCallBack or
 * the ResultCallback overloads, and each reply restores the model to the holder and rebuilds the
 * list. Once four digits are entered, the PIN goes to the hosting activity through
 * OnFragmentInteractionListener, which answers through onPinCodeSuccess or onPinCodeFailure.
 */
package com.allanor.merchant.ui.fragments;

import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionService;
import app.ui.adapter.TransactionDetailsAdapter;
import com.bumptech.glide.Glide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.data.ApplicationProfileTable;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.documents.KeyboardKey;
import app.crypto.error.WalletException;
import app.resources.MessageCatalog;
import app.data2.ApiResponse;
import app.util.format.AmountFormatter;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.BillPayment;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.model.MapModel;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.Payee;
import com.allanor.merchant.model.SMSCash;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.model.ServiceChargeCalculatorModel;
import com.allanor.merchant.model.TopUp;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.PayeeFundTransferActivity;
import com.allanor.merchant.ui.listners.KeyboardButtonClickedListener;
import com.allanor.merchant.ui.listners.WalletConstants;
import com.allanor.merchant.ui.views.KeyboardView;
import com.allanor.merchant.ui.views.PinCodeRoundView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ConfirmationTxnPINFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ConfirmationTxnPINFragment extends WalletAbstractFragment implements KeyboardButtonClickedListener,
        View.OnClickListener, ResultCallback {

    public static final String TAG = ConfirmationTxnPINFragment.class.getName();
    /**
     * Fixed PIN length. It sets the number of dots, caps keypad input, and is the length at which
     * the PIN is submitted.
     */
    private final int TXN_PIN_LENGTH = 4;
    /**
     * Feature code read from the arguments, defaulting to 6 when the key is absent. It picks the
     * model subclass baseModel is cast to, the rows shown, the transaction type set and the
     * validation call used. It stays 0 without arguments, and then no rows are built.
     */
    private int feature_selected = 0;
    /**
     * Passed to TransactionService when it is created and observed in onViewCreated, so service
     * responses can also arrive here.
     */
    public MutableLiveData<ApiResponse> restCallBack = new MutableLiveData<>();
    /**
     * Created only when the service charge must be fetched, so it can still be null in onDestroy.
     */
    public TransactionService bankingServicesActions;
    public KeyboardView mKeyboardView;
    public PinCodeRoundView mPinCodeRoundView;
    public TextView mStepTextView;
    /**
     * mPinCode holds the digits entered so far, from 0 to 4 characters. mMerchantPinCode is only
     * cleared on error.
     */
    public String mPinCode, mMerchantPinCode;
    private RelativeLayout rl_user_image;
    private CircleImageView iv_user_image;
    private RecyclerView rv_content;
    public TextView tvServiceCharges;
    /**
     * Kept by getBitmapFromUrl so imageDialog can show the same picture enlarged.
     */
    private String customerImageUrl;
    /**
     * Transaction model from the shared holder. Its concrete type must match feature_selected, or
     * the casts in setupConfirmPayment and getServiceCharges throw ClassCastException.
     */
    private BaseModel baseModel;
    /**
     * Bound only for feature 29 and null otherwise. onKeyboardClick relies on that null to skip
     * the missing nickname prompt.
     */
    private EditText payeeNickName;
    /**
     * The hosting activity, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Contract the hosting activity fulfils. The fragment calls one of the two validate methods
     * with the entered PIN and forwards outcomes through onPinSuccess and onPinFailure.
     */
    public interface OnFragmentInteractionListener {
        void validateCustomerAndTxnPin(String customerId, String pwd);

        void validateTxnPin(String txnPin);

        void onPinSuccess(String txnPin);

        void onPinFailure();
    }

    public ConfirmationTxnPINFragment() {
        // Required empty public constructor
    }

    /**
     * If the model already carries a non-null, non-zero charge, it is formatted and the list is
     * rebuilt with no request. Otherwise a ServiceChargeCalculatorModel is filled with amount,
     * transaction type and account alias, and fetchServiceCharge is called with this fragment as
     * callback. For example, a charge of 0 triggers the request. The transaction type read here
     * was just set by the first setupConfirmPayment call in initLayout.
     */
    private void getServiceCharges(){
        TransactionBaseModel baseModel = (TransactionBaseModel) this.baseModel;
        if (baseModel.getServiceChargeAmt() != null && baseModel.getServiceChargeAmt().doubleValue() != 0)
            setupConfirmPayment(AmountFormatter.formatWithCurrency(baseModel.getServiceChargeAmt()));
        else
            try {
                // Built with restCallBack, so the observer in onViewCreated also sees this
                // service's responses.
                bankingServicesActions = new TransactionService(restCallBack);
                showProgressDialog(getActivity(), MessageCatalog.getMessage(918));
                ServiceChargeCalculatorModel serviceChargeCalculatorModel = new ServiceChargeCalculatorModel();
                Double txnAmount = baseModel.getAmount();
                serviceChargeCalculatorModel.setTxnAmount(txnAmount);
                serviceChargeCalculatorModel.setTxnTypeId(baseModel.getTransactionType());
                // The stored default alias wins. Without one, the first active wallet account's
                // alias is used, and if there is no such account the alias stays unset.
                String prefAccountAlias = ApplicationProfileTable.getDefaultMwAccAlias();
                if (prefAccountAlias == null) {
                    List<MasterData.Account> walletAccounts = bankingServicesActions.getAccounts(WalletConstants.AccountStatus.ACTIVE.valueId(), WalletConstants.AccountType.WALLET_ACCOUNT);
                    if (walletAccounts != null && walletAccounts.size() > 0) {
                        prefAccountAlias = walletAccounts.get(0).getAccountAlias();
                        serviceChargeCalculatorModel.setAccountAlias(prefAccountAlias);
                    }

                } else
                    serviceChargeCalculatorModel.setAccountAlias(prefAccountAlias);
                // The request model replaces the transaction model in the shared holder. Each
                // response handler puts baseModel back afterwards.
                EotWalletApplication.setCurrentModel(serviceChargeCalculatorModel);
                bankingServicesActions.fetchServiceCharge(this);
            } catch (WalletException e) {
                e.printStackTrace();
                onActionResult(ResultCallback.Status.FAILED, e);
            }

    }

    /**
     * Binds views, configures the PIN dots, shows the list with a loading charge and starts the
     * charge lookup. rv_content and rl_user_image must be bound before setupConfirmPayment runs,
     * and payeeNickName before the feature 29 branch reads it. Building the list first also sets
     * the transaction type the charge request uses.
     */
    private void initLayout(View view) {
        rl_user_image = (RelativeLayout) view.findViewById(R.id.rl_user_image);
        iv_user_image = (CircleImageView) view.findViewById(R.id.iv_user_image);
        rv_content = (RecyclerView) view.findViewById(R.id.rv_content);
        rv_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        mStepTextView = (TextView) view.findViewById(R.id.pin_code_step_textview);
        mPinCodeRoundView = (PinCodeRoundView) view.findViewById(R.id.pin_code_round_view);
        mKeyboardView = (KeyboardView) view.findViewById(R.id.pin_code_keyboard_view);
        // The nick-name field is used only when adding a new payee (feature 29).
        if (feature_selected == 29) {
            payeeNickName = (EditText) view.findViewById(R.id.et_payee_nick_name);
            payeeNickName.setVisibility(View.VISIBLE);
        }
        // Starts from an empty PIN so onKeyboardClick can append to it.
        mPinCode = "";
        // Hidden by default. Only the sale, cash withdrawal and merchant payout branches show it,
        // via getBitmapFromUrl.
        rl_user_image.setVisibility(View.GONE);
        iv_user_image.setOnClickListener(this);
        mKeyboardView.setKeyboardButtonClickedListener(this);
        mPinCodeRoundView.setPinLength(TXN_PIN_LENGTH);
        mPinCodeRoundView.setEmptyDotDrawable(R.drawable.small_dot);
        mPinCodeRoundView.setFullDotDrawable(R.drawable.big_dot);
        setStepText(getString(R.string.enter_transaction_pin_txt));
        //set confirm payment
        setupConfirmPayment(getString(R.string.loading_data_txt));
        //Request for service charge API
        getServiceCharges();
    }

    /**
     * Runs from onCreate only when arguments exist. If reading the model throws WalletException,
     * the error is only printed and baseModel stays null.
     */
    private void initLayoutAttributes() {
        feature_selected = getArguments().getInt(WalletConstants.TAG_WALLET_CONSTANTS, 6);
        try {
            baseModel = EotWalletApplication.getCurrentModel();
        } catch (WalletException e) {
            e.printStackTrace();
        }
    }

    public static ConfirmationTxnPINFragment newInstance() {
        return new ConfirmationTxnPINFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.confirmation_txn_pin_fragment, container, false);
    }

    /**
     * Uses the context when it is an Activity and otherwise getActivity(). A host that does not
     * implement the listener fails at once with a ClassCastException naming it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = (context instanceof Activity) ? (Activity) context : getActivity();
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            initLayoutAttributes();
        }

    }

    /**
     * Releases the service callback, if a service was created, before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (bankingServicesActions != null)
            bankingServicesActions.releaseCallback();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the first list are set up before the observer is registered.
        initLayout(view);
        // The observer is tied to the fragment view's lifecycle. Each response closes the progress
        // dialog and goes to onActionResult as SUCCESS or FAILED.
        restCallBack.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                dismissProgressDialog();
                // A failed response sends its message to the String overload. A successful one
                // sends its data to the Object overload, which casts it to
                // ServiceChargeCalculatorModel.
                if (!apiResponse.success) {
                    onActionResult(Status.FAILED, apiResponse.message);
                } else {
                    onActionResult(Status.SUCCESS, apiResponse.data);
                }
            }
        });
    }

    /**
     * setting the confirm payment details in 'r-view'
     */
    private void setupConfirmPayment(String serviceCharge) {
        // Called first with the loading text and again with the formatted charge. The total row,
        // which adds amount and charge through addCurrencyAmounts, appears only on the second
        // call. Each branch except 82, 29 and 7 sets the model's transaction type by feature, for
        // example 15 gives 80 and 16 gives 82.
        final boolean txn_amt_loaded = !serviceCharge.equals(getString(R.string.loading_data_txt));
        ArrayList<MapModel.Map> mapList = new ArrayList<>();
        MapModel.Map map;
        // Features 91 and 89 read rows from the parsed success response. Entries 2, 3 and 4 supply
        // mobile number, name and amount from each pair's second element, and fewer than six
        // entries yield no rows.
        if (feature_selected == 91 || feature_selected == 89) {
            // fund transfer: details are taken from the parsed success response
            FundTransfer transferData = (FundTransfer) baseModel;
            List<String[]> transDetails = AmountFormatter.parseDetails(transferData.getSuccessResponse());
            if (transDetails.size() >= 6) {
                map = new MapModel.Map(getString(R.string.mobile_number_txt), "+" + transDetails.get(2)[1]);
                mapList.add(map);
                map = new MapModel.Map(getString(R.string.name_txt), transDetails.get(3)[1]);
                mapList.add(map);
                map = new MapModel.Map(getString(R.string.amount_txt), AmountFormatter.formatCurrency(transDetails.get(4)[1]));
                mapList.add(map);
                map = new MapModel.Map(getString(R.string.service_charge_txt), serviceCharge);
                mapList.add(map);
                if (txn_amt_loaded) {
                    map = new MapModel.Map(getString(R.string.total_amount_tct), AmountFormatter.addCurrencyAmounts(transDetails.get(4)[1], serviceCharge));
                    mapList.add(map);
                }
                map = new MapModel.Map(getString(R.string.remarks_txt), transferData.getRemarks());
                mapList.add(map);
            }
        } else if (feature_selected == 12) {
            // SMS cash
            SMSCash transferData = (SMSCash) baseModel;
            map = new MapModel.Map(getString(R.string.mobile_number_txt), "+" + transferData.getPayeeMobileNumber());
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.amount_txt), AmountFormatter.formatWithCurrency(transferData.getAmount()));
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.service_charge_txt), serviceCharge);
            mapList.add(map);
            if (txn_amt_loaded) {
                map = new MapModel.Map(getString(R.string.total_amount_tct), AmountFormatter.addCurrencyAmounts(transferData.getAmount().toString(), serviceCharge));
                mapList.add(map);
            }
            // The PIN generation mode is used as a key into AppUtils.getPinOptions() to get the
            // label shown.
            map = new MapModel.Map(getString(R.string.auth_mode_txt), AppUtils.getPinOptions().get(transferData.getPinGenerationMode()));
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.remarks_txt), transferData.getRemarks());
            mapList.add(map);
            baseModel.setTransactionType(83);
        } else if (feature_selected == 11 || feature_selected == 65 || feature_selected == 1232
                || feature_selected == 67 || feature_selected == 63) {
            // merchant transactions with a customer
            Sale transferData = (Sale) baseModel;
            map = new MapModel.Map(getString(R.string.mobile_number_txt), "+" + transferData.getCustomerMobileNumber());
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.name_txt), transferData.getCustomerName());
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.amount_txt), AmountFormatter.formatWithCurrency(transferData.getAmount()));
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.service_charge_txt), serviceCharge);
            mapList.add(map);
            if (txn_amt_loaded) {
                map = new MapModel.Map(getString(R.string.total_amount_tct), AmountFormatter.addCurrencyAmounts(transferData.getAmount().toString(), serviceCharge));
                mapList.add(map);
            }

            // The default remarks text depends on the feature. Feature 63 keeps the en_cash text
            // with type 100, and non-empty remarks on the model replace the default.
            int text_id =  R.string.en_cash_txt;
            // Feature 11 is a sale with type 90, 65 a cash withdrawal with 116, and 1232 a
            // merchant payout with 140; these three also show the customer image. Feature 67 is a
            // cash deposit with 115 and no image.
            if (feature_selected == 11) {
                getBitmapFromUrl(transferData.getImgUrl());
                baseModel.setTransactionType(90);
                text_id = R.string.sale_txt;

            } else if (feature_selected == 65) {
                getBitmapFromUrl(transferData.getImgUrl());
                baseModel.setTransactionType(116);
                text_id = R.string.cash_withdrawal_txt;
            } else if (feature_selected == 67) {
                baseModel.setTransactionType(115);
                text_id = R.string.cash_deposit_txt;
            }  else if (feature_selected == 1232) {
                getBitmapFromUrl(transferData.getImgUrl());
                baseModel.setTransactionType(140);
                text_id = R.string.merchant_payout_txt;
            }
            else
            baseModel.setTransactionType(100);
            String remarks = getString(text_id);
            if(!TextUtils.isEmpty(transferData.getRemarks()))
                remarks = transferData.getRemarks();
            map = new MapModel.Map(getString(R.string.remarks_txt), remarks);
            mapList.add(map);
        } else if (feature_selected == 15) {
            // top-up
            TopUp transferData = (TopUp) baseModel;
            map = new MapModel.Map(getString(R.string.operator_name_txt), transferData.getOperatorName());
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.amount_txt), AmountFormatter.formatWithCurrency(transferData.getAmount()));
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.service_charge_txt), serviceCharge);
            mapList.add(map);
            if (txn_amt_loaded) {
                map = new MapModel.Map(getString(R.string.total_amount_tct), AmountFormatter.addCurrencyAmounts(transferData.getAmount().toString(), serviceCharge));
                mapList.add(map);
            }
            map = new MapModel.Map(getString(R.string.remarks_txt), transferData.getRemarks());
            mapList.add(map);
            baseModel.setTransactionType(80);
        } else if (feature_selected == 16) {
            // bill payment
            BillPayment transferData = (BillPayment) baseModel;
            map = new MapModel.Map(getString(R.string.biller_name_txt), transferData.getBillerName());
            mapList.add(map);

            map = new MapModel.Map(getString(R.string.customer_id_txt), transferData.getCustomerId());
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.amount_txt), AmountFormatter.formatWithCurrency(transferData.getAmount()));
            mapList.add(map);

            map = new MapModel.Map(getString(R.string.service_charge_txt), serviceCharge);
            mapList.add(map);
            if (txn_amt_loaded) {
                map = new MapModel.Map(getString(R.string.total_amount_tct), AmountFormatter.addCurrencyAmounts(transferData.getAmount().toString(), serviceCharge));
                mapList.add(map);
            }
            map = new MapModel.Map(getString(R.string.remarks_txt), transferData.getRemarks());
            mapList.add(map);
            baseModel.setTransactionType(82);
        } else if (feature_selected == 82) {
            // send money (remittance)
            FundTransfer sendMoney = (FundTransfer) baseModel;
            map = new MapModel.Map(getString(R.string.mobile_number_txt), "+" + sendMoney.getPayeeMobileNumber());
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.amount_txt), AmountFormatter.formatWithCurrency(sendMoney.getAmount()));
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.service_charge_txt), serviceCharge);
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.remarks_txt), sendMoney.getRemarks());
            mapList.add(map);

        } else if (feature_selected == 29) {
            // add new payee
            Payee transferData = (Payee) baseModel;
            map = new MapModel.Map(getString(R.string.mobile_number_txt), "+" + transferData.getPayeeAccountNumber());
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.name_txt), transferData.getPayeeName());
            mapList.add(map);
            // Read from the field when the list is built, so it reflects what was typed by then.
            map = new MapModel.Map(getString(R.string.nick_name_txt), payeeNickName.getText().toString());
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.service_charge_txt), serviceCharge);
            mapList.add(map);
        } else if (feature_selected == 7) {
            // pay and add new payee: the payee is held by the hosting activity
            Payee transferData = ((PayeeFundTransferActivity)getActivity()).payee;
            transferData.setTransactionType(55);
            map = new MapModel.Map(getString(R.string.nick_name_txt), transferData.getPayeeAlias());
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.mobile_number_txt), "+" + transferData.getPayeeAccountNumber());
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.amount_txt), AmountFormatter.formatWithCurrency(transferData.getAmount()));
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.name_txt), transferData.getPayeeName());
            mapList.add(map);
            map = new MapModel.Map(getString(R.string.service_charge_txt), serviceCharge);
            mapList.add(map);
            if (txn_amt_loaded) {
                map = new MapModel.Map(getString(R.string.total_amount_tct), AmountFormatter.addCurrencyAmounts(transferData.getAmount().toString(), serviceCharge));
                mapList.add(map);
            }
            baseModel = transferData;
        }
        // A fresh adapter replaces all rows on every call.
        rv_content.setAdapter(new TransactionDetailsAdapter(mapList));
    }

    /**
     * Records the URL for imageDialog, reveals the image container and loads the picture with
     * Glide into the round view, showing a placeholder until it loads.
     */
    private void getBitmapFromUrl(String customerImageUrl) {
        this.customerImageUrl = customerImageUrl;
        rl_user_image.setVisibility(View.VISIBLE);
        Glide.with(this).load(customerImageUrl).placeholder(R.drawable.picture).thumbnail(1.0f).into(iv_user_image);
    }

    @Override
    public void updateApplication(String version, String updateUrl) {
        doUpdateApplicationProcess(version, updateUrl);
    }

    public void updateProgressMessage(final String progressMessage) {

    }

    @Override
    public void onClick(View view) {
        // Only the customer image is handled; it opens the enlarged view.
        switch (view.getId()) {
            case R.id.iv_user_image:
                imageDialog();
                break;

        }
    }

    /**
     * Returns when detached. Otherwise it opens a title-less dialog that loads the same
     * customerImageUrl with the same placeholder.
     */
    private void imageDialog() {
        if (getActivity() == null)
            return;
        Dialog dialog = new Dialog(getActivity());
        if(dialog.getWindow() != null)
         dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialog_view = getLayoutInflater().inflate(R.layout.activity_view_image_dilaog, null);
        dialog.setContentView(dialog_view);
        ImageView iv_image = dialog_view.findViewById(R.id.iv_image);
        Glide.with(this).load(customerImageUrl).placeholder(R.drawable.picture).into(iv_image);
        dialog.show();
    }

    /**
     * Sends the full PIN to the host. Features 11, 65, 1232 and 63 call validateCustomerAndTxnPin
     * with "0" as the customer id. Feature 29 requires a nickname: if empty, an alert is shown
     * whose positive button clears the PIN; otherwise the alias is stored on the payee, written to
     * the holder, and validateTxnPin is called. Every other feature calls validateTxnPin directly.
     */
    public void onPinCodeInput() {
        if (feature_selected == 11 || feature_selected == 65 ||
                feature_selected == 1232 || feature_selected == 63) {
            mListener.validateCustomerAndTxnPin("0", mPinCode);
        } else if (feature_selected == 29) {
            String nick_name = payeeNickName.getText().toString();
            if (nick_name.length() <= 0) {
                DialogClickListener clickListener = new DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View clickedView) {
                        switch (clickedView.getId()) {
                            case R.id.positive_btn:
                                dialog.dismiss();
                                setPinCode("");
                                break;
                            default:
                                break;
                        }
                    }
                };
                AppUtils.showAlertWithPositive(getActivity(), MessageCatalog.getMessage(26), MessageCatalog.getMessage(838), MessageCatalog.getMessage(3), clickListener);
            } else {
                Payee transferData = (Payee) baseModel;
                transferData.setPayeeAlias(nick_name);
                EotWalletApplication.setCurrentModel(transferData);
                mListener.validateTxnPin(mPinCode);
            }
        }else{
            mListener.validateTxnPin(mPinCode);
        }
    }

    /**
     * Keys are ignored once four digits exist. Value -1 removes the last digit and does nothing on
     * an empty PIN, and any other value is appended as its number, so keys 1, 2, 3, 4 give "1234".
     * The fourth digit submits at once, unless a bound nickname field is empty; then a yes/no
     * alert appears, its positive button submits, and a click on amount_label clears the PIN.
     */
    @Override
    public void onKeyboardClick(KeyboardKey keyboardKey) {
        if (mPinCode.length() < TXN_PIN_LENGTH) {
            if (keyboardKey.value == -1) {
                if (!mPinCode.isEmpty()) {
                    mPinCode = mPinCode.substring(0, mPinCode.length() - 1);
                }
            } else {
                mPinCode += keyboardKey.value;
            }
            setPinCode(mPinCode);
            if (mPinCode.length() == TXN_PIN_LENGTH) {
                if (payeeNickName != null && TextUtils.isEmpty(payeeNickName.getText())) {
                    Context context = getActivity();
                    //Init dialog
                    String message = getString(R.string.alert_without_nick_name_msg);
                    AppUtils.showAlertDialog(context, context.getResources().getString(R.string.alert_txt), message, getString(R.string.yes_txt),
                            getString(R.string.no_txt), new DialogClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog, View clickedView) {
                                    switch (clickedView.getId()) {
                                        case R.id.amount_label:
                                            dialog.dismiss();
                                            setPinCode("");
                                            break;
                                        case R.id.positive_btn:
                                            onPinCodeInput();
                                            dialog.dismiss();
                                        default:
                                            break;
                                    }
                                }
                            }, false);
                }else
                    onPinCodeInput();
            }
        }
    }

    /**
     * Forwards the host's next-step value back to the host's success handler.
     */
    public void onPinCodeSuccess(String nextStep) {
        mListener.onPinSuccess(nextStep);
    }

    public void onPinCodeFailure() {
        onPinCodeError();
    }

    /**
     * Notifies the host first. For features 11, 65 and 63 it also clears mMerchantPinCode, resets
     * the step text and empties the dots. runKeyPadAnim then clears the PIN for every feature and
     * shakes the keypad.
     */
    public void onPinCodeError() {
        mListener.onPinFailure();
        if (feature_selected == 11 || feature_selected == 65 ||
                feature_selected == 63) {
            mMerchantPinCode = null;
            setStepText(getString(R.string.enter_transaction_pin_txt));
            setPinCode("");

        }
        runKeyPadAnim();
    }

    /**
     * On success, apiData is the service charge result: the charge is formatted, baseModel returns
     * to the holder in place of the request model, and the list is rebuilt with the total row. On
     * failure, apiData is cast to MasterData and its message description is shown.
     */
    @Override
    public void onActionResult(ResultCallback.Status status, Object apiData) {
        dismissProgressDialog();
        if (status == ResultCallback.Status.SUCCESS) {
            ServiceChargeCalculatorModel serviceChargeCalculatorModel = (ServiceChargeCalculatorModel) apiData;
            String serviceCharge = AmountFormatter.formatWithCurrency(serviceChargeCalculatorModel.getServiceCharge());
            EotWalletApplication.setCurrentModel(baseModel);
            setupConfirmPayment(serviceCharge);

        } else if (status == ResultCallback.Status.FAILED) {
            MasterData wbData = (MasterData) apiData;
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), wbData.getMessageDescription());
        }
    }

    /**
     * Only restores the model to the holder and closes the progress dialog, whatever the status.
     */
    public void onActionResult(ResultCallback.Status status, Bundle apiData) {
        EotWalletApplication.setCurrentModel(baseModel);
        dismissProgressDialog();
    }

    /**
     * Always restores the model. An alert appears only when the status is FAILED.
     */
    @Override
    public void onActionResult(ResultCallback.Status status, String message) {
        dismissProgressDialog();
        EotWalletApplication.setCurrentModel(baseModel);
        if (status == ResultCallback.Status.FAILED) {
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), message);
        }
    }

    /**
     * Shows the exception's message whatever the status. getServiceCharges uses this overload when
     * building the request fails.
     */
    @Override
    public void onActionResult(ResultCallback.Status status, Exception e) {
        dismissProgressDialog();
        EotWalletApplication.setCurrentModel(baseModel);
        AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), e.getMessage());
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which, int requestCode) {

    }

    @Override
    public void onRippleAnimationEnd() {
        // Submits a completed PIN when the ripple animation ends.
        if (mPinCode.length() == TXN_PIN_LENGTH) {
            onPinCodeInput();
        }
    }

    /**
     * Keeps mPinCode and the dot count in step. Callers pass "" to reset input.
     */
    public void setPinCode(String pinCode) {
        mPinCode = pinCode;
        mPinCodeRoundView.refresh(pinCode.length());
    }

    private void setStepText(String stepText) {
        mStepTextView.setText(stepText);
    }

    /**
     * The Thread object is never started. It is passed to runOnUiThread as a Runnable, so run()
     * executes on the UI thread and can touch views. run() empties the PIN, refreshes the dots,
     * shakes the keypad and vibrates. It needs an attached activity.
     */
    private void runKeyPadAnim() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                mPinCode = "";
                mPinCodeRoundView.refresh(mPinCode.length());
                Animation shakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                shakeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                mKeyboardView.startAnimation(shakeAnim);
                AmountFormatter.vibrate(getActivity());
            }
        };
        getActivity().runOnUiThread(thread);
    }
}
