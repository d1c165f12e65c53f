/*
 * Turns a transaction result into UI on the activity's UI thread. run always hides the progress
 * dialog first, then acts only on SUCCESS. Transaction type 60 shows the model's success text in
 * an alert whose OK closes the activity, and type 86 swaps the visible list for a receipt screen.
 * For the receipt, the receipt's own type picks the toolbar title and the model class that the
 * first entry's encrypted response is decoded into; the decoded model becomes the application's
 * current model and its success text goes to TransactionReceiptFragment. The activity's back key
 * and the receipt's OK button undo the swap using the same fragment tags.
 */
package com.allanor.merchant.ui;

import app.common.AppUtils;
import app.crypto.error.WalletException;
import app.resources.MessageCatalog;
import app.dialog.DialogClickListener;
import app.wallet.remote.ResultCallback;

import android.util.Log;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.BillPayment;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.model.LastTxnReceipt;
import com.allanor.merchant.model.SMSCash;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.model.TopUp;
import com.allanor.merchant.model.WitthdrawSmsCashModel;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Holds one result; the activity's callbacks create a new instance for each result and pass it to
 * runOnUiThread.
 */
public class ReceiptResultRunnable implements Runnable {

    /**
     * Gives access to dialogs, strings, the fragment manager, and the public actionBar and TAG.
     */
    public final CommonListViewActivity activity;
    /**
     * Cast to BaseModel in run, and to LastTxnReceipt for type 86.
     */
    public final Object response;
    public final ResultCallback.Status status;

    public ReceiptResultRunnable(CommonListViewActivity activity, Object response, ResultCallback.Status status) {
        this.activity = activity;
        this.response = response;
        this.status = status;
    }

