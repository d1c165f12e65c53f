/*
 * Runs a merchant-to-customer fund transfer as a series of fragments in one container: the
 * transfer form, PIN confirmation, then a receipt. validateTxnPin builds a FundTransfer from
 * payee, stores it as the current transaction, and starts a TransactionService. The service
 * reports back either through resultLiveData, whose observer is registered in onCreate, or through
 * the three onActionResult callbacks. Each path hands the result to ResultDialogRunnable,
 * TransactionResultRunnable or an inline runnable on the UI thread. A success stores the response
 * and calls showFragmentForStep for the receipt, which reads it back from EotWalletApplication.
 */
package com.allanor.merchant.ui;

import app.common.AppUtils;
import app.data2.ApiResponse;
import app.crypto.error.WalletException;
import app.log.AppLog;
import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.dialog.DialogPlus;
import app.dialog.DialogClickListener;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionService;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.model.Payee;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.fragments.PayeeFundTransferActivityFragment;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.fragment.app.FragmentTransaction;

public class PayeeFundTransferActivity extends BaseActivity implements ResultCallback, TransactionReceiptFragment.OnTxnReceiptScreenButtonClickListener, ConfirmationTxnPINFragment.OnFragmentInteractionListener {

    /**
     * Used as the log tag here and by TransactionResultRunnable.
     */
    public static String TAG = PayeeFundTransferActivity.class.getName();
    /**
     * Set from the launch intent, defaulting to 7, and passed to the form and PIN fragments in
     * their arguments.
     */
    public int walletType = 0;
    /**
     * The most recent transfer; onDestroy clears its listener.
     */
    public TransactionService transferTask;
    /**
     * Created in the constructor so the observer registered in onCreate and each
     * TransactionService share the same instance.
     */
    public MutableLiveData<ApiResponse> resultLiveData;

    /**
     * Read by validateTxnPin, so it must be set before the PIN is confirmed.
     */
    public Payee payee;

    public PayeeFundTransferActivity() {
        this.resultLiveData = new MutableLiveData<ApiResponse>();
    }

    /**
     * Show next set of Fragment Based on Passed Step-Count
     *
     * @param step
     */
    public void showFragmentForStep(int step) {
        // Builds one fragment transaction and commits it at the end. The form and PIN steps are
        // added on top of what is already in the container, while the receipt step replaces it, so
        // the receipt is shown alone.
        Fragment fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (step) {
            // Payee fund transfer screen
            case 7: {
                Bundle bundle = new Bundle();
                bundle.putInt(WalletConstants.TAG_WALLET_CONSTANTS, walletType);

                fragment = new PayeeFundTransferActivityFragment();
                fragment.setArguments(bundle);
                transaction.add(R.id.container, fragment, PayeeFundTransferActivityFragment.TAG);
            }
            break;
            // Transaction PIN confirmation screen
            case WalletConstants.CONFIRM_TRANSACTION_PIN: {
                fragment = ConfirmationTxnPINFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt(WalletConstants.TAG_WALLET_CONSTANTS,
                        walletType);
                fragment.setArguments(bundle);
                transaction.add(R.id.container, fragment, ConfirmationTxnPINFragment.TAG);
            }
            break;
            // Transaction receipt screen
            case WalletConstants.RECEIPT_DETAILS: {
                AppLog.debug(TAG, "Need to display Confirm Receipt Screen ");

                FundTransfer fundTransfer = null;
                try {
                    // The receipt step expects the current transaction to hold the FundTransfer response
                    // that TransactionResultRunnable stores just before requesting this step.
                    fundTransfer = EotWalletApplication.getCurrentTransaction();
                } catch (WalletException e) {
                    e.printStackTrace();
                    // Returning here skips commit, so nothing changes on screen when no current
                    // transaction can be read.
                    return;
                }
                transaction.replace(R.id.container, TransactionReceiptFragment.newInstance(fundTransfer.getSuccessResponse()), TransactionReceiptFragment.TAG);
            }
            break;
            default: {
                // Any other step shows the transfer form without arguments.
                fragment = new PayeeFundTransferActivityFragment();
                transaction.add(R.id.container, fragment, PayeeFundTransferActivityFragment.TAG);
            }
            break;

        }
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        // Clearing the listener keeps a late result from calling back into a destroyed activity.
        if (transferTask != null) {
            transferTask.listener = null;
        }
        super.onDestroy();
    }


