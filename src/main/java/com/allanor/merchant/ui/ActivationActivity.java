/*
 * Runs the PIN screen for first activation, login, re-login and login or transaction PIN change
 * and reset. onCreate reads the stored application status and counts ApplicationProfile rows, then
 * showPinScreen chooses a CustomPINFragment configuration, or a fingerprint fragment, from that
 * status. Each listener method (proceedWith..., validateLoginPin) stores a request model with
 * EotWalletApplication.setCurrentModel and then calls the ActivateActions presenter. Results
 * return through the three ResultCallback.onActionResult overloads, which read the current model
 * and loginPinMode again to decide which dialog to show and whether to tell the fragment the PIN
 * succeeded or failed. onPinSuccess ends the flow by returning RESULT_OK to a re-login caller or
 * by opening the dashboard.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ActivateActions;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionRequest;
import app.dialog.DialogPlus;
import app.dialog.DialogClickListener;
import app.crypto.SecureChannel;
import app.crypto.StringCipher;
import app.crypto.error.WalletException;
import app.data.ApplicationProfileTable;
import app.log.AppLog;
import app.resources.MessageCatalog;
import app.common.AppUtils;
import app.data2.AppDatabase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.Activation;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.ChangePIN;
import com.allanor.merchant.model.ChangeTransactionPin;
import com.allanor.merchant.model.LoginDataModel;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.fragments.CustomPINFragment;
import com.allanor.merchant.ui.fragments.FingerPrintScanFragment;
import com.allanor.merchant.ui.fragments.WalletAbstractFragment;

import org.bouncycastle.util.encoders.Base64;

import java.util.HashMap;

/**
 * One instance both starts each request, as the PIN fragment's interaction listener, and receives
 * its outcome, as the presenter's ResultCallback.
 */
