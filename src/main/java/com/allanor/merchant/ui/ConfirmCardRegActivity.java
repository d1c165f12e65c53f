/*
 * Runs the confirm-card step of card registration. The activity shows
 * ConfirmCardRegActivityFragment. confirmCard() posts a wait dialog and sends the shared
 * CardMaintenance model held by EotWalletApplication to the confirmCard service as transaction
 * type 45. The answer arrives through one of three onActionResult overloads, each run on the UI
 * thread and each hiding the wait dialog first. A successful type-45 reply is stored back as the
 * current model and shown in an alert whose positive button closes the activity; failures show an
 * error alert.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;
import app.resources.MessageCatalog;
import app.log.AppLog;
import app.common.AppUtils;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.crypto.error.WalletException;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.CardMaintenance;
import com.allanor.merchant.ui.fragments.ConfirmCardRegActivityFragment;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

public class ConfirmCardRegActivity extends BaseActivity implements ResultCallback, TransactionReceiptFragment.OnTxnReceiptScreenButtonClickListener, ConfirmationTxnPINFragment.OnFragmentInteractionListener {
    /**
     * Tag for AppLog output: the fully qualified class name.
     */
    public static String logTag = ConfirmCardRegActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);

        Intent intent = getIntent();
        intent.getIntExtra(WalletConstants.TAG_WALLET_CONSTANTS, 57);

        // place the fragment in the container
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The fragment is added only when savedInstanceState is null, because the fragment
            // manager restores it by TAG after recreation.
            transaction.add(R.id.container, new ConfirmCardRegActivityFragment(), ConfirmCardRegActivityFragment.TAG);
            transaction.commit();
        }
    }


    /**
     * Precondition: EotWalletApplication's current model must already be a CardMaintenance
     * prepared by earlier screens. It is read here without any check and sent as it is after
     * populateModel fills it.
     */
    public void confirmCard() {
        String pleaseWaitMsg = MessageCatalog.getMessage(86);
        // The wait dialog is posted through uiHandler so it appears on the UI thread, and every
        // result callback below hides it again.
        uiHandler.post(new PostRunnable(this, this, pleaseWaitMsg));

        WalletApiClient transactionController = new WalletApiClient();
        try {
            // The listener is set before sending so the client's answer reaches this activity's
            // onActionResult overloads.
            transactionController.listener = this;
            CardMaintenance transferMoneyModel = EotWalletApplication.getCurrentModel();
            transactionController.populateModel(transferMoneyModel);
            // Type 45 marks a card confirmation. onActionResult(Object) reacts to a success reply
            // only when it carries this same type.
            transferMoneyModel.setTransactionType(45);
            HashMap applicationMetaData1 = new HashMap();
            // The application id travels in a separate map passed alongside the model, not inside
            // the model.
            applicationMetaData1.put("applicationId", EotWalletApplication.instance.getApplicationId());
            transactionController.sendRequest(transferMoneyModel, "rest/service/confirmCard", applicationMetaData1);
        } catch (WalletException e) {
            // Request errors go to the String callback with EXCEPTION status. That hides the
            // progress dialog and shows an alert with the error message.
            transactionController.listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }

    }

    @Override
    public void onActionResult(final ResultCallback.Status status, final Object result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // The result must be a BaseModel whatever the status, since this cast runs before
                // the status check.
                BaseModel model = (BaseModel) result;
                if (status == ResultCallback.Status.SUCCESS) {
                    // A SUCCESS reply of any other transaction type only hides the wait dialog and
                    // shows nothing.
                    if (model.getTransactionType() == 45) {
                        CardMaintenance cardListModel = (CardMaintenance) model;
                        String msg = cardListModel.getSuccessResponse();
                        if (msg != null) {
                            AppLog.debug(logTag,"Server Msg : "+msg);
                        }

                        // Storing the reply as the current model means later reads of it see the
                        // server's answer instead of the request that was sent.
                        EotWalletApplication.setCurrentModel(cardListModel);
                        DialogClickListener dialogClickListener = new DialogClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                int id1 = view.getId();
                                if (id1 == R.id.positive_btn) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }
                        };
                        // The alert shows the reply's success text under message 86. Its positive
                        // button dismisses the alert and finishes the activity.
                        AppUtils.showAlertWithPositive(ConfirmCardRegActivity.this, MessageCatalog.getMessage(86), cardListModel.getSuccessResponse(), MessageCatalog.getMessage(3), dialogClickListener);
                    }
                } else if (status == ResultCallback.Status.FAILED) {
                    // FAILED shows the server's message description. Any other status arriving
                    // with an object shows nothing.
                    AppUtils.showAlertWithConfirm(ConfirmCardRegActivity.this, MessageCatalog.getMessage(811), model.getMessageDescription());
                }
            }
        });
    }

    @Override
    public void onActionResult(final ResultCallback.Status status, final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                AppUtils.showAlertWithConfirm(ConfirmCardRegActivity.this, MessageCatalog.getMessage(811), e.getMessage());
            }
        });
    }

    @Override
    public void onActionResult(final ResultCallback.Status status, final String resultMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();

                // A SUCCESS that carries a plain message needs nothing beyond closing the wait
                // dialog.
                if (status == ResultCallback.Status.SUCCESS) {
                } else if (status == ResultCallback.Status.FAILED || status == ResultCallback.Status.EXCEPTION) {
                    AppUtils.showAlertWithConfirm(ConfirmCardRegActivity.this, MessageCatalog.getMessage(811), resultMessage);
                }
            }
        });

    }


    /**
     * These PIN and receipt-print callbacks come from the hosted fragments' listener interfaces
     * and do nothing on this screen.
     */
    @Override
    public void validateTxnPin(String pin) {

    }

    @Override
    public void validateCustomerAndTxnPin(String customer_mobile, String customer_pin) {

    }

    @Override
    public void onTxnReceiptScreenPrintButtonClick() {

    }

    @Override
    public void onTxnReceiptScreenOKButtonClick() {
        // OK on the receipt screen closes it through the base class.
        closeReceiptScreen();
    }

    @Override
    public void onPinSuccess(String msg) {
    }

    @Override
    public void onPinFailure() {
    }

    @Override
    public void updateApplication(String displayName, String status) {
        // Update notices are passed on to the base class prompt.
        showUpdatePrompt(displayName, status);
    }
}
