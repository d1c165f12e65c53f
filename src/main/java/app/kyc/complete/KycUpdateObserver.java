/*
 * Turns the result of a KYC update step into a server request. onSubscribe replaces the
 * application-wide transaction model with an empty UpdateKycModel and shows progress. onNext takes
 * the filled model, adds the mobile number, transaction type and application id, stores it back,
 * and sends it through the activity's request presenter to the updateKyc endpoint. An error closes
 * the progress dialog and shows an alert.
 */
package app.kyc.complete;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.UpdateKycModel;
import com.allanor.merchant.ui.kyc.CompleteKycActivity;

import app.crypto.error.WalletException;
import app.common.AppUtils;
import app.wallet.remote.TransactionRequest;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class KycUpdateObserver implements Observer {

    public final CompleteKycActivity activity;
    public final String mobileNumber;

    public KycUpdateObserver(CompleteKycActivity activity, String mobileNumber) {
        this.activity = activity;
        this.mobileNumber = mobileNumber;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Storing a fresh model here means any later reader of the application model starts from
        // an empty one. PhotoEncodingTask.call is one such reader.
        EotWalletApplication.setTransactionModel(new UpdateKycModel());
        activity.showProgress(activity, activity.getString(R.string.update_kyc_txt));
    }

    @Override
    public void onNext(Object o) {
        // The emitted value must be an UpdateKycModel, or this cast throws.
        final UpdateKycModel model = (UpdateKycModel) o;
        model.setMobileNumber(mobileNumber);
        EotWalletApplication.setTransactionModel(model);
        TransactionRequest requestPresenter = activity.requestPresenter;
        // The presenter's result callback is pointed at the activity before the request is sent,
        // so the response is delivered there.
        requestPresenter.listener = activity;
        UpdateKycModel current = null;
        try {
            current = EotWalletApplication.getTransactionModel();
            // Transaction type 124 and the application id are set on the stored model. The id is
            // also sent separately as a request parameter below.
            current.setTransactionType(124);
            current.setApplicationId(EotWalletApplication.instance.getApplicationId());
        } catch (WalletException e) {
            e.printStackTrace();
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("applicationId", EotWalletApplication.instance.getApplicationId());
        requestPresenter.sendRequest(current, "rest/service/updateKyc", param);
    }

    @Override
    public void onError(Throwable e) {
        activity.hideProgressDialog();
        AppUtils.showAlertWithConfirm(activity, "Alert", e.getLocalizedMessage());
    }

    @Override
    public void onComplete() {
    }
}
