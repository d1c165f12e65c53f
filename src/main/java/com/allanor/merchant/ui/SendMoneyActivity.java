/*
 * Runs the merchant send-money flow inside one fragment container. A fresh launch adds the input
 * fragment (84); the PIN confirmation fragment then calls validateTxnPin, which hashes the PIN
 * into the current FundTransfer model and starts TransactionService with resultLiveData. The
 * observer in onCreate turns each ApiResponse into an onActionResult call: success stores the
 * returned model and swaps in the receipt, failure shows an alert. The receipt's OK button or the
 * back key closes it through closeReceiptScreen.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.wallet.remote.ResultCallback;
import app.crypto.error.WalletException;
import app.resources.MessageCatalog;
import app.common.AppUtils;
import app.data2.ApiResponse;
import app.wallet.remote.TransactionService;
import androidx.lifecycle.MutableLiveData;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.ui.fragments.AddPayeeActivityFragment;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.fragments.SendMoneyActivityFragment;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

public class SendMoneyActivity extends BaseActivity implements ResultCallback,
		TransactionReceiptFragment.OnTxnReceiptScreenButtonClickListener,
		ConfirmationTxnPINFragment.OnFragmentInteractionListener{
	
	/**
	 * Read from the launch intent and copied into the PIN fragment's arguments; it is
	 * OBS_REMITTANCE_SEND_MONEY when the extra is absent.
	 */
	public int transactionType = 0;
	/**
	 * Handed to TransactionService, which reports its outcome here; the observer registered in
	 * onCreate turns each value into an onActionResult call.
	 */
	public MutableLiveData<ApiResponse> resultLiveData = new MutableLiveData<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_fragment_container);
		Intent intent=getIntent();
		 transactionType = intent.getIntExtra(WalletConstants.TAG_WALLET_CONSTANTS,
				                 WalletConstants.OBS_REMITTANCE_SEND_MONEY);
		
		 AppUtils.getTransactionTypeName(WalletConstants.OBS_REMITTANCE_SEND_MONEY);
		 initializePreferences();
		// 84: send money input screen
		if (savedInstanceState == null) {
			showScreen(84);
		}
		
		// Bound to this activity's lifecycle, so values arrive on the main thread while it is
		// active; success forwards response.data with SUCCESS, anything else forwards
		// response.message with FAILED.
		resultLiveData.observe(this, response -> {
			if (response.success) onActionResult(Status.SUCCESS, response.data); else onActionResult(Status.FAILED, response.message); });
	}

	@Override
	public void updateApplication(final String statuss, final String reason) {
		showUpdatePrompt(statuss,reason);
	}

	@Override
	public void onActionResult(final ResultCallback.Status status, final Object object) {

		// runOnUiThread runs the block at once when already on the main thread and queues it
		// otherwise, so the dialog and fragment work below always happen there.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
				// The object is cast before the status is checked, and on FAILED the same model
				// supplies the alert's description.
				BaseModel baseModel =(BaseModel) object;
				if (status == ResultCallback.Status.SUCCESS) {
					// Stored first because the RECEIPT_DETAILS branch of showScreen reads its
					// success response from the current model.
					EotWalletApplication.setCurrentModel(baseModel);
					showScreen(WalletConstants.RECEIPT_DETAILS);
				} else if (status == ResultCallback.Status.FAILED) {

					AppUtils.showAlertWithConfirm(SendMoneyActivity.this,
							MessageCatalog.getMessage(811),
							baseModel.getMessageDescription());

				}
			}
		});

	}

		@Override
		public void onActionResult(final ResultCallback.Status status, final Exception exception) {

			// Whatever the status, an exception result hides the progress dialog and shows the
			// exception's message.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();

					AppUtils.showAlertWithConfirm(SendMoneyActivity.this,
							MessageCatalog.getMessage(811),
							exception.getMessage());
				}
			});
		}

		@Override
		public void onActionResult(final ResultCallback.Status status, final String reason) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					// A failed reason also tells the PIN fragment, found by its tag, that the code
					// was rejected.
					if (status == ResultCallback.Status.FAILED) {
						AppUtils.showAlertWithConfirm(SendMoneyActivity.this, MessageCatalog.getMessage(811), reason);
						((ConfirmationTxnPINFragment) getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG)).onPinCodeFailure();
					}

					// The returned transaction is not kept; the call matters only when it throws a
					// WalletException, whose message is then shown.
					try {
						EotWalletApplication.getCurrentTransaction();
					} catch (WalletException e) {
						AppUtils.showAlertWithConfirm(SendMoneyActivity.this,
								MessageCatalog.getMessage(811),
								e.getMessage());
					}
				}
			});

		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// While the receipt fragment is present, back closes the receipt and consumes the key
			// instead of leaving the activity.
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
		public void validateTxnPin(String TxnPin) {
			// The current model is taken as a FundTransfer; the raw PIN is replaced by
			// pinEncoder's digest before TransactionService sends the transfer and posts its
			// outcome into resultLiveData.
			FundTransfer sendMoney = EotWalletApplication.getCurrentModel();
			sendMoney.setTransactionPIN(EotWalletApplication.instance.pinEncoder.digest(TxnPin));
			new TransactionService(resultLiveData).transferMerchantToCustomer(this);
		}

		@Override
		public void onPinSuccess(String encryptedPinCode) {
		}

		@Override
		public void onPinFailure() {
		}

		/**
		 * PIN and receipt screens replace the container's content, while the input screen is
		 * added, tagged with AddPayeeActivityFragment.TAG; any other value commits an empty
		 * transaction.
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
						case WalletConstants.RECEIPT_DETAILS:
							// The receipt text comes from the current model's success response,
							// which onActionResult stored just before calling here.
							ft.replace(R.id.container, TransactionReceiptFragment.newInstance(EotWalletApplication.getCurrentModel().getSuccessResponse()), TransactionReceiptFragment.TAG);
							break;

					// send money input screen
			  		case 84:
					
								 SendMoneyActivityFragment sendMoneyMerchantActivityFragment = new SendMoneyActivityFragment();
								 ft.add(R.id.container,sendMoneyMerchantActivityFragment,AddPayeeActivityFragment.TAG); 
							
						break;

			 	}
			 	 ft.commit();

		}


   
}
