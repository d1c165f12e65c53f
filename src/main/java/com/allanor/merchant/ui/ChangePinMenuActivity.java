/*
 * Hosts the merchant app's PIN flows: changing the app PIN or the transaction PIN, activation, a
 * local login-PIN check, and a confirm-then-request path used when the launch type is 8. The
 * CustomPINFragment collects the digits and calls back through OnFragmentInteractionListener. Each
 * proceed method stores a request model in EotWalletApplication and then calls the matching
 * ActivateActions method, with this activity as the ResultCallback. Results return through the
 * onActionResult overloads, which hide the progress dialog and show an alert titled by
 * getRequestMessage, which reads that same stored model. The pinValidated flag decides whether a
 * success goes to the fragment or is shown as a dialog.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ActivateActions;
import app.wallet.remote.ResultCallback;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.crypto.error.WalletException;
import app.resources.MessageCatalog;
import app.common.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.Activation;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.ChangePIN;
import com.allanor.merchant.model.ChangeTransactionPin;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.fragments.CustomPINFragment;

/**
 * Serves both as the PIN fragment's listener and as the presenter's result callback, so every
 * request started here reports back to this same instance.
 */
public class ChangePinMenuActivity extends BaseActivity implements CustomPINFragment.OnFragmentInteractionListener, ResultCallback {

    public static final int TYPE_NONE = 0;
    public ActivateActions pinPresenter;
    /**
     * Launch mode taken from the intent's "type" extra. The value 8 selects the confirmation
     * dialog instead of the PIN screen, and any other value is handed to the PIN fragment.
     */
    public int type = 3;
    /**
     * Set by validateLoginPin and cleared by proceedWithChangeAppPin; the String result handler
     * reads it to decide where a SUCCESS goes.
     */
    public boolean pinValidated = false;

    /** Dialog title matching the type of the pending request. */
    public final String getRequestMessage() throws WalletException {
        // Default title when no model is stored or its request type is not 15, 20 or 75. For
        // example, a stored model of type 20 yields entry 95, while type 30 keeps 145.
        String message = MessageCatalog.getMessage(145);
        try {
            BaseModel baseModel = EotWalletApplication.getRequestModel();
            if (baseModel != null) {
                switch (baseModel.getRequestType()) {
                    case 15:
                        message = MessageCatalog.getMessage(92);
                        break;
                    case 20:
                        message = MessageCatalog.getMessage(95);
                        break;
                    case 75:
                        message = MessageCatalog.getMessage(318);
                        break;

                }
            }
        } catch (WalletException wex) {
            wex.printStackTrace();
            // A WalletException with code NO_DATA is treated as having no model, so the default
            // title is returned. Any other code is rethrown to the onActionResult handlers, which
            // catch it.
            if (!wex.code.equals(WalletException.NO_DATA)) {
                throw wex;
            }
        }

        return message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);

        pinPresenter = new ActivateActions();

        Intent intent = getIntent();
        // The default 3 matches the field initializer, so a launch without the extra behaves as
        // type 3.
        type = intent.getIntExtra("type", 3);

