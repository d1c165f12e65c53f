/*
 * Drives a numeric PIN pad screen for login, activation and changing the login or transaction PIN,
 * and picks its flow from the type passed in the arguments bundle. Key presses build mPinCode
 * until it reaches mInputLength. onPinCodeInput then either hands the PIN to the host activity
 * through OnFragmentInteractionListener or moves through a current, new and confirm sequence kept
 * in mOldPinCode, mNewPinCode and loginPINValidated. The host reports the outcome by calling
 * onPinCodeSucceed, onPinCodeFailure or onOldPinInvalid, which advance or reset that same state.
 * Activation goes on to change the login PIN and then the transaction PIN before the dashboard
 * opens, and sign-out wipes the stored profile and preferences.
 */
package com.allanor.merchant.ui.fragments;

import app.data2.AppDatabase;
import app.common.AppUtils;
import app.crypto.error.WalletException;
import app.data.ApplicationProfileTable;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.documents.KeyboardKey;
import app.util.format.AmountFormatter;
import app.wallet.remote.ActivateActions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.ui.DashboardTabActivity;
import com.allanor.merchant.ui.HelpDeskActivity;
import com.allanor.merchant.ui.SplashActivity;
import com.allanor.merchant.ui.listners.KeyboardButtonClickedListener;
import com.allanor.merchant.ui.views.KeyboardView;
import com.allanor.merchant.ui.views.PinCodeRoundView;

/**
 * The hosting activity must implement OnFragmentInteractionListener, which onAttach enforces.
 * mListener is null after onDetach, so the methods that call it must only run while the fragment
 * is attached.
 */
public class CustomPINFragment extends WalletAbstractFragment implements KeyboardButtonClickedListener, View.OnClickListener
{
    /**
     * Flow type codes read from EXTRA_TYPE. mType can change during a flow: ACTIVATION and
     * REACTIVATION become CHANGE_LOGIN_PIN, and CHANGE_LOGIN_PIN becomes CHANGE_TXN_PIN once the
     * host confirms each step.
     */
    public static final int LOGIN = 4;
    public static final int ACTIVATION = 1;
    public static final int REACTIVATION = 9;
    public static final int CHANGE_LOGIN_PIN = 2;
    public static final int CHANGE_TXN_PIN = 6;
    public static final int CHANGE_LOGIN_PIN_FROM_MENU = 3;
    public static final int CHANGE_TXN_PIN_FROM_MENU = 5;

    public static final int RESET_LOGIN_PIN = 7;
    public static final int RESET_TXN_PIN = 8;

    public static final String TAG = CustomPINFragment.class.getName();
    public static final String EXTRA_IMAGE_ID = "image_id";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_INPUT_LENGTH = "input_length";
    public static final String EXTRA_LOGIN_ATTEMPTS = "login_attempts";
    public static final String EXTRA_FROM_FP_AUTH = "comin_from_fp_authentication_screen";

    public static final int DEFAULT_PIN_LOGIN_ATTEMPTS = 3;
    public static final int TXN_PIN_LENGTH = 4;
    public static final int DEFAULT_PIN_LENGTH = 4;
    public Application application;
    public int LOGO_ID = -1;
    public int mType = LOGIN;
    public PinCodeRoundView mPinCodeRoundView;
    public KeyboardView mKeyboardView;
    public TextView mStepTextView;
    /**
     * Number of digits that completes an entry. The transaction PIN steps set it to
     * TXN_PIN_LENGTH.
     */
    public int mInputLength = DEFAULT_PIN_LENGTH;
    /**
     * Value handed to onPinFailure before it is incremented; onPinCodeSuccess sets it back to 1.
     */
    public int mAttempts = DEFAULT_PIN_LOGIN_ATTEMPTS;
    public int mAttemptsTried = 1;
    public String mPinCode;
    /**
     * Set once a full entry has been passed to onPinCodeInput, so onKeyboardClick and
     * onRippleAnimationEnd do not both submit the same entry; setPinCode clears it.
     */
    private boolean mPinSubmitted = false;
    public String mOldPinCode;
    public String mNewPinCode;
    /**
     * In the login PIN change flow this is true once the current PIN has been captured and the new
     * one is expected. getStepText also reads it to choose between the current and new prompts for
     * both PIN kinds.
     */
    public boolean loginPINValidated = false;
    /**
     * Taken from the starting type in onViewCreated, so it stays true after mType moves from
     * REACTIVATION to CHANGE_LOGIN_PIN. It makes a finished login PIN change go straight to the
     * dashboard instead of on to the transaction PIN.
     */
    public boolean isReactivation = false;

