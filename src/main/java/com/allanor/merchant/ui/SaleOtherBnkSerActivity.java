package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.BaseActivity.PostRunnable;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.ResultCallback.Status;
import app.wallet.remote.TransactionRequester;

import app.wallet.base.ApiResponse;

import app.crypto.error.WalletException;
import app.common.AppUtils;
import app.dialog.DialogClickListener;
import app.wallet.base.ui.dialog.WalletDialog;
import app.log.AppLog;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.fragments.SaleInputFragment;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import d.m.a.d_2;
import d.m.a.j_2;
import d.p.o;
import d.p.p;

public class SaleOtherBnkSerActivity extends BaseActivity implements ResultCallback,
        TransactionReceiptFragment.OnTxnReceiptScreenButtonClickListener,
        ConfirmationTxnPINFragment.OnFragmentInteractionListener {
    public static String CLASS_NAME = SaleOtherBnkSerActivity.class.getName();
    public int transactionType = 0;
    public SaleInputFragment inputFragment = null;
    public o<ApiResponse> resultLiveData = new o<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);

        transactionType = getIntent().getIntExtra(WalletConstants.TAG_WALLET_CONSTANTS , 11);
        Toolbar toolbar = findViewById(R.id.toolbar_sale);
        toolbar.setTitle(AppUtils.getTransactionTypeName(transactionType));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        u(toolbar);

        d.a.c.a_2 actionBar = q();
        if (actionBar != null) {
            actionBar.m(true);
        }
        showScreen(transactionType);
        resultLiveData.d(this, new p() {
            @Override
            public void onChanged(Object result) {
                ApiResponse response = (ApiResponse) result;
                hideProgress();
                if (response.success) {
                    runOnUiThread(new ResultRunnable(SaleOtherBnkSerActivity.this, response.data, Status.SUCCESS));
                } else {
                    runOnUiThread(new ShowFailureRunnable(SaleOtherBnkSerActivity.this, Status.FAILED, response.message));
                }
            }
        });

    }

    public void showScreen(int serviceProviderId){
        d.m.a.a_2 fragmentTransaction = new d.m.a.a_2((j_2) k());
        Bundle args = new Bundle();
        args.putBoolean("otp_req", false);
        switch (serviceProviderId){
            case 55:{
                Intent intent = new Intent(this, AccountListActivity.class);
                intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS , transactionType);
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
                fragmentTransaction.h(R.id.container, inputFragment, SaleInputFragment.TAG, 1);
                fragmentTransaction.c();
                break;
            }
            case 53:{
                d_2 pinFragment = ConfirmationTxnPINFragment.newInstance();
                Bundle pinArgs = new Bundle();
                pinArgs.putInt(WalletConstants.TAG_WALLET_CONSTANTS, transactionType);
                pinFragment.setArguments(pinArgs);
                fragmentTransaction.d(R.id.container, pinFragment, ConfirmationTxnPINFragment.TAG);
                fragmentTransaction.c();
                break;
            }
            case 54:{
                AppLog.debug(CLASS_NAME, "Need to display Confirm Receipt Screen");
                try {
                    fragmentTransaction.d(R.id.container,
                                                  TransactionReceiptFragment.newInstance(((Sale)EotWalletApplication.getCurrentTransaction()).getSuccessResponse()),
                                                  TransactionReceiptFragment.TAG);
                    fragmentTransaction.c();
                }catch (WalletException e){
                    e.printStackTrace();
                }

                break;
            }
            default: {
                inputFragment = new SaleInputFragment();
                fragmentTransaction.h(R.id.container, inputFragment, SaleInputFragment.TAG, 1);
                fragmentTransaction.c();
            }
        }
    }

    @Override
    public void validateCustomerAndTxnPin(String customerPIN, String txnPIN){
        String actionBar = AppUtils.getTransactionTypeName(transactionType);

        handler.post(new PostRunnable(this, this, actionBar));

        try {

            Sale sale = (Sale)EotWalletApplication.getCurrentTransaction();
            sale.setTransactionPIN(EotWalletApplication.instance.security.encrypt(txnPIN));
            EotWalletApplication.setCurrentTransaction(sale);

            if(transactionType == 11){
                new TransactionRequester(resultLiveData).sendSaleRequest(this);
            }else if(transactionType == 65){
                new TransactionRequester(resultLiveData).sendOtherBankRequest(this);
            }else if(transactionType == 63){
                new TransactionRequester(resultLiveData).sendBankServiceRequest(this);
            }else if(transactionType == 1232){
                new TransactionRequester(resultLiveData).sendServicePaymentRequest(this);
            }
        }catch (WalletException e){
            hideProgress();
            e.printStackTrace();
            AppUtils.showAlertWithPositive(this, getString(R.string.failed_txt), e.getMessage(), getString(R.string.ok_txt), new DialogClickListener() {
                @Override
                public void onClick(WalletDialog dialog, View view) {
                    switch (view.getId()) {
                        case R.id.positive_btn:
                            dialog.dismiss();
                            ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment)k().c(ConfirmationTxnPINFragment.TAG);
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

        handler.post(new PostRunnable(this, this, actionBar));

        try {

            Sale sale = (Sale)EotWalletApplication.getCurrentTransaction();
            sale.setTransactionPIN(EotWalletApplication.instance.security.encrypt(txnPIN));
            EotWalletApplication.setCurrentTransaction(sale);
            new TransactionRequester(resultLiveData).sendCashDepositRequest(this);

        }catch (WalletException e){
            hideProgress();
            e.printStackTrace();
            AppUtils.showAlertWithPositive(this, getString(R.string.failed_txt), e.getMessage(), getString(R.string.ok_txt), new DialogClickListener() {
                @Override
                public void onClick(WalletDialog dialog, View view) {
                    switch (view.getId()) {
                        case R.id.positive_btn:
                            dialog.dismiss();
                            ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment)k().c(ConfirmationTxnPINFragment.TAG);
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
                hideProgress();
                d_2 currFragment = k().c(ConfirmationTxnPINFragment.TAG);
                if (currFragment instanceof ConfirmationTxnPINFragment && currFragment.isVisible()) {
                    DialogClickListener dialogClickListener = new DialogClickListener() {
                        @Override
                        public void onClick(WalletDialog dialog, View view) {
                            switch (view.getId()) {
                                case R.id.positive_btn:
                                    dialog.dismiss();
                                    ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment)k().c(ConfirmationTxnPINFragment.TAG);
                                    confirmationTxnPINFragment.onPinCodeFailure();
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    AppUtils.showAlertWithPositive(SaleOtherBnkSerActivity.this, getString(R.string.failed_txt), exception.getMessage(), getString(R.string.ok_txt), dialogClickListener);
                } else {
                    AppUtils.showAlert(SaleOtherBnkSerActivity.this, getString(R.string.failed_txt), exception.getMessage());
                }
            }
        });
    }
    @Override
    public void onActionResult(final Status status, Object data){
        runOnUiThread(new ResultRunnable(this, data, status));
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
                        Sale sale = (Sale) EotWalletApplication.getCurrentTransaction();
                        if (sale != null && sale.getCustomerAccountAlias() != null && sale.getCustomerAccountAliasType() > 0) {
                            showScreen(53);
                        } else {
                            AppUtils.showAlert(this, getString(R.string.sale_txt), "Invalid Customer Details.");
                        }
                    } catch (WalletException e) {
                        e.printStackTrace();
                        AppUtils.showAlert(this, getString(R.string.sale_txt), e.getMessage());
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    DialogClickListener dialogClickListener = new DialogClickListener() {
                        @Override
                        public void onClick(WalletDialog dialog, View view) {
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
                                    transactionCancelled = true;
                                    navigateToHome();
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
        navigateToHome();
    }

    @Override
    public void updateApplication(String newVersion, String url) {
        showUpdateDialog(newVersion, url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            d_2 currFragment = k().c(TransactionReceiptFragment.TAG);
            if (currFragment instanceof TransactionReceiptFragment) {
                navigateToHome();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
