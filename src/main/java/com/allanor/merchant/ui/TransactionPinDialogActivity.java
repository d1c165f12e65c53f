/*
 * Collects a four-digit transaction PIN for a wallet transaction prepared before this screen
 * opened, lists the transaction's details, and submits it. The int extra "key" picks the
 * transaction kind, and the model comes from EotWalletApplication's current model.
 * showTransactionDetails renders the rows and, for some kinds, asks the server for a service
 * charge; that reply renders the rows again. Key presses go through onKeyboardClick and setPin,
 * and once the PIN is full submitTransaction puts a digest of it in the model and sends the
 * request through one of two services that post into one shared LiveData. Models are passed around
 * through the application-wide current model, so the order of setCurrentModel and getCurrentModel
 * calls matters.
 */
package com.allanor.merchant.ui;

import app.common.AppUtils;
import app.data2.ApiResponse;
import app.data.ApplicationProfileTable;
import app.crypto.error.WalletException;
import app.util.format.AmountFormatter;
import app.resources.MessageCatalog;
import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.printreceipt.ui.PinShakeThread;
import app.ui.adapter.TransactionDetailsAdapter;
import app.documents.KeyboardKey;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionRequester;
import app.wallet.remote.TransactionService;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.ApproveTransactionModel;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.MapModel;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.MasterData.Account;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.model.ServiceChargeCalculatorModel;
import com.allanor.merchant.model.ValidatePayModel;
import com.allanor.merchant.model.WalletBankTransafer;
import com.allanor.merchant.model.WithdrawalTransactionModel.ReversalModel;
import com.allanor.merchant.model.WitthdrawSmsCashModel;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.KeyboardButtonClickedListener;
import com.allanor.merchant.ui.listners.WalletConstants.AccountStatus;
import com.allanor.merchant.ui.listners.WalletConstants.AccountType;
import com.allanor.merchant.ui.views.KeyboardView;
import com.allanor.merchant.ui.views.PinCodeRoundView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the callback for the wallet services' results, for the PIN keyboard and for the buttons
 * of the receipt fragment it shows on success.
 */
public class TransactionPinDialogActivity extends BaseActivity implements ResultCallback, KeyboardButtonClickedListener, TransactionReceiptFragment.OnTxnReceiptScreenButtonClickListener {

    public RecyclerView contentList;
    public PinCodeRoundView pinCodeView;
    public KeyboardView keyboardView;
    public FrameLayout frameContainer;