        // Any type other than 8 opens the PIN fragment at once and passes the type through. Type 8
        // first asks for confirmation and adds a PIN fragment only after that request succeeds, in
        // the String onActionResult.
        if (type != 8) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = CustomPINFragment.newInstance();
            Bundle bundle = new Bundle();
            // Arguments give a 4-digit PIN and 3 allowed attempts. The tag is how the result
            // handlers find this fragment again.
            bundle.putInt("input_length", 4);
            bundle.putInt("image_id", R.mipmap.ic_launcher_new);
            bundle.putInt("login_attempts", 3);
            bundle.putInt("type", type);
            fragment.setArguments(bundle);
            transaction.add(R.id.fragment_container, fragment, CustomPINFragment.TAG);
            transaction.commit();
        } else {

            DialogClickListener dialogClickListener = new DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    switch (view.getId()) {
                        // This button closes the dialog and the activity without sending any
                        // request.
                        case R.id.amount_label: {
                            dialog.dismiss();
                            finish();
                            break;
                        }
                        case R.id.positive_btn: {
                            dialog.dismiss();
                            // Confirming starts the request that proceedWithOpenShift tags with
                            // type 75.
                            proceedWithOpenShift();
                        }
                    }
                }
            };

            AppUtils.showAlertWithTwoButtons(this, MessageCatalog.getMessage(318),
                    MessageCatalog.getMessage(320), MessageCatalog.getMessage(3), MessageCatalog.getMessage(10),
                    dialogClickListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pinPresenter != null) {
            // Drops the listener reference that validateLoginPin points at this activity, so the
            // presenter no longer holds it after destruction.
            pinPresenter.listener = null;
        }
    }

    private void proceedWithOpenShift() {
        // Type 75 is what getRequestMessage (title 318) and the success dialog check to recognise
        // this request, so the model must be stored before resetPin is called.
        EotWalletApplication.setRequestModel(new TransactionBaseModel(75));
        pinPresenter.resetPin(this);
    }

    @Override
    public void proceedWithActivation(String appPin) {
        try {
            Activation activateRequest = new Activation();
            activateRequest.setActivationPin(appPin);
            EotWalletApplication.setRequestModel(activateRequest);
            pinPresenter.activate(this);
        } catch (Exception ex) {
            // Any exception while building or sending the request is shown as an alert with its
            // message instead of leaving the screen.
            AppUtils.showAlertWithConfirm(this, MessageCatalog.getMessage(139), ex.getMessage());
        }
    }

    @Override
    public void proceedWithResetAppPin() {

    }

    @Override
    public void proceedWithChangeAppPin(String oldPin, String newPin) {
        String message = MessageCatalog.getMessage(92);
        // The title is posted through uiHandler before the request is sent, and the result
        // handlers later call hideProgressDialog.
        uiHandler.post(new PostRunnable(this, this, message));
        EotWalletApplication.setRequestModel(new ChangePIN(oldPin, newPin));
        // Cleared so that a SUCCESS result shows a confirmation dialog instead of being passed to
        // the fragment as a login check.
        pinValidated = false;
        pinPresenter.changePin(this);
    }

    @Override
    public void proceedWithChangeTransactionPin(String oldPin, String newPin) {
        String message = MessageCatalog.getMessage(95);
        uiHandler.post(new PostRunnable(this, this, message));
        EotWalletApplication.setRequestModel(new ChangeTransactionPin(oldPin, newPin));
        ActivateActions actions = pinPresenter;
        actions.changeTransactionPin(this);
    }

    @Override
    public void validateLoginPin(String appPin) {
        pinValidated = true;
        pinPresenter.listener = this;
        // No request is sent here. The "" argument is a String, so the String overload is chosen,
        // and with pinValidated true it goes straight to the fragment's onPinCodeSucceed.
        onActionResult(Status.SUCCESS, "");
    }

    @Override
    public void updateApplication(String currentVersion, String updatedVersion) {
        showUpdatePrompt(currentVersion, updatedVersion);
    }

    @Override
    public void onActionResult(Status status, Object data) {

    }

    @Override
    public void onActionResult(Status status, Exception ex) {
        DialogClickListener dialogClickListener = null;
        String title;
        String message;
        String buttonName;

        hideProgressDialog();

        try {
            // FAILED and EXCEPTION get the same handling. Any other status only hides the progress
            // dialog.
            if (status == Status.FAILED) {
                dialogClickListener = new DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.positive_btn: {
                                dialog.dismiss();
                                CustomPINFragment pinFragment = (CustomPINFragment) getSupportFragmentManager().findFragmentByTag(CustomPINFragment.TAG);
                                // Hands the rejection back to the PIN fragment, looked up by its
                                // tag.
                                pinFragment.onOldPinInvalid();
                                break;
                            }

                        }
                    }
                };
                title = getRequestMessage();
                message = ex.getMessage();
                buttonName = MessageCatalog.getMessage(3);
                AppUtils.showAlertWithPositive(this, title, message, buttonName, dialogClickListener);
            } else if (status == Status.EXCEPTION) {
                dialogClickListener = new DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.positive_btn: {
                                dialog.dismiss();
                                CustomPINFragment pinFragment = (CustomPINFragment) getSupportFragmentManager().findFragmentByTag(CustomPINFragment.TAG);
                                pinFragment.onOldPinInvalid();
                                break;
                            }

                        }
                    }
                };
                title = getRequestMessage();
                message = ex.getMessage();
                buttonName = MessageCatalog.getMessage(3);
                AppUtils.showAlertWithPositive(this, title, message, buttonName, dialogClickListener);
            }

        } catch (WalletException wex) {
            // Reached when getRequestMessage rethrows. The fallback alert calls it again, and a
            // second failure is only logged, so no alert appears.
            wex.printStackTrace();
            try {
                AppUtils.showAlertWithConfirm(this, getRequestMessage(), wex.getMessage());
            } catch (WalletException ex1) {
                ex1.printStackTrace();
            }
        }
    }

    @Override
    public void onActionResult(Status status, String successMessage) {
        String message = successMessage;
        String buttonName;
        DialogClickListener dialogClickListener = null;

        hideProgressDialog();

        try {
            if (status == Status.SUCCESS) {
                // True only after validateLoginPin, in which case the fragment handles the success
                // itself with no dialog.
                if (pinValidated) {
                    CustomPINFragment pinFragment = (CustomPINFragment) getSupportFragmentManager().findFragmentByTag(CustomPINFragment.TAG);
                    pinFragment.onPinCodeSucceed();
                } else {
                    dialogClickListener = new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            switch (view.getId()) {
                                case R.id.positive_btn: {
                                    dialog.dismiss();
                                    try {
                                        BaseModel model = EotWalletApplication.getRequestModel();
                                        // The model is read when the button is tapped, so it
                                        // reflects the last stored request. Type 75 from
                                        // proceedWithOpenShift adds the PIN fragment in mode 5,
                                        // and anything else reports status 4 and closes the
                                        // activity.
                                        if (model != null && model.getRequestType() == 75) {
                                            // Shift open succeeded: show the PIN screen
                                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                            Fragment fragment = CustomPINFragment.newInstance();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("input_length", 4);
                                            bundle.putInt("image_id", R.mipmap.ic_launcher_new);
                                            bundle.putInt("login_attempts", 3);
                                            bundle.putInt("type", 5);
                                            fragment.setArguments(bundle);
                                            transaction.add(R.id.fragment_container, fragment, CustomPINFragment.TAG);
                                            transaction.commit();
                                        } else {
                                            pinPresenter.updateApplicationStatus(4);
                                            finish();
                                        }
                                    } catch (WalletException ex) {
                                        ex.printStackTrace();
                                    }
                                    break;
                                }

                            }
                        }
                    };
                    buttonName = MessageCatalog.getMessage(3);
                    AppUtils.showAlertWithPositive(this, getRequestMessage(), message, buttonName, dialogClickListener);
                }
            } else {
                // Any non-SUCCESS status shows the message as plain text and tells the fragment
                // the PIN was rejected.
                AppUtils.showAlertWithConfirm(this, getRequestMessage(), message);
                CustomPINFragment pinFragment = (CustomPINFragment) getSupportFragmentManager().findFragmentByTag(CustomPINFragment.TAG);
                pinFragment.onOldPinInvalid();
            }
        } catch (final WalletException wex) {
            // As in the Exception overload: a rethrow from getRequestMessage gets one fallback
            // alert, and a second failure is only logged.
            wex.printStackTrace();
            try {
                AppUtils.showAlertWithConfirm(this, getRequestMessage(), wex.getMessage());
            } catch (WalletException ex1) {
                ex1.printStackTrace();
            }
        }
    }

    @Override
    public void onPinFailure(int currentLength) {
        // Shows catalog entry 812 as the title with a fixed body text; the activity stays open.
        AppUtils.showAlertWithConfirm(this, MessageCatalog.getMessage(812), "Validation Error");
    }

    @Override
    public void onPinSuccess(String pin) {
        DialogClickListener dialogClickListener = new DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                switch (view.getId()) {
                    case R.id.positive_btn: {
                        dialog.dismiss();
                        finish();
                        break;
                    }

                }
            }
        };

        // The alert's only button dismisses the dialog and finishes the activity.
        AppUtils.showAlertWithPositive(this, MessageCatalog.getMessage(139), MessageCatalog.getMessage(140), MessageCatalog.getMessage(3), dialogClickListener);
    }
}
