/*
 * Requests the last transaction receipt from the server and reports it to a ResultCallback.
 * requestLastReceipt keeps the listener, builds a LastTxnReceipt with the requested receipt type,
 * and stores it as the application's request model. It fills the common fields through
 * populateModel, marks the request as type 86 and posts it with an applicationId header. When the
 * reply arrives, onSuccess reads that stored model back, turns a positive server status into a
 * failure and, for type 86, passes the parsed receipt on with SUCCESS.
 */
package app.wallet.remote;

import android.util.Log;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.LastTxnReceipt;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.listners.WalletConstants;

import java.util.HashMap;
import java.util.Map;

import app.common.AppUtils;

public class LastTxnReceiptRequest extends TransactionRequest implements WalletConstants {

    public static final String TAG = LastTxnReceiptRequest.class.getSimpleName();

    @Override
    public void onSuccess(String result) {

        BaseModel reqModel = EotWalletApplication.getRequestModel();

        Log.d(
                TAG, "onSuccess : response received");
        TransactionBaseModel baseModel;
        // The type comes from the stored request model, not from the response; requestLastReceipt
        // sets it to 86, which is what lets the receipt branch below run.
        int respTxnCode = reqModel.getTransactionType();


            baseModel = ((TransactionBaseModel) AppUtils
                    .decryptAndParse(result,
                            TransactionBaseModel.class));
            int status = 0;
            // A missing status is treated as 0, so only an explicit positive status counts as
            // failure.
            if (baseModel.getStatus() != null) {
                status = baseModel.getStatus().intValue();
            }

            if (status > 0) {
                String message = baseModel.getMessageDescription();
                onFailure(message);
                return;
            }

            if (respTxnCode == 86) {
                LastTxnReceipt receipt = AppUtils
                        .decryptAndParse(result,
                                LastTxnReceipt.class);


                listener
                        .onActionResult(
                                ResultCallback.Status.SUCCESS, receipt);
            }


    }

    @Override
    public void onFailure(String errorMessage) {
        if (listener != null) {
            listener.onActionResult(ResultCallback.Status.FAILED,
                    errorMessage);
        }
    }

    @Override
    public void onError(Exception e) {
        // The exception's localized message reaches the listener as a FAILED result through
        // onFailure.
        onFailure(e.getLocalizedMessage());
    }
    public void requestLastReceipt(ResultCallback listener,int receipttype){


        this.listener = listener;
        LastTxnReceipt requestModel = new LastTxnReceipt();
        requestModel.setTypeOfTxnReceipt(receipttype);
        // Stored before sending so onSuccess can read the transaction type back when the response
        // arrives.
        EotWalletApplication.setRequestModel(requestModel);
        populateModel(requestModel);
        // Must come after populateModel, which sets the type to 10; setting 86 earlier would be
        // overwritten.
        requestModel.setTransactionType(86);
        Map<String, String> headers = new HashMap<>();
        headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

        sendRequest(requestModel, "rest/txn/lastTxnReceipt", headers);
    }
}
