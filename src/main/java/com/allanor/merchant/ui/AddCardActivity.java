/*
 * Runs the add-card flow inside one fragment container. onCreate shows the form, and submitCard
 * sends the shared CardMaintenance model to the rest/service/addCard endpoint through a
 * WalletApiClient. The server's answer comes back on the UI thread through the ResultCallback
 * overloads. State is shared through EotWalletApplication.getModel/setModel. A successful type-40
 * answer is stored there before showScreen swaps in the receipt, which reads its success text from
 * that stored model. The back key and the receipt's OK button both call closeReceiptScreen.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionRequest;
import app.wallet.remote.WalletApiClient;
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
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.CardMaintenance;
import com.allanor.merchant.ui.fragments.AddCardActivityFragment;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import java.util.HashMap;

/**
 * Registers itself as the ResultCallback of the client that submitCard creates, so every answer to
 * the add-card request arrives through the onActionResult overloads below.
 */
public class AddCardActivity extends BaseActivity implements ResultCallback,
        TransactionReceiptFragment.OnTxnReceiptScreenButtonClickListener,
        ConfirmationTxnPINFragment.OnFragmentInteractionListener {

    /**
     * Used as the log tag when the server's success message is written with AppLog.debug.
     */
    public static String logTag = AddCardActivity.class.getName();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);

        Intent intent = getIntent();
        intent.getIntExtra(WalletConstants.TAG_WALLET_CONSTANTS, 56);

        AppUtils.getTransactionTypeName(56);

        initializePreferences();

        // Any id other than 54 opens the form, so a fresh screen starts on the add-card form.
        if (savedInstanceState == null) {
            showScreen(56);
        }
    }

    /**
     * Method which shows the screens which has miscellaneous service fragments.
     * 54 shows the receipt of the added card, any other id the add card form.
     */
    public void showScreen(final int fragmentId) {
        // One transaction per call: the chosen fragment is added or swapped in, and the
        // transaction is committed at the end.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragmentId != WalletConstants.RECEIPT_DETAILS) {
            // The form is added, not replaced. In this file this branch runs only from onCreate
            // with a null savedInstanceState, so a recreated activity keeps its restored fragment
            // instead of getting a second form.
            transaction.add(R.id.container, new AddCardActivityFragment(), AddCardActivityFragment.TAG);
        } else {
            CardMaintenance maintenance = null;
            try {
                // Reads the model that onActionResult stored with setModel just before it asked
                // for the receipt.
                maintenance = EotWalletApplication.getModel();
            } catch (WalletException e) {
                e.printStackTrace();
            }
            Fragment fragment = TransactionReceiptFragment.newInstance(maintenance.getSuccessResponse());
            // Replacing removes the form, so the container holds only the receipt. The tag is what
            // onKeyDown looks up to decide whether back should close the receipt.
            transaction.replace(R.id.container, fragment, TransactionReceiptFragment.TAG);
        }
        transaction.commit();
    }

    public void submitCard() {
        // The progress message is posted to uiHandler before the request starts. Each
        // onActionResult overload calls hideProgressDialog first, so any answer or error clears
        // it.
        String transactionMsg = MessageCatalog.getMessage(198);
        uiHandler.post(new PostRunnable(this, this, transactionMsg));

        final TransactionRequest transactionRequester = new WalletApiClient();
        try {
            // The listener is set before sendRequest so the answer reaches this activity. The
            // catch block also reads it back to report failures.
            transactionRequester.listener = this;
            CardMaintenance maintenance = EotWalletApplication.getModel();
            transactionRequester.populateModel(maintenance);
            // The type is set after populateModel. Transaction type 40 is the value
            // onActionResult(Status, Object) checks to recognise the add-card answer.
            maintenance.setTransactionType(40);
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());
            transactionRequester.sendRequest(maintenance, "rest/service/addCard", headers);
        } catch (final WalletException e) {
            // A WalletException thrown while preparing or sending goes through the same Exception
            // overload as any other error, so progress is hidden and its message is shown in an
            // alert.
            ResultCallback callback = transactionRequester.listener;
            callback.onActionResult(Status.EXCEPTION, e);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is taken over only while the receipt fragment is present. Otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionReceiptFragment.TAG);
            if(fragment instanceof TransactionReceiptFragment){
                closeReceiptScreen();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTxnReceiptScreenPrintButtonClick() {

    }

    @Override
    public void onTxnReceiptScreenOKButtonClick() {
        closeReceiptScreen();
    }

    @Override
    public void updateApplication(String title, String message) {
        showUpdatePrompt(title, message);
    }


    @Override
    public void onActionResult(final Status status, final Object result) {
        // The work is moved to the UI thread because it hides the dialog, shows alerts and commits
        // fragments.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // The cast happens before the status check, so both SUCCESS and FAILED expect a
                // BaseModel as the result.
                BaseModel baseModel = (BaseModel) result;
                if (status == Status.SUCCESS) {
                    // A success with any other transaction type only hides the progress dialog.
                    if (baseModel.getTransactionType().intValue() == 40) {
                        CardMaintenance cardMaintenance = (CardMaintenance) baseModel;

                        String successMsg = cardMaintenance.getSuccessResponse();
                        if (successMsg != null) {
                            AppLog.debug(logTag, "Server Msg : " + successMsg);
                        }
                        // The model must be stored before showScreen, because the receipt branch
                        // builds its fragment from getModel().getSuccessResponse().
                        EotWalletApplication.setModel(cardMaintenance);
                        showScreen(WalletConstants.RECEIPT_DETAILS);
                    }

                } else if (status == Status.FAILED) {
                    AppUtils.showAlertWithConfirm(AddCardActivity.this, MessageCatalog.getMessage(811), baseModel.getMessageDescription());
                }
            }
        });
    }

    @Override
    public void onActionResult(final Status status, final Exception exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                AppUtils.showAlertWithConfirm(AddCardActivity.this, MessageCatalog.getMessage(811), exception.getMessage());
            }
        });
    }

    @Override
    public void onActionResult(final Status status, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // A SUCCESS answer that carries only a string hides the progress dialog and does
                // nothing else.
                if (status == Status.FAILED) {
                    AppUtils.showAlertWithConfirm(AddCardActivity.this, MessageCatalog.getMessage(811), message);
                }
            }
        });
    }

    @Override
    public void onPinSuccess(String tag) {

    }

    @Override
    public void onPinFailure() {

    }

    @Override
    public void validateCustomerAndTxnPin(String customerName, String customerPIN) {

    }

    @Override
    public void validateTxnPin(String pinCode) {

    }
}
