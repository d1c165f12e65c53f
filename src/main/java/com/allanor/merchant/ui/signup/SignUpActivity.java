/*
 * Runs a two-step self-onboarding sign-up: on creation it requests onboarding master data as
 * request type 107 and shows SignUpFragment. The sign-up button then swaps in
 * BasicDetailsFragment, fed with the KYC types from the loaded country data, and submit sends
 * self-onboarding as type 106. Responses arrive through the ResultCallback overloads. A 107
 * success replaces and saves the static country data, and a 106 success offers login now or later.
 * Failures open an error dialog whose retry and cancel choices depend on lastRequestType, so that
 * field must be set for every request sent.
 */
package com.allanor.merchant.ui.signup;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.MasterDataDao;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;
import app.crypto.error.WalletException;
import app.onboarding.ui.BasicDetailsFragment;
import app.onboarding.ui.FragmentClickListener;
import app.onboarding.ui.LoginRedirectListener;
import app.onboarding.ui.SignUpCancelListener;
import app.onboarding.ui.SignUpFragment;
import app.resources.MessageCatalog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.ContryDataModel;
import com.allanor.merchant.model.MasterData;

import java.util.HashMap;
import java.util.List;

public class SignUpActivity extends BaseActivity implements FragmentClickListener, ResultCallback,View.OnClickListener{

    /**
     * Assigned in onCreate; onBackPressed and the fragment swaps depend on it.
     */
    public FragmentManager fragmentManager;
    public int containerId;
    /**
     * Static, so master data loaded by one instance stays visible to later ones. Until a 107
     * response arrives it is a freshly constructed model.
     */
    public static ContryDataModel countryData = new ContryDataModel();
    /**
     * Holds the most recently shown dialog; the error dialog's buttons dismiss through this field.
     */
    public AlertDialog dialog;
    public WalletApiClient walletClient;
    /**
     * 107 means master data and 106 means submit; the error dialog reads it to choose what to
     * retry or whether to finish.
     */
    public int lastRequestType=0;
    /**
     * Time from elapsedRealtime of the last accepted fragment click, used for the one-second
     * debounce.
     */
    public long lastClickTime = 0;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        containerId = R.id.frame_container;
        ImageView iv =(ImageView) findViewById(R.id.iv_back_from_sign_up);
        iv.setOnClickListener(this);
        walletClient = new WalletApiClient();
        // The client must exist first, because loadMasterData registers this activity as its
        // listener and sends through it.
        loadMasterData();
        
        titleView=(TextView)findViewById(R.id.tv_title_bar);