public class ActivationActivity extends BaseActivity
    implements CustomPINFragment.OnFragmentInteractionListener, ResultCallback {

    public String logTag = ActivationActivity.class.getName();
    /**
     * showPinScreen replaces this on every call; the success dialog in onActionResult(String)
     * works through this reference instead of looking the fragment up by tag.
     */
    public CustomPINFragment pinFragment = null;
    /**
     * Created in onCreate; onDestroy clears its listener field.
     */
    public ActivateActions presenter;
    /**
     * The my_prefs store; validateLoginPin reads its re_login flag.
     */
    public SharedPreferences prefs;
    /**
     * validateLoginPin sets this and the login PIN change and reset paths clear it; when it is
     * true, a SUCCESS string result goes straight to the fragment with no dialog.
     */
    public boolean loginPinMode = false;
    /**
     * Taken from the ReLoginRequest extra; onPinSuccess uses it to choose between returning
     * RESULT_OK and opening the dashboard.
     */
    public boolean reLoginRequested;

    /**
     * Falls back to "PayWallet" when no current model is set, and to "Authentication" for request
     * types without their own title. Only a NO_DATA WalletException is swallowed; any other
     * code is rethrown to the caller.
     */
    public final String getRequestTitle() throws WalletException {
        String title = "PayWallet";
        try {
            BaseModel model = EotWalletApplication.getCurrentModel();
            if (model != null) {
                int requestType = model.getRequestType();
                // Example: after proceedWithResetAppPin stores a model of type 70, the title is
                // "Reset PIN"; the 136 model from validateLoginPin falls to the default
                // "Authentication".
                switch (requestType) {
                    case 15:
                        title = "Change Login PIN";
                        break;

                    case 75:
                        title = "Reset Transaction PIN";
                        break;

                    case 70:
                        title = "Reset PIN";
                        break;

                    case 10:
                        title = "Login PIN";
                        break;

                    case 20:
                        title = "SUCCESSFUL";
                        break;

                    default:
                        title = "Authentication";
                        break;
                }
            }
        } catch (WalletException e) {
            if (!e.code.equals(WalletException.NO_DATA)) {
                throw e;
            }
        }
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Assigned ahead of super.onCreate, so the value is already in place while the base class
        // initialises.
        inactivityTimeoutEnabled = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activation);

        // onDestroy sets this back to true.
        EotWalletApplication.pinScreenClosed = false;

        presenter = new ActivateActions();
        prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        // The flag is kept for onPinSuccess, and an alert whose only button just dismisses it is
        // shown above the PIN screen.
        if (getIntent() != null && getIntent().hasExtra("ReLoginRequest")) {
            reLoginRequested = getIntent().getBooleanExtra("ReLoginRequest", false);
            AppUtils.showAlertWithPositive(this, MessageCatalog.getMessage(832),
                    "Your session is expired, please login again",
                    MessageCatalog.getMessage(3), new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            dialog.dismiss();
                        }
                    });
        }
        // Stays -1 if the status lookup throws, and showPinScreen treats -1 as a not-yet-activated
        // app, so activation starts.
        int appStatus = -1;
        try {
            appStatus = ApplicationProfileTable.getApplicationStatus();
        } catch (WalletException e) {
            e.printStackTrace();
            presenter.onFailure(e.getMessage());
        }

        // Count the stored application profile rows
        AppDatabase database = EotWalletApplication.database;
        Cursor cursor = null;
        int rowCount = 0;
        try {
            database.open();
            cursor = database.rawQuery("SELECT COUNT(*) as count FROM ApplicationProfile", null);
            if (cursor != null && cursor.moveToFirst()) {
                rowCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            rowCount = 0;
        } finally {
            // The cursor is closed before the database in finally, so both are released even when
            // the query or the read throws.
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        boolean rowExists = rowCount > 0;
        // With a profile row, the profile is loaded before the screen is chosen; a load failure is
        // only logged and the same status-based screen is still shown.
        if (rowExists) {
            try {
                presenter.loadProfileFromDb();
                Application application = Application.getInstance();
                SharedPreferences sharedPreferences = getSharedPreferences("STORAGE_FOR_DEVICE_ID", Context.MODE_PRIVATE);
                String deviceId = sharedPreferences.getString("DEVICE_ID", "");
                // An empty string is the default for a missing key, so only an id that was
                // actually stored replaces the singleton's device id.
                if (deviceId.length() > 0) {
                    application.setDeviceId(deviceId);
                }

                showPinScreen(appStatus);
            } catch (WalletException e) {
                e.printStackTrace();
                showPinScreen(appStatus);
            }
        }
        else {
            // Without a profile row, -1 forces the activation screen whatever status was read.
            showPinScreen(-1);
        }
    }

    @Override
    public void onDestroy() {
        EotWalletApplication.pinScreenClosed = true;
        if (presenter != null){
            presenter.listener = null;
        }
        super.onDestroy();
    }

    /**
     * Every PIN variant gets the launcher icon and 3 login attempts; appStatus chooses the input
     * length, the fragment type and whether to add or replace. The commit allows state loss, so it
     * does not throw when the activity state is already saved.
     */
    public void showPinScreen(int appStatus) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        pinFragment = CustomPINFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("image_id", R.mipmap.ic_launcher_new);
        bundle.putInt("login_attempts", 3);
        // Mapping: -1 gives type 1, 6 gives type 9, 1 gives type 2, 2 gives type 6, 3 or 4 gives
        // type 4 or the fingerprint fragment, and any other value gives type 4 with no input
        // length.
        switch (appStatus) {
            case -1:
            case 6:
                bundle.putInt("input_length", 4);
                // Example: showPinScreen(6), called after a confirmed PIN reset, gives type 9;
                // showPinScreen(-1) gives type 1.
                bundle.putInt("type", appStatus == -1 ? 1 : 9);
                pinFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.fragment_container, pinFragment, CustomPINFragment.TAG);

                // Only the -1 case starts activation at once, using the launching intent's
                // login_pin extra; this happens before the transaction holding the fragment is
                // committed.
                if (appStatus == -1) {
                    String activationPin = getIntent().getStringExtra("login_pin");
                    proceedWithActivation(activationPin);
                }
                break;

            case 1:
                AppLog.debug(logTag, "APP_STATUS_ACTIVATED");

                bundle.putInt("input_length", 4);
                bundle.putInt("type", 2);
                pinFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.fragment_container, pinFragment, CustomPINFragment.TAG);
                break;

            case 2:
                AppLog.debug(logTag, "APP_STATUS_LOGIN_PIN_CHANGED");

                bundle.putInt("input_length", 4);
                bundle.putInt("type", 6);
                pinFragment.setArguments(bundle);

                fragmentTransaction.add(R.id.fragment_container, pinFragment, CustomPINFragment.TAG);
                break;

            case 3:
            case 4:
                AppLog.debug(logTag, "APP_STATUS_TRANSACTION_PIN_CHANGED");

                // The fingerprint fragment is used only when the default preference is on and the
                // device runs API 23 or later. In that case pinFragment is still assigned but is
                // not added to the container.
                boolean fingerPrintEnabled = PreferenceManager.getDefaultSharedPreferences(ActivationActivity.this).getBoolean("use_fingerprint_to_authenticate_login", false);
                if ((fingerPrintEnabled) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    WalletAbstractFragment fragment = new FingerPrintScanFragment();
                    fragmentTransaction.add(R.id.fragment_container, fragment, FingerPrintScanFragment.TAG);
                }
                else {
                    bundle.putInt("input_length", 4);
                    bundle.putInt("type", 4);
                    pinFragment.setArguments(bundle);
                    // replace, unlike the other cases, first removes whatever is already in the
                    // container.
                    fragmentTransaction.replace(R.id.fragment_container, pinFragment, CustomPINFragment.TAG);
                }
                break;

            // No input_length is put here, so the fragment works without that argument.
            default:
                bundle.putInt("type", 4);
                pinFragment.setArguments(bundle);

                fragmentTransaction.add(R.id.fragment_container, pinFragment, CustomPINFragment.TAG);
                break;
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * activate receives only this callback, so the Activation holding the PIN is stored as the
     * current model before it is called. Any exception during setup or from activate is shown as a
     * long toast and does not propagate.
     */
    @Override
    public void proceedWithActivation(String activationPin) {
        try {
            String message = MessageCatalog.getMessage(14);
            uiHandler.post(new PostRunnable(this, this, message));
            Activation activation = new Activation();
            activation.setActivationPin(activationPin);
            EotWalletApplication.setCurrentModel(activation);
            presenter.activate(this);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Follows the same order as activation: progress message, then the model carrying the old and
     * new PIN, then the presenter call. Clearing loginPinMode makes a SUCCESS result show its
     * dialog instead of passing straight through.
     */
    @Override
    public void proceedWithChangeAppPin(String aOldPin, String aNewPin) {
        String message = MessageCatalog.getMessage(92);
        uiHandler.post(new PostRunnable(this, this, message));
        EotWalletApplication.setCurrentModel(new ChangePIN(aOldPin, aNewPin));
        loginPinMode = false;
        presenter.changePin(this);
    }

    /**
     * Nothing is sent until the user confirms. Only the positive button stores a
     * TransactionBaseModel built with 70, the request type that onActionResult(String) checks to
     * reopen the PIN screen in status 6; other buttons are ignored by this listener.
     */
    @Override
    public void proceedWithResetAppPin() {
        String title = MessageCatalog.getMessage(138);
        AppUtils.showAlertWithTwoButtons(this, title, MessageCatalog.getMessage(161), MessageCatalog.getMessage(3),
                MessageCatalog.getMessage(10), new DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.positive_btn) {
                            dialog.dismiss();
                            String message = MessageCatalog.getMessage(138);
                            showProgress(ActivationActivity.this, message);
                            EotWalletApplication.setCurrentModel(new TransactionBaseModel(70));
                            loginPinMode = false;
                            presenter.resetPin(ActivationActivity.this);
                        }
                    }
                });
    }

    /**
     * loginPinMode is not changed here, so onActionResult(String) uses whatever value it already
     * holds.
     */
    @Override
    public void proceedWithChangeTransactionPin(String mOldTxpnPin, String mTxnPin) {
        String message = MessageCatalog.getMessage(95);
        uiHandler.post(new PostRunnable(this, this, message));
        EotWalletApplication.setCurrentModel(new ChangeTransactionPin(mOldTxpnPin, mTxnPin));
        presenter.changeTransactionPin(this);
    }

    /**
     * When re_login is unset, the PIN is accepted locally: SUCCESS is reported at once, and
     * because loginPinMode is true, onActionResult(String) hands it straight to the fragment.
     */
    @Override
    public void validateLoginPin(String loginPin) {
        loginPinMode = true;
        boolean relogin = prefs.getBoolean("re_login", false);
        // With re_login set, a model of request and transaction type 136 is sent to rest/relogin;
        // its LoginDataModel reply is handled in onActionResult(Status, Object).
        if (relogin) {
            String message = getString(R.string.authenticating_txt);
            uiHandler.post(new PostRunnable(this, this, message));
            Activation activation = new Activation();
            activation.setActivationPin(loginPin);
            activation.setRequestType(136);
            activation.setApplicationId(EotWalletApplication.instance.getApplicationId());
            EotWalletApplication.setCurrentModel(activation);

            TransactionRequest transactionRequest = presenter;
            // The listener is set here because this path calls sendRequest directly rather than a
            // presenter action that takes a callback.
            transactionRequest.listener = this;
            try {
                // Reads back the model just stored; only the secure channel's hex digest of the
                // PIN goes into the outgoing model.
                Activation  baseModel = EotWalletApplication.getCurrentModel();
                TransactionBaseModel transactionBaseModel = new TransactionBaseModel();

                transactionRequest.populateModel(transactionBaseModel);
                transactionBaseModel.setTransactionType(136);
                transactionBaseModel.setActivationPIN(EotWalletApplication.instance.secureChannel.digestHex(baseModel.getActivationPin()));

                HashMap<String, String> request = new HashMap<String, String>();
                request.put("identificationNumber", EotWalletApplication.instance.getIdentificationNumber());

                SecureChannel secureChannel = EotWalletApplication.instance.secureChannel;

                // Keys A and B are regenerated before each relogin, and the output of rsaEncrypt
                // is sent Base64-encoded under wrappedTranEncKey.
                if (secureChannel != null) {
                    secureChannel.generateKeyA();
                    secureChannel.generateKeyB();
                }
                byte[] wrappedTranEncKey = EotWalletApplication.instance.secureChannel.rsaEncrypt();
                String keyEncodedStr = new String(Base64.encode(wrappedTranEncKey));
                request.put("wrappedTranEncKey", keyEncodedStr);

                transactionRequest.sendRequest(transactionBaseModel, "rest/relogin", request);
            } catch (final WalletException e) {
                e.printStackTrace();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onActionResult(Status.EXCEPTION, e);
                    }
                });
            }
        } else {
            presenter.listener = this;
            onActionResult(Status.SUCCESS, "");
        }
    }

    /**
     * Posted with runOnUiThread so it can be called from any thread. FAILED and EXCEPTION both
     * reset the PIN entry and toast the message, long for FAILED and short for EXCEPTION; any
     * other status only hides the progress dialog.
     */
    @Override
    public void onActionResult(final Status status, final Exception ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                if(status == Status.FAILED) {
                    Toast.makeText(ActivationActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                    CustomPINFragment customPINFragment = (CustomPINFragment) getSupportFragmentManager().findFragmentByTag(CustomPINFragment.TAG);
                    customPINFragment.onOldPinInvalid();
                } else if (status == Status.EXCEPTION) {
                    CustomPINFragment customPINFragment = (CustomPINFragment) getSupportFragmentManager().findFragmentByTag(CustomPINFragment.TAG);
                    customPINFragment.onOldPinInvalid();
                    Toast.makeText(ActivationActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Expects a LoginDataModel and acts only on transaction type 136, the relogin reply. Unlike
     * the other overloads, it runs on the calling thread without posting to the UI thread.
     */
    @Override
    public void onActionResult(final Status status, final Object object ) {
        hideProgressDialog();
        LoginDataModel loginModel = (LoginDataModel) object;
        int typeMomery = loginModel.getTransactionType();
        switch (typeMomery) {
            case 136:
                CustomPINFragment customPINFragment = (CustomPINFragment) getSupportFragmentManager().findFragmentByTag(CustomPINFragment.TAG);
                Toast.makeText(ActivationActivity.this, loginModel.getMessageDescription(), Toast.LENGTH_SHORT).show();
                if (status == Status.SUCCESS) {
                    // A SUCCESS reply with an empty application id only shows a toast; the
                    // fragment is told neither success nor failure.
                    if(!loginModel.getApplicationId().isEmpty()) {
                        try {
                            Activation baseModel = EotWalletApplication.getCurrentModel();
                            String token = baseModel.getActivationPin();

                            EotWalletApplication.userType = loginModel.getUserType();
                            // Agent code, application id and customer name are stored encrypted
                            // with StringCipher, while mobile number and user type are stored as
                            // plain strings; apply writes in the background.
                            SharedPreferences.Editor editor = getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
                            editor.putString("agent_code", StringCipher.encryptString(loginModel.getAgentCode()));
                            editor.putString("user_mob", loginModel.getMobileNumber());
                            editor.putString("options_type", loginModel.getUserType() + "");
                            editor.putString("my_app_id", StringCipher.encryptString(loginModel.getApplicationId()));
                            editor.putString("customer_name", StringCipher.encryptString(loginModel.getCustomerName()));
                            editor.apply();

                            // saveActivationPin receives the PIN as typed, read back from the
                            // current Activation; only the request carried the digest.
                            presenter.saveActivationPin(token);
                        } catch (WalletException e) {
                            e.printStackTrace();
                            Toast.makeText(ActivationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            if (customPINFragment != null)
                                customPINFragment.onPinCodeFailure();
                            // Leaves the switch so that a failed save never reaches
                            // onPinCodeSucceed.
                            break;
                        }

                        // onPinCodeSucceed goes on through onPinSuccess: back to a re-login
                        // caller, else to the dashboard.
                        if (customPINFragment != null)
                            customPINFragment.onPinCodeSucceed();
                    } else {
                        Toast.makeText(ActivationActivity.this, "No application id from server", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (customPINFragment != null)
                        customPINFragment.onPinCodeFailure();

                    // Application status 80 in a failed reply also signs the user out through the
                    // fragment.
                    int mERRORCODE = loginModel.getApplicationStatus();
                    if(mERRORCODE == 80) {
                        if(customPINFragment != null) {
                            customPINFragment.onSignOut();
                        }
                    }
                }
                break;
        }

    }

    /**
     * Runs on the calling thread. A WalletException from getRequestTitle ends in a confirm alert,
     * which is itself titled through getRequestTitle; if that fails as well, the error is only
     * logged.
     */
    @Override
    public void onActionResult(Status status, String response) {
        hideProgressDialog();
        try {
            if (status == Status.SUCCESS) {
                if (loginPinMode) { //This allows to pass user to pin screen without any alert dialog.
                    CustomPINFragment customPINFragment = (CustomPINFragment) getSupportFragmentManager().findFragmentByTag(CustomPINFragment.TAG);
                    customPINFragment.onPinCodeSucceed();
                    return;
                }
                // Example: after proceedWithResetAppPin (type 70), OK removes the old fragment and
                // calls showPinScreen(6), which shows a type 9 fragment; for any other type, OK
                // completes the current fragment.
                DialogClickListener dialogClickListener = new DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.positive_btn) {
                            dialog.dismiss();
                            try {
                                BaseModel model = EotWalletApplication.getCurrentModel();
                                if (model != null && model.getRequestType() == 70) {
                                    // The old fragment is removed in its own committed transaction
                                    // before showPinScreen adds the new one, so only the new one
                                    // stays in the container.
                                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.remove(pinFragment);
                                    fragmentTransaction.commit();
                                    showPinScreen(6);
                                } else {
                                    pinFragment.onPinCodeSucceed();
                                }
                            } catch (WalletException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                pinFragment.getmType();
                AppUtils.showAlertWithPositive(this, getRequestTitle(), response, MessageCatalog.getMessage(3), dialogClickListener);
            }
            else {
                // On failure, the fragment is told the PIN failed only after the user presses OK.
                DialogClickListener dialogClickListener = new DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.positive_btn) {
                            dialog.dismiss();
                            CustomPINFragment customPINFragment = (CustomPINFragment) getSupportFragmentManager().findFragmentByTag(CustomPINFragment.TAG);
                            customPINFragment.onPinCodeFailure();
                        }
                    }
                };
                AppUtils.showAlertWithPositive(this, getRequestTitle(),
                        response, MessageCatalog.getMessage(3), dialogClickListener);
            }
        } catch (WalletException e) {
            e.printStackTrace();
            try {
                AppUtils.showAlertWithConfirm(this, getRequestTitle(), e.getMessage());
            } catch (WalletException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void updateApplication(String key, String content) {
        showUpdatePrompt(key,content);
    }

    /**
     * Re-login callers get RESULT_OK and this activity just finishes. Otherwise the dashboard
     * starts with CLEAR_TOP, so an existing instance in the task is brought forward and the
     * activities above it are cleared. The pin argument is not used.
     */
    @Override
    public void onPinSuccess(String pin) {
        try {
            if (reLoginRequested) {
                setResult(RESULT_OK);
            } else {
                Intent intent = new Intent(this, DashboardTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed attempt causes no action in this activity.
     */
    @Override
    public void onPinFailure(int attempts) {
    }


}
