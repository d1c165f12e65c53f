/*
 * Runs the add-bank-account flow. onCreate shows an AddAccountActivityFragment, and
 * submitBankAccount sends the AccountMaintenance held as the current model to
 * rest/service/addBankAccount through WalletApiClient. A SUCCESS reply of transaction type 37 is
 * stored back as the current model, and the entry fragment is replaced by a
 * TransactionReceiptFragment showing its success response. Failures become alerts titled with
 * catalog message 811. The receipt's OK button and the back key both leave it through
 * closeReceiptScreen.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.WalletApiClient;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionRequest;
import app.crypto.error.WalletException;
import app.resources.MessageCatalog;
import app.log.AppLog;
import app.common.AppUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.AccountMaintenance;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.ui.fragments.AddAccountActivityFragment;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import java.util.HashMap;

public class AddAccountActivity extends BaseActivity implements ResultCallback, TransactionReceiptFragment.OnTxnReceiptScreenButtonClickListener, ConfirmationTxnPINFragment.OnFragmentInteractionListener {

    public static String className = AddAccountActivity.class.getName();
    /**
     * Read from the intent with 60 as the default; onCreate still calls showScreen(60) whatever
     * this holds.
     */
    public int screenType = 0;
    /**
     * submitBankAccount registers this activity as its listener, and onDestroy clears it.
     */
    public WalletApiClient presenter;

    @Override
    public void updateApplication(String key, String content) {
        showUpdatePrompt(key,content);
    }

    /**
     * Required by the confirmation fragment's listener; neither PIN callback triggers anything
     * here.
     */
    @Override
    public void validateCustomerAndTxnPin(String mCustomerPin, String mTxnPin) {
    }

    @Override
    public void validateTxnPin(String aTxnPin) {
    }

    /**
     * Every exception result, whatever its status, becomes an alert posted to the UI thread.
     */
    @Override
    public void onActionResult(final Status status, final Exception ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                AppUtils.showAlertWithConfirm(AddAccountActivity.this, MessageCatalog.getMessage(811), ex.getMessage());
            }
        });
    }

    @Override
    public void onActionResult(final Status status, final Object result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                BaseModel baseModel = (BaseModel) result;
                if (status == Status.SUCCESS) {
                    // Only type 37, the type submitBankAccount sets, is acted on; a success of any
                    // other type just hides the progress dialog.
                    int typeMomery = baseModel.getTransactionType();
                    switch (typeMomery) {
                        case 37:
                            AccountMaintenance maintenance = (AccountMaintenance) baseModel;
                            String serverResponse = maintenance.getSuccessResponse();
                            if (serverResponse != null){
                                AppLog.debug(className, "Server Msg : " + serverResponse);
                            }
                            // Must be stored before showScreen(RECEIPT_DETAILS), which reads the
                            // receipt text back from the current model.
                            EotWalletApplication.setCurrentModel(maintenance);

                            showScreen(WalletConstants.RECEIPT_DETAILS);
                            break;
                    }
                } else if (status == Status.FAILED) {
                    AppUtils.showAlertWithConfirm(AddAccountActivity.this, MessageCatalog.getMessage(811), baseModel.getMessageDescription());
                }
            }
        });
    }

    @Override
    public void onActionResult(final Status status, final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // Only FAILED raises an alert; other statuses just dismiss the progress dialog.
                if (status == Status.FAILED) {
                    AppUtils.showAlertWithConfirm(AddAccountActivity.this, MessageCatalog.getMessage(811), result);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        presenter = new WalletApiClient();
        Intent intent = getIntent();
        screenType = intent.getIntExtra(WalletConstants.TAG_WALLET_CONSTANTS, 60);
        AppUtils.setCurrentScreen(60);
        initializePreferences();
        // Skipped on recreation, because the fragment manager restores the fragment added earlier
        // and a second add would stack another copy.
        if (savedInstanceState == null) {
            showScreen(60);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.listener = null;
    }

    /**
     * Any value other than RECEIPT_DETAILS adds a new entry fragment; 56 and the default do the
     * same. Example: onCreate passes 60, which falls to the default. RECEIPT_DETAILS replaces the
     * container content with a receipt, and if the current model cannot be read, the empty
     * transaction is still committed with no change.
     */
    public void showScreen(int accountType) {
        FragmentTransaction fragmentTx = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        switch (accountType) {
            default:
                fragment = new AddAccountActivityFragment();
                fragmentTx.add(R.id.container, fragment, AddAccountActivityFragment.class.getName());
                break;
            case 56:
                fragment = new AddAccountActivityFragment();
                fragmentTx.add(R.id.container, fragment, AddAccountActivityFragment.class.getName());
                break;
            case WalletConstants.RECEIPT_DETAILS:
                AccountMaintenance baseModel = null;
                try {
                    baseModel = EotWalletApplication.getCurrentModel();
                } catch (WalletException e) {
                    e.printStackTrace();
                }
                if (baseModel != null) {
                    String response = baseModel.getSuccessResponse();
                    fragment = TransactionReceiptFragment.newInstance(response);
                    fragmentTx.replace(R.id.container, fragment, TransactionReceiptFragment.class.getName());
                }
                break;
        }
        fragmentTx.commit();
    }

    @Override
    public void onTxnReceiptScreenOKButtonClick() {
        closeReceiptScreen();
    }

    @Override
    public void onTxnReceiptScreenPrintButtonClick() {
    }

    /**
     * The listener is assigned before anything that can throw, because the catch block reports
     * through it. Type 37 tags the model so the success handler recognises the reply. A
     * WalletException, such as one from reading the current model, comes back as a FAILED string
     * result, which hides the progress dialog and shows an alert.
     */
    public void submitBankAccount() {
        String message = MessageCatalog.getMessage(370);
        uiHandler.post(new PostRunnable(this, this, message));
        TransactionRequest request = presenter;
        try {
            request.listener = this;
            AccountMaintenance maintenance = EotWalletApplication.getCurrentModel();
            request.populateModel(maintenance);
            maintenance.setTransactionType(37);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("applicationId", EotWalletApplication.instance.getApplicationId());
            request.sendRequest(maintenance, "rest/service/addBankAccount", params);
        } catch (WalletException e) {
            request.listener.onActionResult(Status.FAILED, e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back consumes the key and closes the receipt only when a TransactionReceiptFragment is
        // found under its TAG; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionReceiptFragment.TAG);
            if (fragment != null) {
                if (fragment instanceof TransactionReceiptFragment) {
                    closeReceiptScreen();
                    return true;
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPinSuccess(String pin) {

    }

    @Override
    public void onPinFailure() {

    }
}