    private OnFragmentInteractionListener mListener;
    private SharedPreferences sharedPreferences;
    private TextView tv_sign_out;
    private ImageView iv_back_from_pin;
    private TextView tv_customer_care;

    @Override
    public void onKeyboardClick(KeyboardKey keyboardKey) {
        String pinCode;

        // Keys are accepted only while the entry is shorter than mInputLength, so once it is full
        // every key, delete included, is ignored until setPinCode shortens it. With mInputLength 4
        // and mPinCode "123", pressing 7 gives "1237", which is submitted at once.
        if (mPinCode.length() < mInputLength) {
            // -1 is the delete key
            if (keyboardKey.value == -1) {
                // Delete on an empty entry keeps it empty instead of calling substring with a
                // negative end.
                if (!mPinCode.isEmpty()) {
                    pinCode = mPinCode.substring(0, mPinCode.length() - 1);
                } else {
                    pinCode = "";
                }
            } else {
                pinCode = mPinCode + keyboardKey.value;
            }

            // setPinCode clears mPinSubmitted, so the flag has to be set after this call, not
            // before it.
            setPinCode(pinCode);

            if (mPinCode.length() == mInputLength) {
                mPinSubmitted = true;
                onPinCodeInput();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onPinCodeSucceed() {

        EotWalletApplication.instance.getResources();

        // Runs when the host reports that the last submitted PIN was accepted; what happens next
        // depends on the current mType.
        switch (mType) {

            case LOGIN: {
                onPinCodeSuccess();
                break;
            }
            // Activation is done, and the same screen carries on into setting the login PIN. It
            // starts at the current PIN prompt because loginPINValidated is still false.
            case ACTIVATION: {
                setPinCode("");
                mType = CHANGE_LOGIN_PIN;
                setStepText();
                break;
            }
            case REACTIVATION: {
                setPinCode("");
                mType = CHANGE_LOGIN_PIN;
                setStepText();
                break;
            }
            case CHANGE_LOGIN_PIN_FROM_MENU:
            case CHANGE_LOGIN_PIN: {
                // onPinCodeInput normally sets loginPINValidated before the host confirms, so this
                // branch runs only when success arrives at the first stage. It then records the
                // entry as the current PIN and moves to the new PIN prompt.
                if (!loginPINValidated) {
                    loginPINValidated = true;
                    mOldPinCode = mPinCode;
                    setStepText();
                    setPinCode("");
                    return;
                } else {
                    // After a confirmed login PIN change, a non-reactivation onboarding flow
                    // continues to the transaction PIN, a flow started from the menu closes its
                    // activity, and reactivation ends at the dashboard.
                    if (!isReactivation) {
                        if (mType == CHANGE_LOGIN_PIN) {
                            // login PIN is set, continue with the transaction PIN
                            mOldPinCode = null;
                            mNewPinCode = null;
                            loginPINValidated = false;
                            setPinCode("");
                            // Type, accepted length and dot count change together, so the round
                            // view always shows as many dots as onKeyboardClick will accept.
                            mType = CHANGE_TXN_PIN;
                            mInputLength = TXN_PIN_LENGTH;
                            mPinCodeRoundView.setPinLength(TXN_PIN_LENGTH);
                            setStepText();
                        } else {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                    } else {
                        // like the activation branch on its way to the dashboard: the next start
                        // asks for the login PIN
                        try {
                            // A failed status update is only logged and the dashboard still opens.
                            // finishAffinity then closes the task's activities below it, so back
                            // does not return to the PIN screens.
                            new ActivateActions().updateApplicationStatus(4);
                        } catch (WalletException e) {
                            e.printStackTrace();
                        }
                        Intent appHomePage = new Intent(getActivity(), DashboardTabActivity.class);
                        if (getActivity() != null) {
                            getActivity().startActivity(appHomePage);
                            getActivity().finishAffinity();
                        }
                    }
                }
                break;
            }
            case CHANGE_TXN_PIN_FROM_MENU:
            case CHANGE_TXN_PIN: {
                // Only the onboarding transaction PIN step records the application status; the
                // menu variant just closes its activity.
                if (mType == CHANGE_TXN_PIN) {
                    try {

                        ContentValues values = new ContentValues();
                        values.put("application_status", 4);
                        // The status goes into ApplicationProfile: a row is inserted when no
                        // profile exists yet, and otherwise the table is updated with no where
                        // clause.
                        if (!ApplicationProfileTable.hasProfile()) {
                            EotWalletApplication.database.insert("ApplicationProfile", null, values);
                        } else {
                            EotWalletApplication.database.update("ApplicationProfile", values, null, null);
                        }
                        goToDashBoard();
                    } catch (WalletException e) {
                        e.printStackTrace();
                        goToDashBoard();
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                break;
            }
        }
    }

    public void onSignOut()
    {

        // Each cleanup step catches its own WalletException, so a failing status update or delete
        // does not stop the later steps. The order is: set status -1, delete profile rows, clear
        // master tables, empty "my_prefs", then open the splash screen with CLEAR_TOP.
        ActivateActions activateActions = new ActivateActions();
        try {
            activateActions.updateApplicationStatus(-1);
        } catch (WalletException e) {
            e.printStackTrace();
        }
        try {
            EotWalletApplication.database.delete("ApplicationProfile", null, null);
        } catch (WalletException e) {
            e.printStackTrace();
        }
        activateActions.clearMasterTables();

        if (getActivity() != null) {
            getActivity().getSharedPreferences("my_prefs",
                    Context.MODE_PRIVATE).edit().clear().apply();
        }

        Intent splashIntent = new Intent(getActivity(), SplashActivity.class);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(splashIntent);
        getActivity().finish();
    }
    private void changeSyncStatus() {
        // Expects sharedPreferences to be set; goToDashBoard loads it first for the case where
        // onCreate ran without an activity.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_force_sync_required",true);
        editor.apply();
    }


    private void goToDashBoard() {

        // Sets the forced sync flag before starting the dashboard, then finishes the host activity
        // after the start call.
        if(sharedPreferences == null) {
            sharedPreferences = getActivity().getSharedPreferences("my_prefs",
                    Context.MODE_PRIVATE);
        }
        changeSyncStatus();
        Intent appHomePage = new Intent(getActivity(), DashboardTabActivity.class);
        appHomePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (getActivity() != null) {
            getActivity().startActivity(appHomePage);
            getActivity().finish();
        }
    }

    private void initLayoutAttributes() {
        Bundle bundle = getArguments();
        // Missing keys fall back to the defaults. LOGO_ID becomes 0 when a bundle exists without
        // EXTRA_IMAGE_ID, but stays -1 when there is no bundle at all.
        if (bundle != null) {
            mType = bundle.getInt(EXTRA_TYPE, LOGIN);
            mInputLength = bundle.getInt(EXTRA_INPUT_LENGTH, DEFAULT_PIN_LENGTH);
            LOGO_ID = bundle.getInt(EXTRA_IMAGE_ID, 0);
            mAttempts = bundle.getInt(EXTRA_LOGIN_ATTEMPTS, DEFAULT_PIN_LOGIN_ATTEMPTS);
        }
    }

    public static CustomPINFragment newInstance() {
        // The fragment gets no arguments, so it runs as LOGIN with a four digit PIN unless
        // arguments are supplied before onCreate.
        CustomPINFragment pinFrag = new CustomPINFragment();
        return pinFrag;
    }

    private void runKeyPadAnim() {
        // This Thread object is never started; it is only handed to runOnUiThread as a Runnable,
        // so its body runs on the UI thread where views may be changed. It clears the entry
        // directly instead of through setPinCode, so mPinSubmitted keeps its value.
        Thread thread = new Thread() {
            @Override
            public void run() {
                mPinCode = "";
                mPinCodeRoundView.refresh(mPinCode.length());
                Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                mKeyboardView.startAnimation(shakeAnimation);
                if (getActivity() != null) {
                    AmountFormatter.vibrate(getActivity());
                }
            }
        };

        if (getActivity() != null) {
            getActivity().runOnUiThread(thread);
        }
    }

    private void setStepText() {
        // getStepText also changes view visibility, so this only works after onViewCreated has
        // bound tv_sign_out, iv_back_from_pin and tv_customer_care.
        mStepTextView.setText(getStepText(mType));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void signOutDialog() {

        try {
            DialogClickListener dialogListener = new DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialogFragment, View v) {
                    // The view with id amount_label only dismisses and acts as the cancel choice;
                    // the positive button dismisses and then signs out.
                    switch (v.getId()) {
                        case R.id.amount_label: {
                            dialogFragment.dismiss();
                            break;
                        }
                        case R.id.positive_btn: {
                            dialogFragment.dismiss();
                            onSignOut();
                            break;
                        }
                    }
                }
            };

            AppUtils.showAlertWithTwoButtons(getActivity(), getString(R.string.app_name), getString(R.string.sign_out_mesg_txt), getString
                    (R.string.sign_out_txt), getString(R.string.cancel_txt), dialogListener);

        } catch (Exception e) {
            // Any exception while building the dialog is shown as a one-button alert that carries
            // its message.
            e.printStackTrace();
            AppUtils.showAlertWithConfirm(getActivity(), getString(R.string.app_name), e.getMessage());
        }
    }

    public String getStepText(int stepType) {
        String stepText = "";
        // Besides returning the prompt, this shows or hides the sign-out, back and customer care
        // views for the step. Unknown types return null.
        switch (stepType) {
            case LOGIN: {
                tv_sign_out.setVisibility(View.VISIBLE);
                stepText = getString(R.string.enter_login_pin_txt);
                break;
            }
            case ACTIVATION: {
                stepText = "Activation";
                break;
            }
            case REACTIVATION: {
                stepText = "Activation";
                break;
            }
            // There is no break, so CHANGE_LOGIN_PIN shows sign-out and then falls through to
            // share the menu variant's back button and prompt. CHANGE_TXN_PIN below falls through
            // in the same way.
            case CHANGE_LOGIN_PIN: {
                tv_sign_out.setVisibility(View.VISIBLE);
            }

            case CHANGE_LOGIN_PIN_FROM_MENU: {
                iv_back_from_pin.setVisibility(View.VISIBLE);
                tv_customer_care.setVisibility(View.GONE);
                stepText = loginPINValidated ? getString(R.string.new_login_pin_txt) : getString(R.string.current_login_pin_txt);
                break;
            }
            case CHANGE_TXN_PIN: {
                tv_sign_out.setVisibility(View.VISIBLE);
            }
            case CHANGE_TXN_PIN_FROM_MENU: {
                tv_customer_care.setVisibility(View.GONE);
                iv_back_from_pin.setVisibility(View.VISIBLE);
                // The transaction PIN flow in onPinCodeInput never sets loginPINValidated, so here
                // it gives the current transaction PIN prompt. onPinCodeInput sets the later
                // transaction prompts directly.
                stepText = loginPINValidated ? getString(R.string.new_transaction_pin_txt) : getString(R.string.current_transaction_pin_txt);
                break;
            }

            default: {
                stepText = null;
                break;
            }
        }

        return stepText;
    }

    public int getmType() {
        return mType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the listener, attaching fails with a ClassCastException
        // that names the activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            try {
                mListener = (OnFragmentInteractionListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        } else {
            // When the context is not an Activity, the fragment's current activity is cast
            // instead.
            Activity activity = getActivity();

            try {
                mListener = (OnFragmentInteractionListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. onViewCreated also registers the forgot PIN link as a target, so
        // that link falls through to the final else.
        if(v.getId() == R.id.tv_sign_out) {
            signOutDialog();
        }
        else if(v.getId() == R.id.iv_back_from_pin) {
            if(getActivity() != null){
                getActivity().onBackPressed();
            }
        }
        else if(v.getId() == R.id.tv_customer_care) {
            Intent intent = new Intent(getActivity(), HelpDeskActivity.class);
            startActivity(intent);
        }
        else {
            // Reached by the forgot PIN link, the one remaining view this fragment registers for
            // clicks.
            mListener.proceedWithResetAppPin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and arguments are read here, before onViewCreated, which depends on mType
        // and mInputLength already being set.
        if (getActivity() != null) {
            sharedPreferences = getActivity().getSharedPreferences("my_prefs",
                    Context.MODE_PRIVATE);
        }
        if (getArguments() != null) {
            initLayoutAttributes();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched here because onViewCreated reads the application type from it.
        application = Application.getInstance();
        View inflatedView = inflater.inflate(R.layout.custom_pin_fragment, container, false);
        return inflatedView;
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // From here on the listener-based methods must not be called until the fragment attaches
        // again.
        mListener = null;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which, int value) {

    }

    /**
     * The host calls this when it rejects the current PIN in a change flow. If the current request
     * type is 10, the activity is sent back first, and the reset below still runs. Each change
     * type counts a failure, clears the stored PINs and returns to the current PIN prompt for its
     * PIN kind; other types do nothing further.
     */
    public void onOldPinInvalid() {

        try {
            if (EotWalletApplication.getCurrentRequest().getRequestType() == 10) {
                getActivity().onBackPressed();
            }
        } catch (WalletException e) {
            e.printStackTrace();
        }

        switch (mType) {

            case CHANGE_LOGIN_PIN_FROM_MENU:
            case CHANGE_LOGIN_PIN: {
                onPinCodeError();
                mOldPinCode = null;
                mNewPinCode = null;
                loginPINValidated = false;
                mStepTextView.setText(getString(R.string.current_login_pin_txt));
                setPinCode("");
                break;
            }
            case CHANGE_TXN_PIN_FROM_MENU:
            case CHANGE_TXN_PIN: {
                onPinCodeError();
                mOldPinCode = null;
                mNewPinCode = null;
                loginPINValidated = false;
                mStepTextView.setText(getString(R.string.current_transaction_pin_txt));
                setPinCode("");
                break;
            }
        }
    }

    public void onPinCodeError() {
        // Passes mAttempts to the host and then increments it: with mAttempts 3 the host receives
        // 3 and the field becomes 4. The keypad then shakes and vibrates, and the entry is
        // cleared.
        mListener.onPinFailure(mAttempts++);
        runKeyPadAnim();
    }

    /**
     * Counts a rejected PIN, then puts LOGIN and the change flows back at their first prompt with
     * all stored PINs cleared. Other types only get the error feedback.
     */
    public void onPinCodeFailure() {
        onPinCodeError();

        switch (mType) {
            case LOGIN:
            case CHANGE_LOGIN_PIN_FROM_MENU:
            case CHANGE_LOGIN_PIN: {
                mOldPinCode = null;
                mNewPinCode = null;
                loginPINValidated = false;
                mStepTextView.setText(getString(R.string.enter_login_pin_txt));
                setPinCode("");
                break;
            }
            case CHANGE_TXN_PIN_FROM_MENU:
            case CHANGE_TXN_PIN: {
                mOldPinCode = null;
                mNewPinCode = null;
                loginPINValidated = false;
                mStepTextView.setText(getString(R.string.current_transaction_pin_txt));
                setPinCode("");
                break;
            }
        }
    }

    public void onPinCodeInput() {
        // Activation and login send the full entry to the host and return without clearing it. The
        // change flows collect the current, new and confirm entries one per call and clear the pad
        // through the setPinCode at the end. For a login PIN change, entries 1111, 2222, 2222 call
        // proceedWithChangeAppPin("1111", "2222"), while 1111, 1111 resets to the current PIN
        // prompt with a toast.
        switch (mType) {
            case REACTIVATION:
            case ACTIVATION: {
                mListener.proceedWithActivation(mPinCode);
                return;
            }
            case LOGIN: {

                mListener.validateLoginPin(mPinCode);
                return;

            }
            case CHANGE_LOGIN_PIN_FROM_MENU:
            case CHANGE_LOGIN_PIN: {

                // First stage: when loginPINValidated is false, this entry is taken as the current
                // login PIN.
                if (!loginPINValidated) {
                    loginPINValidated = true;
                    mOldPinCode = mPinCode;
                    mStepTextView.setText(getString(R.string.new_login_pin_txt));
                } else {
                    // Second stage: no new PIN is stored yet, so this entry becomes the new PIN
                    // and must differ from the current one.
                    if (mNewPinCode == null || mNewPinCode.isEmpty()) {
                        mNewPinCode = mPinCode;
                        if (mOldPinCode.equals(mNewPinCode)) {
                            mNewPinCode = "";
                            mOldPinCode = "";
                            loginPINValidated = false;
                            mStepTextView.setText(getString(R.string.current_login_pin_txt));
                            setPinCode("");
                            runKeyPadAnim();
                            Toast.makeText(getActivity(), getString(R.string.current_and_new_login_pin_must_not_be_same_txt), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            mStepTextView.setText(getString(R.string.confirm_login_pin_txt));
                        }
                    } else if (mOldPinCode == null || mOldPinCode.isEmpty()) {
                        return;
                    } else {

                        // Third stage: the entry is the confirmation. A match with the stored new
                        // PIN hands both PINs to the host, and a mismatch restarts from the
                        // current PIN prompt.
                        if (mOldPinCode.equals(mNewPinCode)) {
                            mNewPinCode = "";
                            mOldPinCode = "";
                            loginPINValidated = false;
                            mStepTextView.setText(getString(R.string.current_login_pin_txt));
                            setPinCode("");
                            runKeyPadAnim();
                            Toast.makeText(getActivity(), getString(R.string.current_and_new_login_pin_must_not_be_same_txt), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (mNewPinCode.equals(mPinCode)) {
                            mListener.proceedWithChangeAppPin(mOldPinCode, mNewPinCode);
                            return;
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.new_and_confirm_pin_should_be_same_txt), Toast.LENGTH_SHORT).show();
                            mNewPinCode = "";
                            mOldPinCode = "";
                            loginPINValidated = false;
                            mStepTextView.setText(getString(R.string.current_login_pin_txt));
                            runKeyPadAnim();
                            // With loginPINValidated now false, setStepText produces the same
                            // current login PIN prompt and refreshes the visibility of the step's
                            // views.
                            setStepText();
                            setPinCode("");
                            return;
                        }
                    }
                }

                break;
            }

            case CHANGE_TXN_PIN_FROM_MENU:
            case CHANGE_TXN_PIN: {

                // The transaction PIN change tracks its stage by whether mOldPinCode and
                // mNewPinCode are empty, not by loginPINValidated.
                if (mOldPinCode == null || mOldPinCode.isEmpty()) {
                    mOldPinCode = mPinCode;
                    mStepTextView.setText(getString(R.string.new_transaction_pin_txt));
                } else {
                    if (mNewPinCode == null || mNewPinCode.isEmpty()) {
                        mNewPinCode = mPinCode;
                        if (mOldPinCode.equals(mNewPinCode)) {
                            Toast.makeText(getActivity(), "Current and New Transaction Pin must not be same", Toast.LENGTH_SHORT).show();
                            mNewPinCode = "";
                            mOldPinCode = "";
                            mStepTextView.setText(getString(R.string.current_transaction_pin_txt));
                            setPinCode("");
                            runKeyPadAnim();
                            return;
                        } else {
                            mStepTextView.setText(getString(R.string.confirm_transaction_pin_txt));
                        }

                    } else if (mOldPinCode == null || mOldPinCode.isEmpty()) {
                        return;
                    } else {
                        // A new PIN equal to the current one clears only the new PIN, so the user
                        // re-enters the new PIN while the current one is kept.
                        if (mOldPinCode.equals(mNewPinCode)) {
                            mNewPinCode = "";
                            mStepTextView.setText(getString(R.string.new_transaction_pin_txt));
                            setPinCode("");
                            Toast.makeText(
                                    getActivity(),
                                    getString(R.string.current_and_new_transaction_pin_must_not_be_same_txt),
                                    Toast.LENGTH_SHORT).show();
                            runKeyPadAnim();
                            return;
                        } else if (mNewPinCode.equals(mPinCode)) {
                            mListener.proceedWithChangeTransactionPin(mOldPinCode, mNewPinCode);
                            return;
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.new_and_confirm_transaction_pin_should_be_same_txt), Toast.LENGTH_SHORT).show();
                            mNewPinCode = "";
                            mOldPinCode = "";
                            mStepTextView.setText(getString(R.string.current_transaction_pin_txt));
                            setPinCode("");
                            runKeyPadAnim();
                            return;
                        }
                    }
                }

                break;
            }

            default: {
                return;
            }
        }

        // Reached only after a change stage advanced without a hand-off; clearing the entry frees
        // the pad for the next stage.
        setPinCode("");
    }

    public void onPinCodeSuccess() {
        // The host gets an empty string rather than the entered PIN, and the attempt counter goes
        // back to 1.
        mListener.onPinSuccess("");
        mAttempts = 1;
    }

    /**
     * A full entry not yet submitted is submitted here, after the key ripple animation ends.
     */
    @Override
    public void onRippleAnimationEnd() {
        // onKeyboardClick usually submits first and sets the flag, so this check acts only when
        // that submission did not happen.
        if (mPinCode.length() == mInputLength && !mPinSubmitted) {
            mPinSubmitted = true;
            onPinCodeInput();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.nothing, R.anim.nothing);
        }
        
        tv_customer_care = (TextView)view.findViewById(R.id.tv_customer_care);
        LinearLayout ll_on_boarding_options = (LinearLayout)view.findViewById(R.id.ll_on_boarding_option);
        tv_sign_out = (TextView) view.findViewById(R.id.tv_sign_out);

        // The onboarding options are made visible only for application type 0; otherwise they keep
        // the layout's visibility.
        if(application.getApplicationType() == 0)
        {
            ll_on_boarding_options.setVisibility(View.VISIBLE);
        }

        tv_sign_out.setOnClickListener(this);
        // Hidden here and shown again by getStepText for LOGIN, CHANGE_LOGIN_PIN and
        // CHANGE_TXN_PIN, so this line must stay before setStepText.
        tv_sign_out.setVisibility(View.GONE);
        isReactivation = (mType == REACTIVATION);
        // Only the transaction PIN change from the menu forces TXN_PIN_LENGTH, which overrides
        // EXTRA_INPUT_LENGTH.
        if (mType == CHANGE_TXN_PIN_FROM_MENU) {
            mInputLength = TXN_PIN_LENGTH;
        }
        // Each view creation resets the entry and stage state, so a recreated view starts the
        // current mType at its first prompt.
        loginPINValidated = false;
        mNewPinCode = null;
        mPinCode = "";
        mOldPinCode = "";
        mAttemptsTried = 1;
        mStepTextView = (TextView) view.findViewById(R.id.pin_code_step_textview);

        mPinCodeRoundView = (PinCodeRoundView) view.findViewById(R.id.pin_code_round_view);
        iv_back_from_pin = (ImageView) view.findViewById(R.id.iv_back_from_pin);
        TextView tv_welcome_user = (TextView) view.findViewById(R.id.tv_welcome_user);
        TextView tv_welcome = (TextView) view.findViewById(R.id.tv_welcome);
        tv_welcome_user.setVisibility(View.GONE);

        if(mType == CHANGE_LOGIN_PIN_FROM_MENU) {
            tv_welcome.setVisibility(View.INVISIBLE);
            tv_welcome_user.setText(getString(R.string.change_login_pin_txt));
        }
        else if(mType == CHANGE_TXN_PIN_FROM_MENU) {
            tv_welcome.setVisibility(View.INVISIBLE);
            tv_welcome_user.setText(getString(R.string.change_transaction_pin_txt));
        }

        iv_back_from_pin.setOnClickListener(this);
        tv_customer_care.setOnClickListener(this);

        TextView forgotPinCodeTextView = (TextView) view.findViewById(R.id.forgot_pin_code_textview);

        forgotPinCodeTextView.setText(getString(R.string.forgot_pin_txt));
        forgotPinCodeTextView.setPaintFlags(forgotPinCodeTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPinCodeTextView.setOnClickListener(this);

        mKeyboardView = (KeyboardView) view.findViewById(R.id.pin_code_keyboard_view);
        mKeyboardView.setKeyboardButtonClickedListener(this);
        // The dot count is set after the length override above, so it matches the digits that
        // onKeyboardClick accepts.
        mPinCodeRoundView.setPinLength(mInputLength);


        setStepText();
    }

    public void setPinCode(String pinCode) {
        // Replaces the entry and clears the submitted flag so the next full entry can be
        // submitted, then redraws the dots. It needs mPinCodeRoundView bound and a non-null
        // pinCode.
        mPinCode = pinCode;
        mPinSubmitted = false;
        mPinCodeRoundView.refresh(mPinCode.length());
    }

    /**
     * Host callbacks: validateLoginPin for LOGIN, proceedWithActivation for both activation types,
     * the two proceedWithChange methods with the current PIN then the new one, onPinFailure with
     * the attempt counter, onPinSuccess with an empty string, and proceedWithResetAppPin for the
     * forgot PIN link.
     */
    public interface OnFragmentInteractionListener {
        void onPinSuccess(String pinCode);

        void onPinFailure(int attempts);

        void validateLoginPin(String pinCode);

        void proceedWithChangeTransactionPin(String oldpin, String newpin);

        void proceedWithChangeAppPin(String oldpin, String newpin);

        void proceedWithActivation(String pinCode);

        void proceedWithResetAppPin();


    }
}