    @Override
    public void run() {
        activity.hideProgressDialog();
        // The cast runs before the status check, so response must be a BaseModel or null for every
        // status; only SUCCESS reads it.
        BaseModel baseModel = (BaseModel) response;
        if (status == ResultCallback.Status.SUCCESS) {
            // getTransactionType() is unboxed with intValue(), so it must be set on success; types
            // other than 60 and 86 do nothing more.
            if (baseModel.getTransactionType().intValue() == 60) {
                // Message-only result: no receipt screen, and OK finishes the activity instead of
                // going back to the list.
                final DialogClickListener clickListner = new ReceiptDismissClickListener(this);
                AppUtils.showAlertWithPositive(
                        activity,
                        activity.getString(R.string.app_name),
                        baseModel.getSuccessResponse(),
                        activity.getString(R.string.ok_txt),
                        clickListner);
            } else if (baseModel.getTransactionType().intValue() == 86) {
                // The transaction is committed only inside the visibility check below; when the
                // list is not visible, for example while a receipt already covers it, nothing
                // changes.
                FragmentManager localFragmentManager =  this.activity.getSupportFragmentManager();
                final FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
                final Fragment localFragment = localFragmentManager
                        .findFragmentByTag(CommonListViewActivity.CommonListViewFragment.fragmentTag);
                // Stays empty unless a branch below decodes a model, so an unmatched type, a null
                // parse or a WalletException opens the receipt with an empty message.
                String txnSuccessMsg = "";
                if ((localFragment instanceof CommonListViewActivity.CommonListViewFragment) && localFragment.isVisible()) {
                    // Hide the list while the receipt is shown
                    localFragmentTransaction.hide(localFragment);
                    Log.d(activity.TAG, "Need to display Confirm Receipt Screen ");

                    // Type 86 results must be LastTxnReceipt; any other BaseModel subtype throws
                    // ClassCastException here.
                    LastTxnReceipt lastTxnReceipt = (LastTxnReceipt) baseModel;
                    Log.d(activity.TAG, "Receipt : " + lastTxnReceipt);
                    List<LastTxnReceipt.TransactionRecipt> transactionRecipts = lastTxnReceipt.getListOfLastTxnRecipt();

                    // Only the first entry's encrypted response is used; the list must hold at
                    // least one entry, since get(0) throws otherwise.
                    String txnResponse = transactionRecipts.get(0).getTxnResponse();

                    // This one value drives both the title switch and the model class in the chain
                    // after it; both cover the same set of types.
                    int txnType = lastTxnReceipt.getTypeOfTxnReceipt();

                        // Example: txnType 100 takes its title from catalog message 829 and is
                        // later decoded as a Sale; an unlisted value such as 999 gets "Transaction
                        // History" and no model.
                        switch (txnType) {
                            case 82:
                                activity.actionBar.setTitle(
                                        MessageCatalog.getMessage(336));
                                break;
                            case 83:
                                // Types 83 and 126 use literal titles instead of catalog messages.
                                activity.actionBar.setTitle("Send SMS Cash");
                                break;
                            case 126:
                                activity.actionBar.setTitle("Withdraw SMS Cash");
                                break;
                            case 80:
                                activity.actionBar.setTitle(
                                        MessageCatalog.getMessage(119));
                                break;

                            case 55:
                                activity.actionBar.setTitle(
                                        MessageCatalog.getMessage(118));
                                break;

                            case 90:
                                activity.actionBar.setTitle(
                                        MessageCatalog.getMessage(117));
                                break;

                            case 100:
                                activity.actionBar.setTitle(
                                        MessageCatalog.getMessage(829));
                                break;

                            case 115:
                                activity.actionBar.setTitle(
                                        MessageCatalog.getMessage(831));
                                break;

                            case 116:
                                activity.actionBar.setTitle(
                                        MessageCatalog.getMessage(830));
                                break;


                            default:
                                activity.actionBar.setTitle("Transaction History");
                                break;

                        }

                    // Each branch decrypts txnResponse into the model for its type, keeps that
                    // model's success message and makes it the current model, which the receipt's
                    // Print reads.
                    try {
                        if (txnType == 82) {
                            Log.d(activity.TAG, "CAST RESPONSE TO BILL PAYMENT");
                            BillPayment billPayment = AppUtils.decryptAndParse(txnResponse, BillPayment.class);
                            // Every branch checks for null: a null parse leaves the application's
                            // current model as it was and txnSuccessMsg empty.
                            if (billPayment != null) {
                                Log.d(activity.TAG, "BillPayment Receipt : " + billPayment.toString());
                                txnSuccessMsg = billPayment.getSuccessResponse();
                                EotWalletApplication.setCurrentModel(billPayment);
                                if (txnSuccessMsg != null) {
                                    Log.d(activity.TAG, " Success Response : " + txnSuccessMsg);
                                }
                            }
                        } else if (txnType == 83) {
                            Log.d(activity.TAG, "CAST RESPONSE TO SMS CASH");
                            SMSCash smsCash = AppUtils.decryptAndParse(txnResponse, SMSCash.class);
                            if (smsCash != null) {
                                Log.d(activity.TAG, "SMS Cash Receipt : " + smsCash.toString());
                                txnSuccessMsg = smsCash.getSuccessResponse();
                                EotWalletApplication.setCurrentModel(smsCash);
                                if (txnSuccessMsg != null) {
                                    Log.d(activity.TAG, " Success Response : " + txnSuccessMsg);
                                }
                            }
                        } else if (txnType == 80) {
                            Log.d(activity.TAG, "CAST RESPONSE TO TOPUP");
                            TopUp topUp = AppUtils.decryptAndParse(txnResponse, TopUp.class);
                            if (topUp != null) {
                                Log.d(activity.TAG, "TopUp Receipt : " + topUp.toString());
                                txnSuccessMsg = topUp.getSuccessResponse();
                                EotWalletApplication.setCurrentModel(topUp);
                                if (txnSuccessMsg != null) {
                                    Log.d(activity.TAG, " Success Response : " + txnSuccessMsg);
                                }
                            }
                        } else if (txnType == 55) {
                            Log.d(activity.TAG, "CAST RESPONSE TO TRANSFER");
                            FundTransfer fundTransfer = AppUtils.decryptAndParse(txnResponse, FundTransfer.class);
                            if (fundTransfer != null) {
                                Log.d(activity.TAG, "Fund Transfer Receipt : " + fundTransfer.toString());
                                txnSuccessMsg = fundTransfer.getSuccessResponse();
                                EotWalletApplication.setCurrentModel(fundTransfer);
                                if (txnSuccessMsg != null) {
                                    Log.d(activity.TAG, " Success Response : " + txnSuccessMsg);
                                }
                            }
                        } else if (txnType == 90
                                || txnType == 100
                                || txnType == 116
                                || txnType == 115) {
                            // Four receipt types share the Sale model and its success text.
                            Log.d(activity.TAG, "CAST RESPONSE TO SALE");
                            Sale sale = AppUtils.decryptAndParse(txnResponse, Sale.class);
                            if (sale != null) {
                                Log.d(activity.TAG, "Sale Receipt : " + sale.toString());
                                txnSuccessMsg = sale.getSuccessResponse();
                                EotWalletApplication.setCurrentModel(sale);
                                if (txnSuccessMsg != null) {
                                    Log.d(activity.TAG, " Success Response : " + txnSuccessMsg);
                                }
                            }
                        }else if (txnType == 126){
                            WitthdrawSmsCashModel withdrawSmsCashModel = AppUtils.decryptAndParse(txnResponse, WitthdrawSmsCashModel.class);
                            if (withdrawSmsCashModel != null) {
                                Log.d(activity.TAG, "Fund Transfer Receipt : " + withdrawSmsCashModel.toString());
                                txnSuccessMsg = withdrawSmsCashModel.getSuccessResponse();
                                EotWalletApplication.setCurrentModel(withdrawSmsCashModel);
                                if (txnSuccessMsg != null) {
                                    Log.d(activity.TAG, " Success Response : " + txnSuccessMsg);
                                }
                            }
                        }
                    } catch (WalletException e) {
                        // A WalletException is only printed; the receipt is still added below with
                        // whatever message was gathered before the failure.
                        e.printStackTrace();
                    }
                    TransactionReceiptFragment fragment = TransactionReceiptFragment
                            .newInstance(txnSuccessMsg);
                    // Add the receipt screen on top of the hidden list
                    localFragmentTransaction.add(R.id.container, fragment,
                            TransactionReceiptFragment.TAG);
                    // No addToBackStack is called, so the system back stack does not undo this;
                    // CommonListViewActivity's onKeyDown and OK handler find the receipt by this
                    // tag, remove it and show the list.
                    localFragmentTransaction.commit();
                }
            }
        }
    }
}