    @Override
    public void validateTxnPin(String pin) {
        String title = getString(R.string.fund_transfer_txt);
        // The posted PostRunnable carries the transfer title and is queued before the request
        // starts.
        uiHandler.post(new PostRunnable(this, this, title));
        try {
            Payee payee = this.payee;
            FundTransfer fundTransfer = new FundTransfer();

            fundTransfer.setAliasType(payee.getAliasType());
            fundTransfer.setAccountAlias(payee.getAccountAlias());
            fundTransfer.setPayeeMobileNumber(payee.getPayeeAccountNumber());
            fundTransfer.setAmount(payee.getAmount());
            fundTransfer.setRemarks(payee.getRemarks());
            System.out.println("fundTransfer hello= " + fundTransfer.getRemarks());
            // Only the digest of the PIN goes into the request.
            fundTransfer.setTransactionPIN(EotWalletApplication.instance.pinEncoder.digest(pin));

            // The request is stored as the current transaction first; TransactionResultRunnable
            // overwrites it with the server's response on success.
            EotWalletApplication.setCurrentTransaction(fundTransfer);

            // Start Fund Transfer Logic Now
            transferTask = new TransactionService(resultLiveData);
            // This activity is passed as the ResultCallback, so failures can come back through
            // onActionResult as well as through resultLiveData.
            transferTask.transferMerchantToCustomer(this);
        } catch (WalletException e) {
            // If building the request fails, the progress dialog is hidden and an alert shows the
            // error; its OK button tells the PIN fragment that the PIN failed.
            hideProgressDialog();
            e.printStackTrace();
            DialogClickListener dialogClickListener = new DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    if (view.getId() == R.id.positive_btn) {
                        dialog.dismiss();
                        ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment) getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                        confirmationTxnPINFragment.onPinCodeFailure();
                    }
                }
            };
            
            AppUtils.showAlertWithPositive(this, getString(R.string.failed_txt), e.getMessage(), getString(R.string.ok_txt), dialogClickListener);

        }
    }

    @Override
    public void onActionResult(Status status, final Object result) {
        // Service callbacks can arrive off the UI thread, so every result is handed to the UI
        // thread before any view or fragment is touched.
        runOnUiThread(new TransactionResultRunnable(PayeeFundTransferActivity.this, result, status));
    }

    @Override
    public void onActionResult(Status status, final String message) {
        runOnUiThread(new ResultDialogRunnable(PayeeFundTransferActivity.this, status, message));
    }

    @Override
    public void onActionResult(Status status, Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // The OK-button handler applies only when the PIN screen is showing; otherwise a
                // plain confirm alert shows the exception message.
                Fragment pinFragment = getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                if ((pinFragment instanceof ConfirmationTxnPINFragment) && pinFragment.isVisible()) {


                    DialogClickListener dialogClickListener = new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            if (view.getId() == R.id.positive_btn) {
                                dialog.dismiss();
                                ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment) getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                                confirmationTxnPINFragment.onPinCodeFailure();
                            }
                        }
                    };

                    AppUtils.showAlertWithPositive(PayeeFundTransferActivity.this, getString(R.string.failed_txt), e.getMessage(), getString(R.string.ok_txt), dialogClickListener);

                } else {
                    AppUtils.showAlertWithConfirm(PayeeFundTransferActivity.this, getString(R.string.failed_txt), e.getMessage());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        Intent intent = getIntent();
        // 7 is also the step shown first, and it passes this value on to the form fragment.
        walletType = intent.getIntExtra(WalletConstants.TAG_WALLET_CONSTANTS, 7);
        // First Start Activity Linearly, if have to change Steps then use showFragmentForStep(int step) method
        if (savedInstanceState == null) {
            showFragmentForStep(7);
        }

        resultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object input) {
                // A failed response goes to ResultDialogRunnable with its message; a successful
                // one goes to TransactionResultRunnable with its data. LiveData calls observers on
                // the main thread, so runOnUiThread runs these at once.
                ApiResponse apiResponse = (ApiResponse) input;
                hideProgressDialog();
                if (!apiResponse.success) {
                    runOnUiThread(new ResultDialogRunnable(PayeeFundTransferActivity.this, Status.FAILED, apiResponse.message));
                } else {
                    runOnUiThread(new TransactionResultRunnable(PayeeFundTransferActivity.this, apiResponse.data, Status.SUCCESS));
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else if (getSupportFragmentManager().findFragmentByTag(TransactionReceiptFragment.TAG) instanceof TransactionReceiptFragment) {
            closeReceiptScreen();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void updateApplication(String alias, String mobileNumber) {
        super.showUpdatePrompt(alias, mobileNumber);
    }

    @Override
    public void validateCustomerAndTxnPin(String customerName, String customerMobileNuber) {
    }

    @Override
    public void onTxnReceiptScreenOKButtonClick() {
        // OK on the receipt takes the same path as Back.
        closeReceiptScreen();
    }

    @Override
    public void onTxnReceiptScreenPrintButtonClick() {

    }

    @Override
    public void onPinSuccess(String data) {

    }

    @Override
    public void onPinFailure() {

    }
}
