/*
 * Builds the fingerprint sign-in screen: three captions from MessageCatalog, a button that opens
 * PIN entry, and a fingerprint session that starts as soon as the view is built. A recognised
 * finger calls ActivationActivity.onPinSuccess with an empty string. onPause and onResume share
 * one CancellationSignal: pausing cancels the session, and resuming starts a new one only if that
 * signal was cancelled. The button adds a CustomPINFragment on top of this screen instead of
 * replacing it.
 */
package com.allanor.merchant.ui.fragments;

import app.resources.MessageCatalog;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.ActivationActivity;

/**
 * Screen shown during fingerprint sign-in: the sensor logs in, or a button switches to PIN
 * entry. All three texts come from MessageCatalog by numeric id.
 */
public class FingerPrintScanFragment extends WalletAbstractFragment {

    public static final String TAG = FingerPrintScanFragment.class.getName();

    public TextView loginHeader;
    public TextView touchSensor;
    public Button usePinToLoginBtn;
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Shared by startFingerprintListening, onPause and onResume; its cancelled state tells
     * onResume that listening has stopped and must be restarted.
     */
    private android.os.CancellationSignal cancellationSignal;


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragParentView = inflater.inflate(R.layout.fp_scanner_fragment, container, false);
        loginHeader = (TextView) fragParentView.findViewById(R.id.loginheader_tv);
        loginHeader.setText(MessageCatalog.getMessage(139));

        touchSensor = (TextView) fragParentView.findViewById(R.id.touchsensor_tv);
        touchSensor.setText(app.resources.MessageCatalog.
                getMessage(899));

        usePinToLoginBtn = (Button) fragParentView.findViewById(R.id.pin_to_login_button);
        usePinToLoginBtn.setText(MessageCatalog.
                getMessage(900));

        usePinToLoginBtn.setOnClickListener(mPinBtnClickListener);

        // Listening begins as soon as the view exists, so the sensor is active for the whole time
        // the screen is shown.
        startFingerprintListening();

        return fragParentView;

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startFingerprintListening() {
        // A recognised finger logs in as a good PIN does.
        FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getSystemService(android.content.Context.FINGERPRINT_SERVICE);
        // A new signal for each session, because a cancelled CancellationSignal stays cancelled
        // and cannot stop a later call.
        cancellationSignal = new android.os.CancellationSignal();
        // Flags 0 and a null handler; only the success callback is overridden, so errors, failed
        // matches and help messages leave the screen unchanged.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The callback can arrive after the fragment has left its activity; without this
                // check the cast would fail on null.
                if (getActivity() != null) {
                    ((ActivationActivity) getActivity()).onPinSuccess("");
                }
            }
        }, null);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onResume() {
        super.onResume();
        // On the first resume the session started in onCreateView is still live and is left alone;
        // only after onPause has cancelled it is a new one started.
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            startFingerprintListening();
        }
    }

    @Override
    public void onPause() {
        // Stops the sensor session while the screen is hidden; onResume uses this cancelled state
        // to restart it.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
        super.onPause();
    }


    private View.OnClickListener mPinBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivationActivity activationActivity = (ActivationActivity) getActivity();
            FragmentManager fragmentManager = activationActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The new PIN fragment is also stored in the activity's pinFragment field.
            activationActivity.pinFragment = CustomPINFragment.newInstance();
            Bundle args = new Bundle();
            // Arguments for CustomPINFragment: launcher image, 3 login attempts, input length 4,
            // type 4, and a flag saying it was opened from this fingerprint screen.
            args.putInt("image_id", R.mipmap.ic_launcher_new);
            args.putInt("login_attempts", 3);
            args.putInt("input_length", 4);
            args.putInt("type", 4);
            args.putBoolean("comin_from_fp_authentication_screen", true);
            activationActivity.pinFragment.setArguments(args);
            // add rather than replace keeps this fragment underneath; with addToBackStack, Back
            // removes the PIN screen and shows this one again.
            fragmentTransaction.add(R.id.fragment_container, activationActivity.pinFragment,
                    CustomPINFragment.TAG);
            fragmentTransaction.addToBackStack(CustomPINFragment.TAG);
            fragmentTransaction.commit();

        }
    };

    /**
     * No dialog buttons are handled on this screen.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, int requestCode, int which) {

    }
}