    /**
     * Digits typed so far, never more than pinLength; only setPin assigns it, and every failure
     * path resets it to empty.
     */
    public String enteredPin = "";
    /**
     * Number of digits that triggers submission; the same value goes to pinCodeView so the dot
     * count matches.
     */
    public int pinLength = 4;
    public TransactionService walletService;
    public TransactionRequester merchantService;
    /**
     * Read from the application's current model in onCreate; both submitTransaction and
     * showTransactionDetails cast it to the class that belongs to txnType, so the caller's model
     * and the "key" extra must agree.
     */
    public BaseModel txnModel;
    /**
     * Set only by showTransactionDetails for txnType 12; when it is non-null, the error handlers
     * put it back as the current model.
     */
    public ApproveTransactionModel approveModel;
    /**
     * Numeric charge from the last charge reply (type 105); it stays 0.0 until such a reply
     * arrives, and case 12 sends it as text, so the default goes out as "0.0".
     */
    public Double serviceCharge = 0.0;
    /**
     * Kind of transaction from the "key" extra; it is 0 when the extra is absent, which matches no
     * case, so no rows are listed and no request is sent.
     */
    public int txnType = 0;
    public ActionBar actionBar = null;
    /**
     * Both services post into this one LiveData, so the single observer registered in onCreate
     * handles replies from either of them.
     */
    public MutableLiveData<ApiResponse> resultLiveData = new MutableLiveData<>();
    /**
     * Becomes true when a charge reply is handled; calculateServiceCharge returns early after
     * that, which stops the re-render in case 18 from requesting the charge again.
     */
    public boolean chargeRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_pin_dialog);
        Toolbar toolbar = findViewById(R.id.toolbar_authorize_transaction);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        // The toolbar must be installed before getSupportActionBar is read below, and actionBar
        // must be set before showTransactionDetails uses it for the title.
        setSupportActionBar(toolbar);

        if (getIntent().hasExtra("key")) {
            txnType = getIntent().getIntExtra("key", 0);
        }

        walletService = new TransactionService(resultLiveData);
        merchantService = new TransactionRequester(resultLiveData);
        actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        frameContainer = findViewById(R.id.frame_container);
        contentList = findViewById(R.id.rv_content);
        contentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        keyboardView = findViewById(R.id.pin_code_keyboard_view);

        pinCodeView = findViewById(R.id.pin_code_round_view);
        pinCodeView.setEmptyDotDrawable(R.drawable.small_dot);
        pinCodeView.setFullDotDrawable(R.drawable.big_dot);

        keyboardView.setKeyboardButtonClickedListener(this);
        // Keeps the dot view in step with the digit count that submitTransaction waits for.
        pinCodeView.setPinLength(pinLength);

        // If reading the current model fails, only a stack trace is printed and txnModel stays
        // null.
        try {
            txnModel = EotWalletApplication.getCurrentModel();
        } catch (WalletException e) {
            e.printStackTrace();
        }
        try {
            // A null charge makes case 12 show a "Loading..." row and start the charge request.
            showTransactionDetails(txnType, null);
        } catch (WalletException e) {
            e.printStackTrace();
        }

        // LiveData keeps its latest value and hands it to an observer once that observer becomes
        // active, so a reply to the charge request started above is still delivered. A failed
        // response passes its message, and a successful one its data, to the onActionResult
        // overload that matches their static types.
        resultLiveData.observe(this, apiResponse -> {
            hideProgressDialog();
            if(!apiResponse.success) {
                TransactionPinDialogActivity.this.onActionResult(Status.FAILED, apiResponse.message);
            }
            else {
                TransactionPinDialogActivity.this.onActionResult(Status.SUCCESS, apiResponse.data);
            }
        });
    }

    @Override
    public void onKeyboardClick(KeyboardKey key) {
        // Once the PIN holds pinLength digits, every key, backspace included, is ignored until
        // setPin("") clears it after a failure. Key value -1 is backspace; any other value is
        // appended in decimal, so "123" plus key 4 gives "1234". submitTransaction runs after
        // every accepted key but only acts when the PIN is full.
        int keyValue = key.value;
        if (enteredPin.length() < pinLength) {
            if (keyValue == -1) { // backspace case
                // Backspace on an empty PIN still calls setPin(""), which shakes the dots.
                if (enteredPin.isEmpty()) {
                    setPin("");
                } else {
                    // Removing the last digit of a one-digit PIN also gives "", so that case
                    // shakes the dots too.
                    String pin = enteredPin.substring(0, enteredPin.length() - 1);
                    setPin(pin);
                }
            } else {
                String pin = enteredPin + keyValue;
                setPin(pin);
            }
            // if last digit is typed, submit the transaction
            try {
                submitTransaction();
            } catch (WalletException e) {
                // A failed submission clears the PIN so the user can type it again, then shows the
                // exception text.
                setPin("");
                AppUtils.showAlertWithConfirm(this,"", e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateApplication(String key, String value) {
        showUpdatePrompt(key, value);
    }

    @Override
    public void onActionResult(Status status, Object response) {
        // Handles replies whose payload is an object. On success, transaction type 105 marks a
        // service-charge reply and any other type a finished transaction; on failure the payload
        // is read as MasterData for its message.
        hideProgressDialog();
        if (status == Status.SUCCESS) {

            BaseModel baseModel = (BaseModel) response;
            // For example, a reply whose type is 105 renders the rows again with its charge, while
            // a reply of type 110 shows the receipt.
            if (baseModel.getTransactionType() != 105) {
                // RESULT_OK is set before the receipt is shown, so the caller sees success however
                // the screen is closed afterwards.
                setResult(RESULT_OK);
                // transaction is done, show confirmation
                frameContainer.setVisibility(View.VISIBLE);
                TransactionReceiptFragment fragment = TransactionReceiptFragment
                        .newInstance(baseModel.getSuccessResponse());
                getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment,
                        TransactionReceiptFragment.TAG).commit();
            } else {
                // Marks the charge as fetched before the rows are rendered again, so the
                // calculateServiceCharge call made in case 18 returns at once.
                chargeRequested = true;
                ServiceChargeCalculatorModel scalModel = (ServiceChargeCalculatorModel) response;
                // The formatted string feeds the rows of cases 12 and 13, while the numeric field
                // below feeds cases 18 and 19 and the charge that case 12 sends.
                String serviceCharge = AmountFormatter.formatWithCurrency(scalModel
                        .getServiceCharge());
                this.serviceCharge = scalModel.getServiceCharge();
                try {
                    showTransactionDetails(txnType, serviceCharge);
                } catch (WalletException e) {
                    e.printStackTrace();
                    AppUtils.showAlertWithConfirm(this, " ",
                            e.getLocalizedMessage());
                }
            }
        } else if (status == ResultCallback.Status.FAILED) {
            // Any failed reply clears the PIN so it must be typed again.
            setPin("");
            MasterData data = (MasterData) response;
            AppUtils.showAlertWithConfirm(this, " ",
                    data.getMessageDescription());
        }
    }

    @Override
    public void onActionResult(Status status, Exception error) {
        // Puts approveModel back as the current model, because calculateServiceCharge replaces the
        // current model with the calculator model and case 12 of submitTransaction reads its
        // request from the current model.
        if (approveModel != null)
            EotWalletApplication.setCurrentModel(approveModel);
        hideProgressDialog();
        // Clearing the PIN also shakes the dots, since setPin treats an empty PIN that way.
        setPin("");
        AppUtils.showAlertWithConfirm(this, " ",
                error.getMessage());
    }

    @Override
    public void onActionResult(Status status, String response) {

        // Handles replies whose payload is text: only FAILED shows an alert, and a SUCCESS string
        // does no more than hide the progress dialog and restore approveModel.
        hideProgressDialog();
        if (approveModel != null)
            EotWalletApplication.setCurrentModel(approveModel);
        if (status == Status.FAILED) {
            setPin("");
            AppUtils.showAlertWithConfirm(this, " ", response);

        }

    }

    @Override
    public void onRippleAnimationEnd() {

    }

    public final void setPin(String pin) {
        // Any empty PIN, whether from a failure or from backspace, shakes the dots on the UI
        // thread; the view then fills as many dots as the PIN has digits.
        if (pin.equals("")) {
            runOnUiThread(new PinShakeThread(this));
        }
        enteredPin = pin;
        pinCodeView.refresh(pin.length());
    }

    public final void submitTransaction() throws WalletException {

        // Does nothing until the PIN holds exactly pinLength digits. Each case stores the
        // pinEncoder digest of the PIN, not the typed digits, on txnModel, points the chosen
        // service's listener at this activity and sends a model with a numeric transaction type
        // and an applicationId header.
        if (enteredPin.length() == pinLength) {
            switch (txnType) {
                case 12:
                    // The PIN and charge are set on txnModel, but the request sent is the current
                    // model; the two are the same object when the current model was last set to
                    // approveModel, which showTransactionDetails and the error handlers do.
                    ApproveTransactionModel approveTxn = (ApproveTransactionModel) txnModel;
                    approveTxn
                            .setTransactionPIN(EotWalletApplication.instance.pinEncoder
                                    .digest(enteredPin));
                    approveTxn.setServiceCharge("" + serviceCharge);
                    merchantService.listener = this;
                    ApproveTransactionModel withdrawal = EotWalletApplication
                            .getCurrentModel();
                    merchantService.populateModel(withdrawal);
                    withdrawal.setApplicationId(EotWalletApplication.instance
                            .getAppId());
                    withdrawal.setTransactionType(110);
                    HashMap<String, String> approveHeaders = new HashMap<>();
                    approveHeaders.put(
                            "applicationId",
                            EotWalletApplication.instance.getAppId());
                    merchantService.sendRequest(withdrawal,
                            "rest/txn/approveWithdrawalTransaction", approveHeaders);
                    break;
                case 15:
                    Sale cashOutModel = (Sale) txnModel;
                    cashOutModel.setTransactionPIN(EotWalletApplication.instance.pinEncoder.digest(enteredPin));
                    // Merchant cash-out hands only this callback to the service; no model,
                    // endpoint or type is passed here.
                    merchantService.requestMerchantCashOut(this);
                    break;
                case 13:
                    // SMS cash withdrawal goes through walletService as type 126, using the
                    // current model given the app id.
                    WitthdrawSmsCashModel smsCashModel = (WitthdrawSmsCashModel) txnModel;
                    smsCashModel.setTransactionPIN(EotWalletApplication.instance.pinEncoder.digest(enteredPin));
                    walletService.listener = this;
                    WitthdrawSmsCashModel smsCashRequest = null;
                    try {
                        smsCashRequest = EotWalletApplication
                                .getCurrentModel();
                        smsCashRequest.setApplicationId(EotWalletApplication.instance.getAppId());
                    } catch (WalletException e) {
                        e.printStackTrace();
                    }
                    walletService.populateModel(smsCashRequest);
                    smsCashRequest.setTransactionType(126);
                    HashMap<String, String> smsCashHeaders = new HashMap<>();
                    smsCashHeaders.put("applicationId", EotWalletApplication.instance.getAppId());
                    walletService.sendRequest(smsCashRequest, "rest/txn/receiveSMSCash", smsCashHeaders);
                    break;
                case 14:
                    // Merchant payment goes through walletService as type 146, following the same
                    // pattern as case 13.
                    ValidatePayModel validatePayModel = (ValidatePayModel) txnModel;
                    validatePayModel.setTransactionPIN(EotWalletApplication.instance.pinEncoder.digest(enteredPin));
                    walletService.listener = this;
                    ValidatePayModel payModel = null;
                    try {
                        payModel = EotWalletApplication
                                .getCurrentModel();
                        payModel.setApplicationId(EotWalletApplication.instance.getAppId());
                    } catch (WalletException e) {
                        e.printStackTrace();
                    }
                    walletService.populateModel(payModel);
                    payModel.setTransactionType(146);
                    HashMap<String, String> headers = new HashMap<>();
                    headers
                            .put("applicationId", EotWalletApplication.instance
                                    .getAppId());
                    walletService.sendRequest(payModel, "rest/txn/doMarchentFloat", headers);
                    break;
                case 19:
                    // Bank to wallet and wallet to bank (case 18) both use transaction type 55 and
                    // differ only in request type, 550 here and 551 there, and in endpoint.
                    // Storing the model as current first means the object read back is this one,
                    // carrying the PIN.
                    WalletBankTransafer bankTransafer = (WalletBankTransafer) txnModel;
                    bankTransafer.setTransactionPIN(EotWalletApplication.instance.pinEncoder.digest(enteredPin));
                    EotWalletApplication.setCurrentModel(bankTransafer);
                    merchantService.listener = this;
                    WalletBankTransafer bankToWalletRequest = null;
                    try {
                        bankToWalletRequest = EotWalletApplication
                                .getCurrentModel();
                        merchantService.populateModel(bankToWalletRequest);
                        bankToWalletRequest.setTransactionType(55);
                        bankToWalletRequest.setRequestType(550);
                    } catch (WalletException e) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> bankToWalletHeaders = new HashMap<>();
                    bankToWalletHeaders.put("applicationId", EotWalletApplication.instance.getAppId());
                    merchantService.sendRequest(bankToWalletRequest, "rest/txn/bankToWallet", bankToWalletHeaders);
                    break;
                case 18:
                    WalletBankTransafer walletBankTransafer = (WalletBankTransafer) txnModel;
                    walletBankTransafer.setTransactionPIN(EotWalletApplication.instance.pinEncoder.digest(enteredPin));
                    EotWalletApplication.setCurrentModel(walletBankTransafer);
                    merchantService.listener = this;
                    WalletBankTransafer walletToBankRequest = null;
                    try {
                        walletToBankRequest = EotWalletApplication
                                .getCurrentModel();
                        merchantService.populateModel(walletToBankRequest);
                        walletToBankRequest.setTransactionType(55);
                        walletToBankRequest.setRequestType(551);
                    } catch (WalletException e) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> walletToBankHeaders = new HashMap<>();
                    walletToBankHeaders.put("applicationId", EotWalletApplication.instance.getAppId());
                    merchantService.sendRequest(walletToBankRequest, "rest/txn/walletToBank", walletToBankHeaders);
                    break;
                case 17:
                    // Reversal sends type 61 and reads the model back from the current model in
                    // the same way.
                    ReversalModel reversalModel = (ReversalModel) txnModel;
                    reversalModel.setTransactionPIN(EotWalletApplication.instance.pinEncoder.digest(enteredPin));
                    EotWalletApplication.setCurrentModel(reversalModel);
                    merchantService.listener = this;
                    ReversalModel reversalRequest = null;
                    try {
                        reversalRequest = EotWalletApplication
                                .getCurrentModel();
                        merchantService.populateModel(reversalRequest);
                        reversalRequest.setTransactionType(61);
                    } catch (WalletException e) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> reversalHeaders = new HashMap<>();
                    reversalHeaders.put("applicationId", EotWalletApplication.instance.getAppId());
                    merchantService.sendRequest(reversalRequest, "rest/txn/doReversal", reversalHeaders);
                    break;
                // Sends nothing for any other txnType; the processing post below runs after the
                // switch in every case.
                default:
                    break;
            }

            //show processing screen
            uiHandler.post(new PostRunnable(this, this,
                    "Processing"));
        }

    }

    public final void calculateServiceCharge(double amount, Integer txnTypeId) {

        // chargeRequested turns true only when a reply of type 105 is handled, so this guard
        // blocks calls made after a charge has arrived, not calls made while a request is still
        // pending.
        if (chargeRequested)
            return;

        try {
            String processing = MessageCatalog.getMessage(918);
            // show processing screen
            uiHandler.post(new PostRunnable(
                    this, this, processing));
            ServiceChargeCalculatorModel calcalatorModel = new ServiceChargeCalculatorModel();
            calcalatorModel.setTxnAmount(amount);
            calcalatorModel.setApplicationType(1);
            calcalatorModel.setTxnTypeId(txnTypeId);
            // The account alias is the profile's default; without one it is the alias of the first
            // active wallet account, and with neither the alias is left unset.
            String defaultAcc = ApplicationProfileTable.getDefaultMwAccAlias();
            if (defaultAcc == null) {
                List<Account> accounts = walletService
                        .getAccounts(AccountStatus.ACTIVE.valueId(), AccountType.WALLET_ACCOUNT);
                if (accounts != null && accounts.size() > 0) {
                    defaultAcc = accounts.get(0).getAccountAlias();
                    calcalatorModel.setAccountAlias(defaultAcc);
                }
            } else {
                calcalatorModel.setAccountAlias(defaultAcc);
            }
            // The calculator model travels through the current model because fetchServiceCharge
            // receives only the callback; case 12 of showTransactionDetails sets approveModel back
            // right after this call returns.
            EotWalletApplication.setCurrentModel(calcalatorModel);
            walletService.fetchServiceCharge(this);

        } catch (WalletException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds label and value rows for txnType. The serviceCharge argument is a formatted charge
     * string used by cases 12 and 13; cases 18 and 19 read the numeric field instead, and cases 14
     * and 17 take the charge from their own models.
     */
    public final void showTransactionDetails(int txnType, String serviceCharge) throws WalletException {
        List<MapModel.Map> contenList = new ArrayList<>();
        switch (txnType) {
            case 15:
                actionBar.setTitle(getString(R.string.merchant_cash_out_txt));
                Sale merchantCashout = (Sale) txnModel;
                contenList.add(new MapModel.Map("Amount", AmountFormatter.formatWithCurrency(merchantCashout
                        .getAmount())));
                contenList.add(new MapModel.Map("Remarks", merchantCashout
                        .getRemarks()));
                break;
            case 12:
                actionBar.setTitle(getString(R.string.authorize_transaction_txt));
                approveModel = (ApproveTransactionModel) txnModel;

                contenList.add(new MapModel.Map("Mobile Number", "+"
                        + approveModel.getPhone()));
                contenList.add(new MapModel.Map("Name", approveModel
                        .getName()));

                contenList.add(new MapModel.Map("Amount", AmountFormatter
                        .formatWithCurrency(approveModel.getAmount())));

                // A null charge means none is known yet: a "Loading..." row is shown and the
                // charge is requested, and the reply calls back here with the formatted charge,
                // which replaces the placeholder.
                if (serviceCharge == null) {
                    contenList.add(new MapModel.Map(
                            "Service Charges", "Loading..."));
                    // request service charge
                    calculateServiceCharge(approveModel.getAmount(), approveModel.getTxnType());
                }

                // The charge and total are shown only once a charge string is known.
                if (serviceCharge != null) {
                    contenList.add(new MapModel.Map(
                            "Service Charges", serviceCharge));
                    // The total adds the amount as text to the formatted charge string; an amount
                    // of 100.0 is passed as "100.0".
                    contenList.add(new MapModel.Map(
                            getString(R.string.total_amount_tct),
                            AmountFormatter.addCurrencyAmounts("" + approveModel
                                            .getAmount(),
                                    serviceCharge)));
                }

                contenList.add(new MapModel.Map("Remarks", approveModel
                        .getRemarks()));
                // Runs after calculateServiceCharge, so once this case returns the current model
                // is approveModel again, ready for case 12 of submitTransaction.
                EotWalletApplication.setCurrentModel(approveModel);
                break;
            case 14:
                actionBar.setTitle(getString(R.string.pay_txt));
                ValidatePayModel payModel = (ValidatePayModel) txnModel;
                contenList.add(new MapModel.Map("Merchant Code", payModel
                        .getAgentCode()));
                contenList.add(new MapModel.Map("Name", payModel
                        .getAgentName()));
                contenList.add(new MapModel.Map("Amount", AmountFormatter
                        .formatWithCurrency(payModel.getAmount())));
                // The charge comes from the payment model itself, so this case makes no charge
                // request.
                contenList.add(new MapModel.Map("Service Charges", AmountFormatter.formatWithCurrency(
                        payModel.getServiceChargeAmt())));
                contenList.add(new MapModel.Map(
                        getString(R.string.total_amount_tct),
                        AmountFormatter.addCurrencyAmounts("" + payModel
                                        .getAmount(),
                                payModel.getServiceChargeAmt() + "")));
                contenList.add(new MapModel.Map("Remarks", payModel
                        .getRemarks()));

                break;
            case 13:
                actionBar.setTitle("SMS Cash Withdraw");
                WitthdrawSmsCashModel smsCashModel = (WitthdrawSmsCashModel) txnModel;
                contenList.add(new MapModel.Map("Mobile Number", "+"
                        + smsCashModel.getWithdraweName()));
                contenList.add(new MapModel.Map("Amount", AmountFormatter
                        .formatWithCurrency(smsCashModel.getAmount())));
                contenList.add(new MapModel.Map("Remarks", smsCashModel
                        .getRemarks()));
                // This case never requests a charge, so the charge and total rows appear only when
                // a charge string is passed in.
                if (serviceCharge != null) {
                    contenList.add(new MapModel.Map(
                            "Service Charges", AmountFormatter.formatCurrency(serviceCharge)));
                    contenList.add(new MapModel.Map(
                            getString(R.string.total_amount_tct),
                            AmountFormatter.addCurrencyAmounts("" + smsCashModel
                                            .getAmount(),
                                    serviceCharge)));
                }
                break;

            case 19:
                actionBar.setTitle(getString(R.string.bank_to_wallet_txt));
                WalletBankTransafer bankTransafer = (WalletBankTransafer) txnModel;
                contenList.add(new MapModel.Map("From", bankTransafer
                        .getAccountNumber()));
                contenList.add(new MapModel.Map("To", "My Wallet"));
                contenList.add(new MapModel.Map(getString(R.string.amount_txt),
                        AmountFormatter.formatWithCurrency(bankTransafer.getAmount())));
                // Uses the numeric field, which stays 0.0 unless a charge reply has arrived; this
                // case requests none.
                if (this.serviceCharge > 0.0) {
                    contenList.add(new MapModel.Map(
                            getString(R.string.service_charge_txt),
                            AmountFormatter.formatWithCurrency(this.serviceCharge)));
                    contenList.add(new MapModel.Map(
                            getString(R.string.total_amount_tct),
                            AmountFormatter.addCurrencyAmounts("" + bankTransafer
                                    .getAmount(), this.serviceCharge + "")));
                }
                contenList.add(new MapModel.Map(
                        getString(R.string.remarks_txt),
                        bankTransafer.getRemarks()));
                break;
            case 18:
                actionBar.setTitle(R.string.wallet_to_bank_txt);
                WalletBankTransafer walletToBankTransfer = (WalletBankTransafer) txnModel;
                contenList.add(new MapModel.Map("To", walletToBankTransfer
                        .getAccountNumber()));
                contenList.add(new MapModel.Map("From", "My Wallet"));
                contenList.add(new MapModel.Map(getString(R.string.amount_txt),
                        AmountFormatter.formatWithCurrency(walletToBankTransfer.getAmount())));
                // On the first render the field is 0.0, so no charge rows appear. The request
                // below returns a 105 reply that sets the field and renders again; with an amount
                // of 100.0 and a charge of 2.5, the rows then include the charge and the total of
                // "100.0" and "2.5".
                if (this.serviceCharge > 0.0) {
                    contenList.add(new MapModel.Map(
                            getString(R.string.service_charge_txt),
                            AmountFormatter.formatWithCurrency(this.serviceCharge)));
                    contenList.add(new MapModel.Map(
                            getString(R.string.total_amount_tct),
                            AmountFormatter.addCurrencyAmounts("" + walletToBankTransfer
                                    .getAmount(), this.serviceCharge + "")));
                }
                // Called on every render, and chargeRequested stops it once a reply has arrived;
                // 55 is the transaction type that case 18 of submitTransaction sends.
                calculateServiceCharge(walletToBankTransfer.getAmount(), 55);
                contenList.add(new MapModel.Map(
                        getString(R.string.remarks_txt),
                        walletToBankTransfer.getRemarks()));
                break;
            case 17:
                actionBar.setTitle(getString(R.string.manage_txn_txt));
                ReversalModel reversalModel = (ReversalModel) txnModel;
                contenList.add(new MapModel.Map(
                        getString(R.string.amount_txt),
                        AmountFormatter.formatWithCurrency(reversalModel.getAmount())));
                // The null check comes first because comparing a null Double with 0 would throw
                // when it is unboxed.
                if (reversalModel.getServiceCharge() != null && reversalModel.getServiceCharge() > 0) {
                    contenList.add(new MapModel.Map(
                            getString(R.string.service_charge_txt),
                            AmountFormatter.formatWithCurrency(reversalModel.getServiceCharge())));
                    contenList.add(new MapModel.Map(
                            getString(R.string.total_amount_tct),
                            AmountFormatter.addCurrencyAmounts(reversalModel
                                            .getAmount() + "",
                                    reversalModel
                                            .getServiceCharge() + "")));
                }
                contenList.add(new MapModel.Map(
                        "Transaction ID", reversalModel
                        .getTransactionId()));
                contenList.add(new MapModel.Map(
                        "Customer Name", reversalModel
                        .getCustomerName()));
                // TextUtils.isEmpty is true for both null and "", and either shows "Reversal" as
                // the remark.
                if (!TextUtils.isEmpty(reversalModel.getRemarks()))
                    contenList.add(new MapModel.Map(
                            getString(R.string.remarks_txt), reversalModel
                            .getRemarks()));
                else
                    contenList.add(new MapModel.Map(
                            getString(R.string.remarks_txt),
                            "Reversal"));
                break;
            default:
                break;
        }
        // A new adapter is set on every call, so each render replaces all earlier rows, including
        // a "Loading..." placeholder.
        TransactionDetailsAdapter detailsAdapter = new TransactionDetailsAdapter(
                contenList);
        contentList.setAdapter(detailsAdapter);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onTxnReceiptScreenPrintButtonClick() {
        finish();
    }

    @Override
    public void onTxnReceiptScreenOKButtonClick() {
        finish();
    }

}
