/*
 * Runs a fund transfer as a sequence of fragments in one container. onCreate shows an entry
 * fragment chosen by walletType. validateTxnPin hashes the entered PIN into the shared transaction
 * model held by EotWalletApplication and starts one of two TransactionService transfers. Replies
 * arrive through resultLiveData, and the observer turns each ApiResponse into a FailureRunnable or
 * ResultRunnable on the UI thread. A successful transfer is saved as the shared model, which
 * showScreen(RECEIPT_DETAILS) reads back to build the receipt. Failures raised while the PIN
 * fragment is visible offer an OK button that calls its onPinCodeFailure.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionService;
import app.crypto.error.WalletException;
import app.log.AppLog;
import app.common.AppUtils;
import app.data2.ApiResponse;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.fragments.DirectFundTransferFragment;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.appcompat.app.ActionBar;

import java.util.List;

public class DirectFundTransferActivity extends BaseActivity implements ResultCallback, TransactionReceiptFragment.OnTxnReceiptScreenButtonClickListener, ConfirmationTxnPINFragment.OnFragmentInteractionListener{

    /**
     * ResultRunnable also reads this tag when it logs the server message.
     */
    public final String logTag = DirectFundTransferActivity.class.getName();

    /**
     * Created around resultLiveData in onCreate and released in onDestroy; validateTxnPin sends
     * both kinds of transfer through it.
     */
    public TransactionService transferRequestHandler;

    /**
     * Stays 0 until onCreate reads the intent extra, which defaults to 89. It selects the first
     * screen, is passed to the entry and PIN fragments as an argument, and the value 91 selects
     * the merchant-to-customer call in validateTxnPin.
     */
    public int walletType = 0;

    /**
     * TransactionService posts responses here, and the observer registered in onCreate converts
     * each one into a runnable on the UI thread.
     */
    public MutableLiveData<ApiResponse> resultLiveData = new MutableLiveData<>();

    /**
     * Builds one fragment transaction per call and commits it at the end, so even a case that
     * places nothing still commits. Fragments are tagged so later lookups by tag can find them:
     * the PIN fragment on failure and the receipt fragment on the back key.
     */
    public void showScreen(final int screenState){

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        switch(screenState){
            // transaction PIN confirmation
            case WalletConstants.CONFIRM_TRANSACTION_PIN:
                Fragment confirmationFragment = ConfirmationTxnPINFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt(WalletConstants.TAG_WALLET_CONSTANTS, walletType);
                confirmationFragment.setArguments(bundle);
                // replace removes whatever the container holds, so the entry fragment is gone once
                // the PIN screen is shown.
                fragmentTransaction.replace(R.id.container, confirmationFragment, ConfirmationTxnPINFragment.TAG);
                break;

            // transaction receipt
            case WalletConstants.RECEIPT_DETAILS:
                AppLog.debug(logTag,"Need to display Confirm Receipt Screen ");
                FundTransfer transferTxnBaseModel = null;

                // The receipt depends on the model saved by ResultRunnable or onActionResult. If
                // reading it throws or returns null, nothing replaces the current screen.
                try {
                    transferTxnBaseModel = EotWalletApplication.getTransactionModel();
                } catch (WalletException e) {
                    e.printStackTrace();
                }
                if(transferTxnBaseModel != null){
                    // Only the server's success text from the model is passed to the receipt
                    // fragment.
                    TransactionReceiptFragment receiptFragment = TransactionReceiptFragment.newInstance(transferTxnBaseModel.getSuccessResponse());
                    fragmentTransaction.replace(R.id.container, receiptFragment, TransactionReceiptFragment.TAG);
                }
                break;

            // fund transfer entry screen
            case 89:
            case 91:{
                // add places the fragment over whatever the container already holds; onCreate
                // reaches this case only when there is no saved state. The wallet type is passed
                // as an argument under TAG_WALLET_CONSTANTS.
                Fragment fragment = new DirectFundTransferFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt(WalletConstants.TAG_WALLET_CONSTANTS, walletType);
                fragment.setArguments(bundle1);
                fragmentTransaction.add(R.id.container, fragment, DirectFundTransferFragment.class.getName());
            }
            break;

            default:
                // Any other state gets an entry fragment that has no walletType argument.
                fragmentTransaction.replace(R.id.container, new DirectFundTransferFragment(), DirectFundTransferFragment.class.getName());
                break;
        }

        fragmentTransaction.commit();
    }

    @Override
    public void validateCustomerAndTxnPin(String customerId, String txnPin) {

    }

    /**
     * Called with the typed PIN. The digest, not the raw PIN, is stored on the shared model before
     * either transfer call. If getTransactionModel throws WalletException, no request is sent and
     * a failure alert appears whose OK button hands control back to the PIN fragment.
     */
    @Override
    public void validateTxnPin(String txnPin) {

        String title = getString(R.string.fund_transfer_txt);

        // Posted to uiHandler before any model work. The catch block and every result callback
        // call hideProgressDialog.
        uiHandler.post(new PostRunnable(this, this, title));
        try {

            FundTransfer transferTxnBaseModel = EotWalletApplication.getTransactionModel();
            String txnPinEnc = EotWalletApplication.instance.pinEncoder.digest(txnPin);
            transferTxnBaseModel.setTransactionPIN(txnPinEnc);

            EotWalletApplication.setTransactionModel(transferTxnBaseModel);

            // 91 calls transferMerchantToCustomer; every other value, including the default 89,
            // calls transferToAgent.
            if(walletType==91) {
                transferRequestHandler.transferMerchantToCustomer(this);
            } else {
                transferRequestHandler.transferToAgent(this);
            }

        } catch (WalletException e) {
            hideProgressDialog();
            e.printStackTrace();

            DialogClickListener clickListener = new DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View v) {
                    if (v.getId() == R.id.positive_btn) {
                        dialog.dismiss();
                        // The PIN fragment must still be registered under its TAG when OK is
                        // tapped. This listener ignores other buttons.
                        ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment)getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                        confirmationTxnPINFragment.onPinCodeFailure();
                    }
                }
            };

            AppUtils.showAlertWithPositive(this, getString(R.string.failed_txt), e.getMessage(), getString(R.string.ok_txt), clickListener);
        }
    }

    /**
     * Unlike the other two overloads, this one does not check status: every exception produces a
     * failure alert carrying its message.
     */
    @Override
    public void onActionResult(final Status status, final Exception ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                // The retry alert is offered only while the PIN screen is actually visible. Once
                // the receipt has replaced it, or when it is absent, a plain confirm alert is
                // shown instead.
                if(fragment instanceof ConfirmationTxnPINFragment && fragment.isVisible()) {

                    DialogClickListener clickListener = new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View v) {
                            if (v.getId() == R.id.positive_btn) {
                                dialog.dismiss();
                                ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment)getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                                confirmationTxnPINFragment.onPinCodeFailure();
                            }
                        }
                    };

                    AppUtils.showAlertWithPositive(DirectFundTransferActivity.this, getString(R.string.failed_txt), ex.getMessage(), getString(R.string.ok_txt), clickListener);

                } else {
                    AppUtils.showAlertWithConfirm(DirectFundTransferActivity.this, getString(R.string.failed_txt), ex.getMessage());
                }
            }
        });
    }

    /**
     * On SUCCESS only transaction types 55 and 133 are acted on, and the cast to FundTransfer
     * relies on that check; other types only hide the progress dialog. The model is saved before
     * showScreen because the receipt case reads it back from EotWalletApplication.
     */
    @Override
    public void onActionResult(final Status status, final Object value) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                hideProgressDialog();

                BaseModel txnBaseModel = (BaseModel) value;
                if(status== Status.SUCCESS) {

                    if (txnBaseModel.getTransactionType() == 55 || txnBaseModel.getTransactionType() == 133) {

                        FundTransfer fundTransfer = (FundTransfer) txnBaseModel;
                        String serverMsg = fundTransfer.getSuccessResponse();

                        if (serverMsg != null) AppLog.debug(logTag, "Server Msg : " + serverMsg);
                        EotWalletApplication.setTransactionModel(fundTransfer);
                        showScreen(WalletConstants.RECEIPT_DETAILS);
                    }

                } else if (status == Status.FAILED) {

                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                    if(fragment instanceof ConfirmationTxnPINFragment && fragment.isVisible()) {

                        DialogClickListener clickListener = new DialogClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View v) {
                                if (v.getId() == R.id.positive_btn) {
                                    dialog.dismiss();
                                    ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment)getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                                    confirmationTxnPINFragment.onPinCodeFailure();
                                }
                            }
                        };

                        // While the PIN screen is visible, the alert shows the generic
                        // invalid_data_txt text rather than the server's description.
                        AppUtils.showAlertWithPositive(DirectFundTransferActivity.this, getString(R.string.failed_txt), getString(R.string.invalid_data_txt), getString(R.string.ok_txt), clickListener);

                    } else {
                        AppUtils.showAlertWithConfirm(DirectFundTransferActivity.this, getString(R.string.failed_txt), txnBaseModel.getMessageDescription());
                    }
                }
            }
        });
    }

    /**
     * Only FAILED produces an alert; any other status just hides the progress dialog.
     */
    @Override public void onActionResult(final Status status, final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                if(status!= Status.SUCCESS && status == Status.FAILED) {

                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                    if(fragment instanceof ConfirmationTxnPINFragment && fragment.isVisible()){

                        DialogClickListener clickListener = new DialogClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View v) {
                                if (v.getId() == R.id.positive_btn) {
                                    dialog.dismiss();
                                    ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment)getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                                    confirmationTxnPINFragment.onPinCodeFailure();
                                }
                            }
                        };

                        AppUtils.showAlertWithPositive(DirectFundTransferActivity.this, getString(R.string.failed_txt), errorMessage, getString(R.string.ok_txt), clickListener);

                    } else {
                        AppUtils.showAlertWithConfirm(DirectFundTransferActivity.this, getString(R.string.failed_txt), errorMessage);
                    }
                }
            }
        });
    }

    /**
     * Passes the server's code and text straight to showUpdatePrompt.
     */
    @Override public void updateApplication(String errCode,String errorMessage) {
        showUpdatePrompt(errCode, errorMessage);
    }

    /**
     * Forwards the result, with unchanged codes, to every DirectFundTransferFragment currently in
     * the fragment manager. This loop passes nothing to other fragments.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        List<Fragment> childfragmentList = getSupportFragmentManager().getFragments();
        for (Fragment f : childfragmentList) {

            if(f instanceof DirectFundTransferFragment) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Order matters here. The service must exist before a screen can lead to a transfer, and
     * walletType must be read before the toolbar title and the first screen use it. Skipping
     * showScreen on a restored state relies on the fragment manager recreating the previous
     * fragments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_direct_fund_transfer);
        transferRequestHandler = new TransactionService(resultLiveData);
        // The default 89 matches the first entry case in showScreen, so a missing extra still
        // yields the entry fragment.
        walletType = getIntent().getIntExtra(WalletConstants.TAG_WALLET_CONSTANTS, 89);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_direct_fund);
        toolbar.setTitle(AppUtils.getTransactionTypeName(walletType));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            showScreen(walletType);
        }

        // Each response is handed to a runnable rather than handled inline. FailureRunnable always
        // receives FAILED with response.message, and ResultRunnable always receives SUCCESS with
        // response.data, so ResultRunnable's FAILED branch is not reached from this observer.
        resultLiveData.observe(this, new Observer(){

            @Override
            public void onChanged(Object value) {
                ApiResponse response = (ApiResponse) value;
                hideProgressDialog();

                // success false means failure: response.message carries the message and response.data
                // is not used.
                if (!response.success) {
                    runOnUiThread(new FailureRunnable(DirectFundTransferActivity.this, Status.FAILED, response.message));
                } else {
                    runOnUiThread(new ResultRunnable(DirectFundTransferActivity.this, response.data, Status.SUCCESS));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        transferRequestHandler.releaseCallback();
        super.onDestroy();
    }

    @Override public void onPinSuccess(String pinCode) {

    }

    @Override public void onPinFailure() {

    }

    /**
     * The up arrow behaves like back; the item is still passed to super and its result returned.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTxnReceiptScreenPrintButtonClick() {

    }

    @Override
    public void onTxnReceiptScreenOKButtonClick() {
        // Uses the same close path as the back key in onKeyDown.
        closeReceiptScreen();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The receipt is found by tag only, not by visibility. While it is in the manager,
            // back closes it through closeReceiptScreen and the event is consumed; otherwise the
            // default key handling runs.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionReceiptFragment.TAG);
            if(fragment instanceof TransactionReceiptFragment){
                closeReceiptScreen();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