        fragmentManager = getSupportFragmentManager();
        // Added without a back stack entry, so pressing back on step one finishes the activity.
        fragmentManager.beginTransaction().add(containerId, new SignUpFragment(),
                SignUpFragment.class.getName()).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the client's reference to this activity, which loadMasterData set as its listener.
        walletClient.listener = null;
    }

    @Override
    public void onBackPressed() {

        // Takes the first visible fragment as the current step.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        Fragment current = null;

        for (Fragment frag : fragmentList) {
            if (frag != null && frag.isVisible()) {
                current = frag;
                break;
            }
        }

        // Leaving the second step goes back to step one
        if(current instanceof BasicDetailsFragment){

            titleView.setText("1/2");
        }

        // Pops the BasicDetailsFragment transaction when one is on the back stack; otherwise the
        // activity finishes.
        super.onBackPressed();
    }

    @Override
    public void onFragmentViewClick(View view) {
        // Ignore clicks that follow the previous one within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Example: accepted click at 5000 ms, next at 5600 ms gives 600 < 1000, so it is dropped;
        // dropped clicks don't move the timestamp.
        lastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.btn_sign_up:
                titleView.setText("2/2");
                // Replace plus addToBackStack lets back restore SignUpFragment.
                fragmentManager.beginTransaction().replace(containerId, BasicDetailsFragment.newInstance
                        (countryData.getKycTypeList(), null),
                        BasicDetailsFragment.class.getName())
                        .addToBackStack(BasicDetailsFragment.class.getName()).commit();
                break;
            case R.id.btn_submit:
                hideKeyboard(this, findViewById(R.id.btn_submit).getWindowToken());
                uiHandler.post(new PostRunnable(this, this, getString(R.string.signing_up_txt)));
                // 106 is passed as the request type; lastRequestType is updated to match so a
                // failure retries the submit.
                walletClient.submitSelfOnboarding(this,106);
                lastRequestType = 106;
                break;
        }
    }


    @Override
    public void updateApplication(String jsonApplication, String basicCredentials) {
        hideProgressDialog();
        showUpdatePrompt(jsonApplication, basicCredentials);
    }

    /**
     * Shows a progress message, resets the shared transaction model to an empty ContryDataModel
     * and registers this activity as listener. It then sends a 107 request with an empty
     * applicationId and a wrapped session key to the master data endpoint.
     */
    public final void loadMasterData() {
        uiHandler.post(new PostRunnable(this, this, getString(R.string.loading_data_txt)));
        EotWalletApplication.setTransactionModel(new ContryDataModel());
        walletClient.listener = this;
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("applicationId", "");
        headerParams.put("wrappedTranEncKey", walletClient.wrapSessionKey());

        ContryDataModel bodyModel = new ContryDataModel();
        try {
            // If reading the shared model throws, the locally built empty model is used and the
            // request is still sent.
            bodyModel = EotWalletApplication.getTransactionModel();
        } catch (WalletException e) {
            e.printStackTrace();
        }
        walletClient.populateModel(bodyModel);
        bodyModel.setApplicationId("");
        bodyModel.setTransactionType(107);
        walletClient.sendRequest(bodyModel, "rest/service/selfOnboardMasterData", headerParams);
        lastRequestType = 107;
    }

    @Override
    public void onActionResult(ResultCallback.Status status, Exception e) {
        showErrorDialog(e.getMessage());
    }


    @Override
    public void onActionResult(ResultCallback.Status status, Object result) {
        hideProgressDialog();

        if (status == ResultCallback.Status.SUCCESS) {
            BaseModel modeNew = (BaseModel) result;
            // The transaction type tells which request this response answers.
            if (modeNew.getTransactionType() == 107) {
                final Object finalResult = result;
                // Assignment and saving run on the UI thread; a save failure is only logged, and
                // countryData still holds the new data.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countryData = (ContryDataModel) finalResult;
                        try {
                            MasterDataDao.saveMasterData(countryData);
                        } catch (WalletException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if(modeNew.getTransactionType() == 106) {
                // Not cancelable, so the user must pick login now or later.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage(R.string.you_can_login_now_txt);
                builder.setTitle(R.string.successful_txt);
                builder.setPositiveButton(R.string.login_now_txt, new LoginRedirectListener(this));
                builder.setNegativeButton(R.string.later_txt, new SignUpCancelListener(this));
                dialog = builder.create();
                dialog.show();
            }
        } else if (status == ResultCallback.Status.FAILED) {
            // Failure results are read as MasterData to get the server's message.
            MasterData responseModel = (MasterData) result;
            showErrorDialog(responseModel.getMessageDescription());
        }
    }

    /**
     * Hides any progress dialog before showing a non-cancelable error with retry and cancel.
     */
    public final void showErrorDialog(String message) {
        hideProgressDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setTitle(MessageCatalog.getMessage(811));
        builder.setPositiveButton(R.string.retry_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refers to the activity's field, which holds this dialog once it is assigned
                // below.
                SignUpActivity.this.dialog.dismiss();
                // Repeat whichever request failed last
                if (106 == lastRequestType) {
                    walletClient.submitSelfOnboarding(SignUpActivity.this, 106);
                } else {
                    // Any value other than 106, including the initial 0, reloads the master data.
                    loadMasterData();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SignUpActivity.this.dialog.dismiss();
                // Cancelling a failed submit keeps the form open, while cancelling a failed master
                // data load closes the activity.
                if (106 != lastRequestType) {
                    finish();
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onActionResult(Status status, String result) {
        // Only FAILED is handled; other statuses are ignored.
        if (status == Status.FAILED) {
            showErrorDialog(result);
        }
    }

    @Override
    public void onClick(View v) {
        
        // Only the back arrow is handled here, and it follows the same path as the system back
        // key.
        switch (v.getId()){
            case R.id.iv_back_from_sign_up:
                onBackPressed();
                break;
        }
    }
}
