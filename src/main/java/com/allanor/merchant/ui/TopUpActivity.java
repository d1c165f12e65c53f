/*
 * Runs the top-up flow, in which a form fragment, a transaction PIN confirmation fragment and a
 * receipt fragment share one container, switched by showScreen. The TopUp being built lives in
 * EotWalletApplication. validateTxnPin sets its PIN digest and asks the TransactionRequester,
 * which was given resultLiveData, to send it. Results come back either through that LiveData or
 * through the three onActionResult overloads, and each path ends in StatusRunnable,
 * ResponseRunnable or an inline runnable on the UI thread. Failures seen while the PIN screen is
 * visible offer an OK button that returns to PIN entry via onPinCodeFailure.
 */
package com.allanor.merchant.ui;

import app.common.AppUtils;
import app.data2.ApiResponse;
import app.crypto.error.WalletException;
import app.log.AppLog;
import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionRequester;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.TopUp;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.fragments.TopUpActivityFragment;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

public class TopUpActivity extends BaseActivity implements ResultCallback, TransactionReceiptFragment.OnTxnReceiptScreenButtonClickListener, ConfirmationTxnPINFragment.OnFragmentInteractionListener {

    /**
     * Read from the intent in onCreate, passed to the PIN fragment as an argument and read by
     * StatusRunnable.
     */
    public int transactionType = 0;
    public TransactionRequester txnManager;
    /**
     * Used as the log tag here and in ResponseRunnable.
     */
    public static String className = TopUpActivity.class.getName ();
    /**
     * Handed to the TransactionRequester and observed in onCreate.
     */
    public MutableLiveData<ApiResponse> resultLiveData = new MutableLiveData<> ();

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_account_list);
        Intent intent = getIntent ();
        // When the caller sets no extra, the type defaults to the top-up form's screen code.
        transactionType = intent.getIntExtra (WalletConstants.TAG_WALLET_CONSTANTS, WalletConstants.OTHR_BNK_SER_TOP_UP_BUY_TOPUP);
        Toolbar toolbar = findViewById (R.id.toolbar_);
        toolbar.setTitle (getString (R.string.top_up_txt));
        toolbar.setTitleTextColor (getResources ().getColor (R.color.color_primary));
        setSupportActionBar (toolbar);
        ActionBar supportActionBar = getSupportActionBar ();
        if (supportActionBar != null) supportActionBar.setDisplayHomeAsUpEnabled (true);
        txnManager = new TransactionRequester (resultLiveData);
        // Only on a fresh start, because after recreation the restored fragment is already in the
        // container and adding another would stack a second form.
        if (savedInstanceState == null) showScreen (WalletConstants.OTHR_BNK_SER_TOP_UP_BUY_TOPUP);
        // The observer is tied to this activity's lifecycle. A response with success false goes to
        // StatusRunnable with its message; otherwise its data goes to ResponseRunnable as SUCCESS.
        resultLiveData.observe (this, new Observer () {
            @Override
            public void onChanged (Object o) {
                ApiResponse response= (ApiResponse) o;
                hideProgressDialog();
                if(!response.success){
                    runOnUiThread (new StatusRunnable (TopUpActivity.this, Status.FAILED, response.message));
                }else{
                    runOnUiThread (new ResponseRunnable (TopUpActivity.this, response.data, Status.SUCCESS));
                }
            }
        });
    }

    // 15: top-up form, 53: transaction PIN confirmation, 54: receipt
    public void showScreen (int screenType) {
        FragmentManager mFragmentManager = getSupportFragmentManager ();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction ();
        // The form is added, not replaced, so it sits on top of whatever the container already
        // holds.
        if (screenType == WalletConstants.OTHR_BNK_SER_TOP_UP_BUY_TOPUP) {
            TopUpActivityFragment mFragment = new TopUpActivityFragment ();
            mFragmentTransaction.add (R.id.container, mFragment, TopUpActivityFragment.TAG);
        } else if (screenType == WalletConstants.CONFIRM_TRANSACTION_PIN) {
            Fragment mFragment = ConfirmationTxnPINFragment.newInstance ();
            Bundle args = new Bundle ();
            args.putInt (WalletConstants.TAG_WALLET_CONSTANTS, this.transactionType);
            mFragment.setArguments (args);
            mFragmentTransaction.replace (R.id.container, mFragment, ConfirmationTxnPINFragment.TAG);
        } else if (screenType == WalletConstants.RECEIPT_DETAILS) {
            AppLog.debug (className, "Need to display Confirm Receipt Screen ");
            try {
                // The receipt is built from the success response of the stored TopUp, so
                // ResponseRunnable stores the transaction before asking for this screen. A
                // WalletException is only printed, and the transaction is still committed.
                mFragmentTransaction.replace (R.id.container, TransactionReceiptFragment.newInstance (((TopUp) EotWalletApplication.getWalletTransaction ()).getSuccessResponse ()), TransactionReceiptFragment.TAG);
            } catch (WalletException e) {
                e.printStackTrace ();
            }
        } else {
            TopUpActivityFragment mFragment = new TopUpActivityFragment ();
            mFragmentTransaction.add (R.id.container, mFragment, TopUpActivityFragment.TAG);
        }
        mFragmentTransaction.commit ();
    }

    @Override
    public void onDestroy () {
        // Clears the requester's listener reference before the activity is torn down.
        txnManager.listener = null;
        super.onDestroy ();
    }

    @Override
    public void validateTxnPin (String transactionPin) {
        String message = getString (R.string.buy_top_up_txt);
        uiHandler.post(new PostRunnable (this, this, message));
        try {
            // Only the digest of the PIN from pinEncoder is set on the shared transaction, which
            // is written back before requestTopUp is called with this activity as the callback.
            TopUp mWalletTransaction = EotWalletApplication.getWalletTransaction ();
            mWalletTransaction.setTransactionPIN (EotWalletApplication.instance.pinEncoder.digest (transactionPin));
            EotWalletApplication.setWalletTransaction (mWalletTransaction);
            this.txnManager.requestTopUp (this);
        } catch (WalletException e) {
            hideProgressDialog();
            e.printStackTrace ();
            DialogClickListener clickListener = new DialogClickListener () {
                @Override
                public void onClick (DialogPlus dialog, View view) {
                    if (view.getId () == R.id.positive_btn) {
                        dialog.dismiss ();
                        Fragment mFragment = getSupportFragmentManager ().findFragmentByTag (ConfirmationTxnPINFragment.TAG);
                        ConfirmationTxnPINFragment mConfirmationFragment = (ConfirmationTxnPINFragment) mFragment;
                        mConfirmationFragment.onPinCodeFailure ();
                    }
                }
            };
            AppUtils.showAlertWithPositive (this, getString (R.string.failed_txt), e.getMessage (), getString (R.string.ok_txt), clickListener);
        }
    }

    /**
     * The three onActionResult overloads carry a payload object, a message or an exception, and
     * each hands its work to the UI thread through runOnUiThread.
     */
    @Override
    public void onActionResult (Status status, Object response) {
       runOnUiThread (new ResponseRunnable (this,response, status));
    }

    @Override
    public void onActionResult (Status status, String message) {
        runOnUiThread (new StatusRunnable (this,status, message));
    }


    @Override
    public void onTxnReceiptScreenOKButtonClick () {
        closeReceiptScreen();
    }

    @Override
    public void onTxnReceiptScreenPrintButtonClick () {

    }


    @Override
    public void onActionResult (Status status, Exception exception) {
        runOnUiThread (new Runnable () {
            @Override
            public void run () {
                hideProgressDialog();
                FragmentManager mFragmentManager = getSupportFragmentManager ();
                Fragment mFragment = mFragmentManager.findFragmentByTag (ConfirmationTxnPINFragment.TAG);
                // Same rule as the runnables: with the PIN screen visible the alert can return to
                // PIN entry, otherwise a plain confirm alert shows the exception's message.
                if (mFragment instanceof ConfirmationTxnPINFragment && mFragment.isVisible ()) {
                    DialogClickListener clickListener = new DialogClickListener () {
                        @Override
                        public void onClick (DialogPlus dialog, View view) {
                            if (view.getId () == R.id.positive_btn) {
                                dialog.dismiss ();
                                Fragment mFragment = getSupportFragmentManager ().findFragmentByTag (ConfirmationTxnPINFragment.TAG);
                                ConfirmationTxnPINFragment mConfirmationFragment = (ConfirmationTxnPINFragment) mFragment;
                                mConfirmationFragment.onPinCodeFailure ();
                            }
                        }
                    };
                    AppUtils.showAlertWithPositive (TopUpActivity.this, getString (R.string.failed_txt), exception.getMessage (), getString (R.string.ok_txt), clickListener);
                } else {
                    AppUtils.showAlertWithConfirm (TopUpActivity.this, getString (R.string.failed_txt), exception.getMessage ());
                }
            }
        });

    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the receipt screen the back key calls closeReceiptScreen, like the receipt's OK
            // button, and the event is consumed. Any other key or screen gets the default
            // handling.
            Fragment mFragment = getSupportFragmentManager ().findFragmentByTag (TransactionReceiptFragment.TAG);
            if (mFragment instanceof TransactionReceiptFragment) {
                closeReceiptScreen();
                return true;
            } else {
                return super.onKeyDown (keyCode, msg);
            }
        } else {
            return super.onKeyDown (keyCode, msg);
        }
    }

    @Override
    public void validateCustomerAndTxnPin (String customerNumber, String transactionPin) {
    }

    @Override
    public void onPinSuccess (String transactionPin) {
    }

    @Override
    public void onPinFailure () {
    }

    @Override
    public void updateApplication (String message, String bankName) {
        showUpdatePrompt(message, bankName);
    }

}
