/*
 * Deletes a saved card. The activity hosts DeleteCardActivityFragment. deleteCard makes a new
 * CardMaintenance holding only the card alias the application's current model, posts a wait
 * dialog, and sends the model to the deleteCard service as transaction type 50 through a fresh
 * WalletApiClient. The reply arrives in one of three onActionResult overloads, each run on the UI
 * thread and each hiding the wait dialog first. On success the server's text appears in an alert
 * whose OK finishes the activity; failures show an error alert.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;
import app.resources.MessageCatalog;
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
import com.allanor.merchant.ui.fragments.DeleteCardActivityFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

public class DeleteCardActivity extends BaseActivity implements ResultCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        Intent intent = getIntent();
        Bundle requestDataObject = intent.getExtras();
        // getExtras() is used directly, so the activity must be started with extras.
        requestDataObject.getInt(WalletConstants.TAG_WALLET_CONSTANTS, 58);
        // place the fragment in the container
        if (savedInstanceState == null) {
            // The fragment is added only on first creation; after a recreation the fragment
            // manager restores it by TAG.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, new DeleteCardActivityFragment(), DeleteCardActivityFragment.TAG);
            transaction.commit();
        }
    }

    /**
     * Replaces the application-wide current model with this card request, so whatever model was
     * stored before is gone after the call.
     */
    public void deleteCard(String cardAlias) {
        String pleaseWaitMsg = MessageCatalog.getMessage(87);
        // The wait dialog is posted through uiHandler to reach the UI thread, and each callback
        // hides it.
        uiHandler.post(new PostRunnable(this, this, pleaseWaitMsg));

        CardMaintenance cardMaintenance = new CardMaintenance();
        cardMaintenance.setCardAlias(cardAlias);
        EotWalletApplication.setCurrentModel(cardMaintenance);

        // A new client is created for each call, with this activity set as its listener before
        // sending.
        WalletApiClient transactionController = new WalletApiClient();
        try {
            transactionController.listener = this;
            CardMaintenance transferMoneyModel = EotWalletApplication.getCurrentModel();
            transactionController.populateModel(transferMoneyModel);
            // Type 50 marks a card deletion.
            transferMoneyModel.setTransactionType(50);
            HashMap headers = new HashMap();
            // The application id is sent in a separate map alongside the model.
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());
            transactionController.sendRequest(transferMoneyModel, "rest/service/deleteCard", headers);
        } catch (WalletException e) {
            // Request errors go to the Exception callback with EXCEPTION status, which hides the
            // progress dialog and shows an alert.
            transactionController.listener.onActionResult(ResultCallback.Status.EXCEPTION, (Exception) e);
        }
    }

    @Override
    public void onActionResult(final ResultCallback.Status status, final Object result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // The result must be a BaseModel for every status, since the cast precedes the
                // status check.
                BaseModel model = (BaseModel) result;
                if (status == ResultCallback.Status.SUCCESS) {
                    DialogClickListener listener = new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            int id = view.getId();
                            if (id == R.id.positive_btn) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                    };


                    // Message 87 serves as both the wait text and the title of the success alert.
                    AppUtils.showAlertWithPositive(DeleteCardActivity.this, MessageCatalog.getMessage(87), model.getSuccessResponse(), MessageCatalog.getMessage(3), listener);
                } else if (status == ResultCallback.Status.FAILED) {
                    // FAILED shows the server's message description. Other statuses arriving with
                    // an object show nothing.
                    AppUtils.showAlertWithConfirm(DeleteCardActivity.this, MessageCatalog.getMessage(811), model.getMessageDescription());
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
                // The exception path ignores the status: it hides the dialog and shows the
                // exception's message.
                AppUtils.showAlertWithConfirm(DeleteCardActivity.this, MessageCatalog.getMessage(811), e.getMessage());
            }
        });
    }

    @Override
    public void onActionResult(final ResultCallback.Status status, final String resultMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();

                // In this overload only FAILED shows the message. SUCCESS and EXCEPTION with a
                // plain message just close the wait dialog.
                if (status == ResultCallback.Status.SUCCESS) {
                } else if (status == ResultCallback.Status.FAILED) {
                    AppUtils.showAlertWithConfirm(DeleteCardActivity.this, MessageCatalog.getMessage(811), resultMessage);
                }
            }
        });

    }

    @Override
    public void updateApplication(String displayName, String status) {
        // Update notices are passed on to the base class prompt.
        showUpdatePrompt(displayName, status);
    }
}
