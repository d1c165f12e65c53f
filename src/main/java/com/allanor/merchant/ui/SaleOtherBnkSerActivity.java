/*
 * Runs one wallet transaction screen by screen: a transaction type read from the launching intent
 * picks the first screen, and showScreen swaps between input, account selection, PIN confirmation
 * and receipt fragments in one container. After the PIN is entered, the PIN is digested and stored
 * on the Sale that EotWalletApplication holds, and a TransactionRequester built on resultLiveData
 * sends the matching request. Results arrive either through the LiveData observer or through the
 * ResultCallback overloads, and both paths hand off to SaleResultRunnable or ShowFailureRunnable
 * on the UI thread. Account selection runs as a separate activity under request code 1098, and its
 * result leads to the PIN screen.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.ResultCallback.Status;
import app.wallet.remote.TransactionRequester;

import app.data2.ApiResponse;

import app.crypto.error.WalletException;
import app.common.AppUtils;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.log.AppLog;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.fragments.SaleInputFragment;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

public class SaleOtherBnkSerActivity extends BaseActivity implements ResultCallback,
        TransactionReceiptFragment.OnTxnReceiptScreenButtonClickListener,
        ConfirmationTxnPINFragment.OnFragmentInteractionListener {
    public static String CLASS_NAME = SaleOtherBnkSerActivity.class.getName();
    /**
     * Starts at 0 and is replaced in onCreate by the intent extra, which falls back to 11 when the
     * extra is absent.
     */
    public int transactionType = 0;
    /**
     * Set only when showScreen adds a SaleInputFragment; onActivityResult forwards request 101 to
     * it only when it is non-null.
     */
    public SaleInputFragment inputFragment = null;
    /**
     * Every TransactionRequester created here posts into this LiveData, and the observer
     * registered in onCreate turns each ApiResponse into a success or failure runnable.
     */
    public MutableLiveData<ApiResponse> resultLiveData = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);

        // With the fallback of 11, showScreen takes the case-11 branch, which gives a sale input
        // screen with request 90 and the OTP flag set.
        transactionType = getIntent().getIntExtra(WalletConstants.TAG_WALLET_CONSTANTS , 11);
        Toolbar toolbar = findViewById(R.id.toolbar_sale);
        toolbar.setTitle(AppUtils.getTransactionTypeName(transactionType));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        showScreen(transactionType);
        // The observer is bound to this activity's lifecycle. It hides the progress dialog before
        // branching, passes response.data on success, and otherwise passes response.message with
        // FAILED so that ShowFailureRunnable shows an alert.
        resultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object result) {
                ApiResponse response = (ApiResponse) result;
                hideProgressDialog();
                if (response.success) {
                    runOnUiThread(new SaleResultRunnable(SaleOtherBnkSerActivity.this, response.data, Status.SUCCESS));
                } else {
                    runOnUiThread(new ShowFailureRunnable(SaleOtherBnkSerActivity.this, Status.FAILED, response.message));
                }
            }
        });

    }

    /**
     * The argument is either a transaction type or one of the WalletConstants screen ids. For
     * example, 65 yields request 116, otp_req true and feature 65, while 63 yields only feature 63
     * with otp_req false.
     */
    public void showScreen(int serviceProviderId){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        // Starts as false and is overwritten only in the 11 and 65 branches before they fall
        // through.
        args.putBoolean("otp_req", false);
        switch (serviceProviderId){
            case WalletConstants.ACCOUNTS_LIST_SCREEN:{
                Intent intent = new Intent(this, AccountListActivity.class);
                intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS , transactionType);
                // This request code must match the 1098 case in onActivityResult, which moves on
                // to the PIN screen.
                startActivityForResult(intent, 1098);
                break;
            }
            case 11:
            case 65:
                args.putInt("request", serviceProviderId == 11 ? 90 : 116);
                args.putBoolean("otp_req", true);
                // falls through: these features also need the OTP request code
            case 63:
            case 67:
            case 1232:{
                args.putInt("feature", serviceProviderId);

                inputFragment = new SaleInputFragment();
                inputFragment.setArguments(args);
                // add keeps any fragments already in the container, whereas the PIN and receipt
                // screens use replace, which removes them.
                fragmentTransaction.add(R.id.container, inputFragment, SaleInputFragment.TAG);
                // commitAllowingStateLoss lets the change go through even after the activity state
                // is saved, but the change may be lost if the activity is later restored.
                fragmentTransaction.commitAllowingStateLoss();
                break;
            }
            case WalletConstants.CONFIRM_TRANSACTION_PIN:{
                // The PIN fragment receives the activity's transactionType rather than the screen
                // id. Its tag is the key every failure listener uses to find it again.
                Fragment pinFragment = ConfirmationTxnPINFragment.newInstance();
                Bundle pinArgs = new Bundle();
                pinArgs.putInt(WalletConstants.TAG_WALLET_CONSTANTS, transactionType);
                pinFragment.setArguments(pinArgs);
                fragmentTransaction.replace(R.id.container, pinFragment, ConfirmationTxnPINFragment.TAG);
                fragmentTransaction.commitAllowingStateLoss();
                break;
            }
            case WalletConstants.RECEIPT_DETAILS:{
                AppLog.debug(CLASS_NAME, "Need to display Confirm Receipt Screen");
                try {
                    // The receipt is built from the success response of the current Sale. If
                    // reading that Sale throws WalletException, nothing is committed and the
                    // current screen stays.
                    fragmentTransaction.replace(R.id.container,
                                                  TransactionReceiptFragment.newInstance(((Sale)EotWalletApplication.getCurrentTransaction()).getSuccessResponse()),
                                                  TransactionReceiptFragment.TAG);
                    fragmentTransaction.commitAllowingStateLoss();
                }catch (WalletException e){
                    e.printStackTrace();
                }

                break;
            }
            default: {
                // Any other id gets an input fragment with no arguments, so it has no feature,
                // request or otp_req values.
                inputFragment = new SaleInputFragment();
                fragmentTransaction.add(R.id.container, inputFragment, SaleInputFragment.TAG);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Sends the request that matches transactionType: 11 for sale, 65 for withdrawal, 63 for
     * encash and 1232 for merchant cash out. Any other type, such as 67, stores the PIN but sends
     * no request.
     */
    @Override
    public void validateCustomerAndTxnPin(String customerPIN, String txnPIN){
        String actionBar = AppUtils.getTransactionTypeName(transactionType);

        uiHandler.post(new PostRunnable(this, this, actionBar));

        try {

            // The Sale is read, given the digested PIN, and written back, so the requester reads a
            // Sale that already carries the PIN.
            Sale sale = EotWalletApplication.getCurrentTransaction();
            sale.setTransactionPIN(EotWalletApplication.instance.pinEncoder.digest(txnPIN));
            EotWalletApplication.setCurrentTransaction(sale);

            // The result of each request comes back through resultLiveData to the observer set up
            // in onCreate.
            if(transactionType == 11){
                new TransactionRequester(resultLiveData).requestSale(this);
            }else if(transactionType == 65){
                new TransactionRequester(resultLiveData).requestWithdrawal(this);
            }else if(transactionType == 63){
                new TransactionRequester(resultLiveData).requestEncash(this);
            }else if(transactionType == 1232){
                new TransactionRequester(resultLiveData).requestMerchantCashOut(this);
            }
        }catch (WalletException e){
            hideProgressDialog();
            e.printStackTrace();
            AppUtils.showAlertWithPositive(this, getString(R.string.failed_txt), e.getMessage(), getString(R.string.ok_txt), new DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    switch (view.getId()) {
                        case R.id.positive_btn:
                            dialog.dismiss();
                            ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment)getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                            confirmationTxnPINFragment.onPinCodeFailure();
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }


    @Override
    public void validateTxnPin(String txnPIN){
        String actionBar = getString(R.string.cash_deposit_txt);

        uiHandler.post(new PostRunnable(this, this, actionBar));

        try {

            Sale sale = EotWalletApplication.getCurrentTransaction();
            sale.setTransactionPIN(EotWalletApplication.instance.pinEncoder.digest(txnPIN));
            EotWalletApplication.setCurrentTransaction(sale);
            new TransactionRequester(resultLiveData).requestDeposit(this);

        }catch (WalletException e){
            hideProgressDialog();
            e.printStackTrace();
            AppUtils.showAlertWithPositive(this, getString(R.string.failed_txt), e.getMessage(), getString(R.string.ok_txt), new DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    switch (view.getId()) {
                        case R.id.positive_btn:
                            dialog.dismiss();
                            ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment)getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                            confirmationTxnPINFragment.onPinCodeFailure();
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }
    @Override
    public void onActionResult(final Status status, final Exception exception){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                Fragment currFragment = getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                if (currFragment instanceof ConfirmationTxnPINFragment && currFragment.isVisible()) {
                    DialogClickListener dialogClickListener = new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            switch (view.getId()) {
                                case R.id.positive_btn:
                                    dialog.dismiss();
                                    ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment)getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                                    confirmationTxnPINFragment.onPinCodeFailure();
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    AppUtils.showAlertWithPositive(SaleOtherBnkSerActivity.this, getString(R.string.failed_txt), exception.getMessage(), getString(R.string.ok_txt), dialogClickListener);
                } else {
                    AppUtils.showAlertWithConfirm(SaleOtherBnkSerActivity.this, getString(R.string.failed_txt), exception.getMessage());
                }
            }
        });
    }
    @Override
    public void onActionResult(final Status status, Object data){
        runOnUiThread(new SaleResultRunnable(this, data, status));
    }
    @Override
    public void onActionResult(final Status status, String imagePaths){
        runOnUiThread(new ShowFailureRunnable(this, status, imagePaths));
    }

    @Override
    public void onPinSuccess(String s) {

    }

    @Override
    public void onPinFailure() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("requestCode = " + requestCode);
        switch (requestCode) {
            case 1098:
                if (resultCode == RESULT_OK) {
                    try {
                        Sale sale = EotWalletApplication.getCurrentTransaction();
                        if (sale != null && sale.getCustomerAccountAlias() != null && sale.getCustomerAccountAliasType() > 0) {
                            showScreen(WalletConstants.CONFIRM_TRANSACTION_PIN);
                        } else {
                            AppUtils.showAlertWithConfirm(this, getString(R.string.sale_txt), "Invalid Customer Details.");
                        }
                    } catch (WalletException e) {
                        e.printStackTrace();
                        AppUtils.showAlertWithConfirm(this, getString(R.string.sale_txt), e.getMessage());
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    DialogClickListener dialogClickListener = new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            switch (view.getId()) {
                                case R.id.positive_btn: {
                                    dialog.dismiss();

                                    Intent intent = new Intent(SaleOtherBnkSerActivity.this, AccountListActivity.class);
                                    intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS , transactionType);
                                    startActivityForResult(intent, 1098);
                                    break;
                                }
                                case R.id.amount_label: {
                                    dialog.dismiss();
                                    transactionAborted = true;
                                    closeReceiptScreen();
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    };
                    AppUtils.showAlertWithTwoButtons(this, getString(R.string.sale_txt), getString(R.string.select_customer_to_proceed_txt), getString(R.string.ok_txt), getString(R.string.cancel_txt), dialogClickListener);
                }
                break;

            // The result is passed on to the input fragment only on RESULT_OK, so cancelled
            // results for 101 are dropped.
            case 101:
                if(resultCode == RESULT_OK){
                    if(inputFragment != null) {
                        inputFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            default: {
                break;
            }
        }

    }
    @Override
    public void onTxnReceiptScreenPrintButtonClick() {

    }

    @Override
    public void onTxnReceiptScreenOKButtonClick() {
        closeReceiptScreen();
    }

    @Override
    public void updateApplication(String newVersion, String url) {
        showUpdatePrompt(newVersion, url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment currFragment = getSupportFragmentManager().findFragmentByTag(TransactionReceiptFragment.TAG);
            if (currFragment instanceof TransactionReceiptFragment) {
                closeReceiptScreen();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
