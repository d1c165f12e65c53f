/*
 * Runs the SMS cash flow: onCreate reads the transaction type from the intent and shows the
 * matching screen, with the SmsCashFragment input screen as the fallback. When the PIN fragment
 * calls validateTxnPin, the current SMSCash transaction gets the digested PIN, is stored back, and
 * TransactionRequester sends it, reporting into resultData. The resultData observer hides progress
 * and dispatches to onActionResult; a type-83 success stores the transaction and shows its
 * receipt. Failures show alerts, and when the PIN fragment is visible the alert's OK button calls
 * onPinCodeFailure on it. The current transaction held by EotWalletApplication links
 * validateTxnPin, onActionResult and the receipt screen.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionRequester;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.crypto.error.WalletException;
import app.log.AppLog;
import app.common.AppUtils;
import app.data2.ApiResponse;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.SMSCash;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.fragments.SmsCashFragment;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

public class SmsCashActivity extends BaseActivity implements ResultCallback,
		TransactionReceiptFragment.OnTxnReceiptScreenButtonClickListener,
		ConfirmationTxnPINFragment.OnFragmentInteractionListener {

	/**
	 * Passed to TransactionRequester and observed in onCreate; each value posted is one request's
	 * outcome.
	 */
	public MutableLiveData<ApiResponse> resultData = new MutableLiveData<>();

	public static String logTag = SmsCashActivity.class.getName();
	/**
	 * Chooses the first screen and is copied into the PIN fragment's arguments; it is 0 when the
	 * key is missing from the intent extras.
	 */
	public int transactionType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_cash);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_sms_cash);
		toolbar.setTitle("Sms Cash");
		toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		transactionType = getIntent().getExtras()
				.getInt(WalletConstants.TAG_WALLET_CONSTANTS,
						0);

        // Only a fresh launch adds a screen; after recreation the fragment manager restores the
        // ones it had.
        if (savedInstanceState == null) showScreen(transactionType);

        // The raw Observer receives Object, so the value is cast to ApiResponse; progress is
        // hidden here as well as in each onActionResult overload.
        resultData.observe(this, new Observer() {
			@Override
			public void onChanged(Object response) {
				ApiResponse apiResponse = (ApiResponse)response;
				SmsCashActivity.this.hideProgressDialog();
				if(!apiResponse.success){
					SmsCashActivity.this.onActionResult(ResultCallback.Status.FAILED,apiResponse.message);
				}else {
					SmsCashActivity.this.onActionResult(ResultCallback.Status.SUCCESS,apiResponse.data);
				}
			}
		});
	}

	@Override
	public void updateApplication(String storeUrl, String downloadType) {
		showUpdatePrompt(storeUrl,downloadType);
	}

	@Override
	public void onActionResult(final ResultCallback.Status status,
			final Object object) {
		this.hideProgressDialog();
		BaseModel baseModel = (BaseModel) object;
		if (status == ResultCallback.Status.SUCCESS) {
			String msg = null;
			// This local shadows the field: success is judged by the type the server model
			// reports, and only 83 leads anywhere, so other types just end with the progress
			// dialog hidden.
			int transactionType = baseModel.getTransactionType().intValue();

			// 83: SMS cash transaction
			if (transactionType == 83) {
				// A type-83 result is cast to SMSCash; the success text is only logged here and
				// shown later by the receipt screen.
				SMSCash smsCashModel = (SMSCash) baseModel;
				msg = smsCashModel.getSuccessResponse();
				if (msg != null) {
					AppLog.debug(logTag, "Server Msg : " + msg);
				}
				// Must be stored before showScreen, since the RECEIPT_DETAILS branch reads the
				// receipt text from the current transaction.
				EotWalletApplication.setCurrentTransaction(smsCashModel);
				showScreen(WalletConstants.RECEIPT_DETAILS);

			}
		} else if (status == ResultCallback.Status.FAILED) {
			// When the PIN fragment is visible the alert says Invalid Data and its OK button
			// resets that fragment; otherwise the model's own description is shown without
			// touching the PIN screen.
			Fragment smsCashInputScreenfragment = getSupportFragmentManager()
					.findFragmentByTag(
							ConfirmationTxnPINFragment.TAG);
			if (smsCashInputScreenfragment instanceof ConfirmationTxnPINFragment
					&& smsCashInputScreenfragment.isVisible()) {
				DialogClickListener dialogClickListener = new DialogClickListener() {
					@Override
					public void onClick(DialogPlus dialog, View view) {
						// Only the positive button's id triggers an action here.
						switch (view.getId()) {
							case R.id.positive_btn:
								dialog.dismiss();
								final Fragment txnPinFragment = getSupportFragmentManager()
										.findFragmentByTag(ConfirmationTxnPINFragment.TAG);
								((ConfirmationTxnPINFragment) txnPinFragment)
										.onPinCodeFailure();

								break;
						}
					}
				};
				AppUtils.showAlertWithPositive(SmsCashActivity.this,
						getString(R.string.failed_txt),
						"Invalid Data", getString(R.string.ok_txt),
						dialogClickListener);
			} else {
				AppUtils.showAlertWithConfirm(SmsCashActivity.this,
						getString(R.string.failed_txt),
						baseModel.getMessageDescription());
			}
		}
	}

	@Override
	public void onActionResult(final ResultCallback.Status status,
			final Exception exception) {
		// The status is not consulted; the exception's message is shown with the same
		// visible-PIN-fragment split as a failed result.
		hideProgressDialog();
		Fragment smsCashInputScreenfragment = getSupportFragmentManager()
				.findFragmentByTag(ConfirmationTxnPINFragment.TAG);
		if (smsCashInputScreenfragment instanceof ConfirmationTxnPINFragment
				&& smsCashInputScreenfragment.isVisible()) {
			DialogClickListener dialogClickListener = new DialogClickListener() {
				@Override
				public void onClick(DialogPlus dialog, View view) {
					switch (view.getId()) {
						case R.id.positive_btn:
							dialog.dismiss();
							final Fragment txnPinFragment = getSupportFragmentManager()
									.findFragmentByTag(ConfirmationTxnPINFragment.TAG);
							((ConfirmationTxnPINFragment) txnPinFragment)
									.onPinCodeFailure();
							break;
					}
				}
			};
			AppUtils.showAlertWithPositive(SmsCashActivity.this,
					getString(R.string.failed_txt),
					exception.getMessage(), getString(R.string.ok_txt),
					dialogClickListener);
		} else {
			AppUtils.showAlertWithConfirm(SmsCashActivity.this,
					getString(R.string.failed_txt),
					exception.getMessage());
		}
	}

	@Override
	public void onActionResult(final ResultCallback.Status status,
			final String reason) {
		hideProgressDialog();
		// A SUCCESS delivered with a text reason leads to no screen change here.
		if (status == ResultCallback.Status.SUCCESS) {
			int transactionType = this.transactionType;

		} else if (status == ResultCallback.Status.FAILED) {
			// Same visible-PIN-fragment test as the object overload, but the alert shows the
			// reason text.
			Fragment smsCashInputScreenfragment = getSupportFragmentManager()
					.findFragmentByTag(
							ConfirmationTxnPINFragment.TAG);
			if (smsCashInputScreenfragment instanceof ConfirmationTxnPINFragment
					&& smsCashInputScreenfragment.isVisible()) {
				DialogClickListener dialogClickListener = new DialogClickListener() {
					@Override
					public void onClick(DialogPlus dialog, View view) {
						switch (view.getId()) {
							case R.id.positive_btn:
								dialog.dismiss();
								final Fragment txnPinFragment = getSupportFragmentManager()
										.findFragmentByTag(ConfirmationTxnPINFragment.TAG);
								((ConfirmationTxnPINFragment) txnPinFragment)
										.onPinCodeFailure();
								break;
						}
					}
				};
				AppUtils.showAlertWithPositive(SmsCashActivity.this,
						getString(R.string.failed_txt), reason,
						getString(R.string.ok_txt), dialogClickListener);
			} else {
				AppUtils.showAlertWithConfirm(SmsCashActivity.this,
						getString(R.string.failed_txt), reason);
			}
		}
	}

	@Override
	public void onTxnReceiptScreenOKButtonClick() {
		closeReceiptScreen();
	}

	@Override
	public void onTxnReceiptScreenPrintButtonClick() {
	}

	@Override
	public void validateCustomerAndTxnPin(String customerPin, String TxnPin) {
	}

	@Override
	public void validateTxnPin(String encryptedPinCode) {
		// The PostRunnable with the SMS cash text is queued on uiHandler rather than run inline;
		// then the current transaction gets the digested PIN, is stored back, and
		// TransactionRequester is started with resultData and this activity.
		String mssg = getString(R.string.sms_cash_txt);
		uiHandler.post(new PostRunnable(this,this,mssg));
		try {
			SMSCash smsCashModel = EotWalletApplication
					.getCurrentTransaction();
			smsCashModel.setTransactionPIN(EotWalletApplication.instance.pinEncoder.digest(encryptedPinCode));
			EotWalletApplication.setCurrentTransaction(smsCashModel);
			TransactionRequester transactionRequester = new TransactionRequester(resultData);
			transactionRequester.requestSmsCash(this);
		} catch (WalletException walletException) {
			// A WalletException from fetching the current transaction hides progress and shows its
			// message; the OK button then calls onPinCodeFailure on the PIN fragment.
			hideProgressDialog();
			walletException.printStackTrace();
			DialogClickListener dialogClickListener = new DialogClickListener() {
				@Override
				public void onClick(DialogPlus dialog, View view) {
					switch (view.getId()) {
						case R.id.positive_btn:
							dialog.dismiss();

							final Fragment txnPinFragment = getSupportFragmentManager()
									.findFragmentByTag(ConfirmationTxnPINFragment.TAG);
							((ConfirmationTxnPINFragment) txnPinFragment)
									.onPinCodeFailure();
							break;
					}
				}
			};
			AppUtils.showAlertWithPositive(this,
					getString(R.string.failed_txt),
					walletException.getMessage(), getString(R.string.ok_txt),
					dialogClickListener);
		}
	}

	@Override
	public void onPinSuccess(String encryptedPinCode) {
	}

	@Override
	public void onPinFailure() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back on the receipt screen closes it and consumes the key; anywhere else it falls
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Fragment topFragment = getSupportFragmentManager().findFragmentByTag(
					TransactionReceiptFragment.TAG);

			if (topFragment instanceof TransactionReceiptFragment) {
				closeReceiptScreen();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar's up arrow, enabled in onCreate, is treated as a back press; the return
		// value still comes from the superclass.
		switch (item.getItemId()) {
			case android.R.id.home: {
				onBackPressed();
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds one transaction per call: PIN and receipt screens replace the container's content,
	 * any other value adds the input fragment on top.
	 */
	public void showScreen(int screenType) {
        FragmentManager fragmentHost = getSupportFragmentManager();
        FragmentTransaction ft = fragmentHost.beginTransaction();

		switch (screenType) {
			// PIN entry screen
			case WalletConstants.CONFIRM_TRANSACTION_PIN:

					Fragment pinFragment= ConfirmationTxnPINFragment.newInstance(); 
				    Bundle args = new Bundle();
					args.putInt(WalletConstants.TAG_WALLET_CONSTANTS,transactionType);
					pinFragment.setArguments(args);
					ft.replace(R.id.container,pinFragment,ConfirmationTxnPINFragment.TAG);

				break;
			// receipt screen
			case WalletConstants.RECEIPT_DETAILS:
				// If the current transaction cannot be fetched, nothing is added and the commit
				// below applies an empty transaction, leaving the current screen in place.
				try {
					SMSCash smsCashModel = EotWalletApplication
							.getCurrentTransaction();
					String smMsg = smsCashModel.getSuccessResponse();
					TransactionReceiptFragment txnReceiptFragment=TransactionReceiptFragment.newInstance(smMsg);
					ft.replace(R.id.container,txnReceiptFragment,TransactionReceiptFragment.TAG);

				} catch (final WalletException ex) {
					ex.printStackTrace();
				}
				break;

			// input screen, also used for any other value
			case 12:
			// Case 12 and any type not matched above share this branch.
			default: {

				SmsCashFragment sendMoneyCustomerFragment = new SmsCashFragment();
				ft.add(R.id.container,sendMoneyCustomerFragment,SmsCashFragment.TAG);

				break;
			}
		}

		ft.commit();
	}

}
