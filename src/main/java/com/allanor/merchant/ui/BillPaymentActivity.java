package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionRequester;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.crypto.error.WalletException;
import app.resources.MessageCatalog;
import app.log.AppLog;
import app.common.AppUtils;
import app.data2.ApiResponse;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.BillPayment;
import com.allanor.merchant.model.TopUp;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.fragments.BillPaymentActivityFragment;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.fragments.TopUpActivityFragment;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

/**
 * The Activity class acting as host for Mobile Wallet transactions, It is
 * responsible for managing the flow among Transaction Fragments.
 */
public class BillPaymentActivity extends BaseActivity implements ResultCallback,
		TransactionReceiptFragment.OnTxnReceiptScreenButtonClickListener,
		ConfirmationTxnPINFragment.OnFragmentInteractionListener {
	
	/**
	 * Log Tag
	 */
	public static String logTag = BillPaymentActivity.class.getName();	
	
	/**
	 * WalletMode, read from the launching intent and passed on to the
	 * PIN confirmation fragment.
	 */
	public static int walletMode = 0;

	/**
	 * TransactionRequester object responsible for making Processing Requests for all
	 * transactions.
	 */
	public TransactionRequester presenter;

	/*
	 * Live data for holding result data
	 */
	public MutableLiveData<ApiResponse> resultData = new MutableLiveData<>();


	/**
	 * showFragment(), It request ActivityFragment buddy to show
	 * particular fragment.
	 *
	 * @param transactionFragment 16 bill payment, 53 PIN confirmation,
	 *                            54 receipt, any other value top up
	 */
	public void showFragment(int transactionFragment){
		// Only 16, 53 and 54 have their own screens; the default branch sits between the cases, so
		// any other value, such as 0, shows the top-up screen.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment fragment;
		String className = null;

		switch (transactionFragment) {
		case 16:
			className = BillPaymentActivityFragment.TAG;
			fragment = new BillPaymentActivityFragment();
			ft.add(R.id.container, fragment, className);
			break;
			

		default:
			className = TopUpActivityFragment.TAG;
			fragment = new TopUpActivityFragment();
			ft.add(R.id.container, fragment, className);
			break;
			
		// The PIN screen receives the static walletMode from onCreate, not a value passed in here.
		case WalletConstants.CONFIRM_TRANSACTION_PIN:
			className  = ConfirmationTxnPINFragment.TAG;
			fragment = ConfirmationTxnPINFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt(WalletConstants.TAG_WALLET_CONSTANTS, walletMode);
			fragment.setArguments(bundle);
			ft.replace(R.id.container, fragment, className);
			break;
		case WalletConstants.RECEIPT_DETAILS:
			AppLog.debug(logTag, "Need to display Confirm Receipt Screen ");
			BaseModel currentModel = null;
			try {
				// The receipt reads the model stored by ModelResultRunnable, so that model must be
				// stored before this case runs.
				currentModel = EotWalletApplication.getTxnModel();
			} catch (WalletException e) {
				e.printStackTrace();
			}
			// If the model cannot be read, nothing is placed and the current screen stays.
			if(currentModel != null){
				fragment = TransactionReceiptFragment.newInstance(currentModel.getSuccessResponse());
				className  = TransactionReceiptFragment.TAG;
				ft.replace(R.id.container, fragment, className);
			}
			break;
		}
		// Commit the transaction
		ft.commit();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the callback stops a late reply from reaching this activity after it is
		// destroyed.
		if(presenter != null) {
			presenter.listener = null;
		}
	}

	@Override
	public void validateTxnPin(String pinCode) {
		//Show Progress Dialog
		String message = MessageCatalog.getMessage(343);
		// The progress dialog is posted before the request, so every path below must hide it
		// again.
		uiHandler.post(new PostRunnable(this, this, message));
		//Set Txn Pin on Model
		try {
			TransactionBaseModel currentModel= EotWalletApplication.getTxnModel();
			// Only the encrypted PIN is stored on the model. The model is written back before the
			// request, so the requester reads the PIN-bearing copy.
			currentModel.setTransactionPIN(EotWalletApplication.instance.pinEncoder.digest(pinCode));
			EotWalletApplication.setTxnModel(currentModel);
			if (currentModel instanceof TopUp) presenter.requestTopUp(this); else presenter.requestBillPayment(this);
		} catch (WalletException e) {
			// No request went out, so nothing else will hide the dialog. The hide is posted so it
			// runs after the posted show.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
				}
			});
			e.printStackTrace();
			// Show Error dialog and reset text on Pin Edit Text Box
			DialogClickListener onClickListener = new DialogClickListener() {

				@Override
				public void onClick(DialogPlus dialog, View view) {
					// Only the positive button dismisses the dialog and clears the PIN field.
					if(view.getId() == R.id.positive_btn) {
						dialog.dismiss();
						ConfirmationTxnPINFragment confirmFragment = (ConfirmationTxnPINFragment)getSupportFragmentManager()
								.findFragmentByTag(ConfirmationTxnPINFragment.TAG);
						confirmFragment.onPinCodeFailure();
					}
				}
			};
			AppUtils.showAlertWithPositive(this, MessageCatalog.getMessage(811), e.getMessage(),
					MessageCatalog.getMessage(3) , onClickListener);
		}
	}

	@Override
	public void onTxnReceiptScreenOKButtonClick() {
		closeReceiptScreen();

	}

	@Override
	public void onTxnReceiptScreenPrintButtonClick() {		
		
	}
	
	/**
	 * Handles a returned model on the UI thread. Only a success with transaction type 82 or 80 (top-up) moves on
	 * to the receipt. Any other success only hides the progress dialog.
	 */
	class ModelResultRunnable implements Runnable {
		private final BillPaymentActivity activity;
		private final Object data;
		private final Status status;
		ModelResultRunnable(BillPaymentActivity activity, Object data, Status status){
			this.activity = activity;
			this.data = data;
			this.status = status;
		}
		@Override
		public void run() {
			/*
			 * Hide progress dialog shown during processing request.
			 */
			activity.hideProgressDialog();
			BaseModel model  = (BaseModel) data;
			if(status == ResultCallback.Status.SUCCESS){
				int txnType = model.getTransactionType();
				if(txnType == 82 || txnType == 80){			
					
					BaseModel currentModel = model;
					String serverMessage = currentModel.getSuccessResponse();
					if(serverMessage !=null) {						
						AppLog.debug(logTag, "Server Msg : " + serverMessage);
					}
					//Update model with with server response.
					EotWalletApplication.setTxnModel(currentModel);
					//Display Confirmation Transaction Success Screen.
					activity.showFragment(WalletConstants.RECEIPT_DETAILS);
				}
				
			}else if(status == ResultCallback.Status.FAILED){

				// The fragment is looked up by tag at run time, because the PIN screen may already
				// be gone.
				Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
				// While the PIN screen is visible, the error dialog lets the user retry the PIN.
				// Otherwise a plain alert is shown.
				if(fragment instanceof ConfirmationTxnPINFragment && fragment.isVisible()){
					ModelPinRetryClickListener clickListener = new ModelPinRetryClickListener(this);
					//showError Dialog and reset Pin Edit Text Box
					AppUtils.showAlertWithPositive(activity, MessageCatalog.getMessage(811), "Invalid Data",
							MessageCatalog.getMessage(3), clickListener);
				}else{
					// Show Error Dialog.
					AppUtils.showAlertWithConfirm(activity, MessageCatalog.getMessage(811), model.getMessageDescription());
				}
			}
		}
	}

	/**
	 * Handles a result that carries only a message. On success nothing is shown beyond hiding the
	 * progress dialog.
	 */
	class PinFailureRunnable implements Runnable {
		private final BillPaymentActivity activity;
		private final Status status;
		private final String message;
		PinFailureRunnable(BillPaymentActivity activityFragment, Status status, String message){
			this.activity = activityFragment;
			this.status = status;
			this.message = message;
		}
		@Override
		public void run() {
			/*
			 * Hide progress dialog shown during processing request.
			 */
			activity.hideProgressDialog();
			if(status == Status.SUCCESS){
				int txnType = walletMode;		
				
			}else if(status == Status.FAILED){
				Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
				if(fragment instanceof ConfirmationTxnPINFragment && fragment.isVisible()){
					PinRetryClickListener clickListener = new PinRetryClickListener(this);
					//showError Dialog and reset Pin Edit Text Box
					AppUtils.showAlertWithPositive(activity, MessageCatalog.getMessage(811), message,
							MessageCatalog.getMessage(3), clickListener);
				}else{
					// Show Error Dialog.
					AppUtils.showAlertWithConfirm(activity, MessageCatalog.getMessage(811), message);
				}
			}
		}
	}
	/**
	 * Looks up the PIN fragment when the button is pressed, not when the dialog is built.
	 */
	class ModelPinRetryClickListener implements DialogClickListener {
		
		private final ModelResultRunnable owner;
		
		public ModelPinRetryClickListener(ModelResultRunnable owner){
			this.owner = owner;
		}

		@Override
		public void onClick(DialogPlus dialog, View view) {
			if(view.getId() == R.id.positive_btn) {
				dialog.dismiss();
				ConfirmationTxnPINFragment confirmFragment = (ConfirmationTxnPINFragment)owner.activity.getSupportFragmentManager()
						.findFragmentByTag(ConfirmationTxnPINFragment.TAG);
				confirmFragment.onPinCodeFailure();
			}			
		}
		
	}
	class PinRetryClickListener implements DialogClickListener {
		
		private final PinFailureRunnable owner;
		
		public PinRetryClickListener(PinFailureRunnable owner){
			this.owner = owner;
		}

		@Override
		public void onClick(DialogPlus dialog, View view) {
			if(view.getId() == R.id.positive_btn) {
				dialog.dismiss();
				ConfirmationTxnPINFragment confirmFragment = (ConfirmationTxnPINFragment)owner.activity.getSupportFragmentManager()
						.findFragmentByTag(ConfirmationTxnPINFragment.TAG);
				confirmFragment.onPinCodeFailure();
			}
			
		}
		
	}

	/*
	 * Shows the error thrown while processing a request.
	 */
	@Override
	public void onActionResult(Status status, final Exception exception) {
		// For Errors Error thrown while processing request
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
				// Same rule as the model failures: retry the PIN if its screen is visible, else
				// show a plain alert.
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
				if(fragment instanceof ConfirmationTxnPINFragment && fragment.isVisible()){
					DialogClickListener clickListener = new DialogClickListener() {

						@Override
						public void onClick(DialogPlus dialog, View view) {
							if(view.getId() == R.id.positive_btn) {
								dialog.dismiss();
								ConfirmationTxnPINFragment confirmFragment = (ConfirmationTxnPINFragment)getSupportFragmentManager()
										.findFragmentByTag(ConfirmationTxnPINFragment.TAG);
								confirmFragment.onPinCodeFailure();
							}
						}
					};
					//showError Dialog and reset Pin Edit Text Box
					AppUtils.showAlertWithPositive(BillPaymentActivity.this, MessageCatalog.getMessage(811), exception.getMessage(),
							MessageCatalog.getMessage(3), clickListener);
				}else{
					AppUtils.showAlertWithConfirm(BillPaymentActivity.this, MessageCatalog.getMessage(811), exception.getMessage());
				}
			}
		});

	}

	/**
	 * Handles the model returned for a processed request on the UI thread.
	 */
	@Override
	public void onActionResult(Status status, Object result) {
		runOnUiThread(new ModelResultRunnable(this, result, status));
	}

	@Override
	public void onPinFailure() {
		
	}

	@Override
	public void onPinSuccess(String serverMessage) {
		
	}

	/*
	 * Error processing request.
	 */
	@Override
	public void onActionResult(Status status, String message) {
		runOnUiThread(new PinFailureRunnable(this, status, message));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_list);
		/*
		 * Create TransactionRequester instance.
		 */
		presenter = new TransactionRequester(resultData);
		//get WalletMode from explicit intent
		walletMode = getIntent().getIntExtra(WalletConstants.TAG_WALLET_CONSTANTS, 16);
		// Setup Toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_);
		// The title always uses type 16, whatever walletMode the intent carried.
		toolbar.setTitle(AppUtils.getTransactionTypeName(16));
		toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}		
		
		// Show bill payment fragment by default
		if (savedInstanceState == null) {
			showFragment(16);
		}
		/*
		 * observe result data
		 */
		resultData.observe(this, new Observer<ApiResponse>() {
			@Override
			public void onChanged(ApiResponse response) {
				/*
				 * Hide progress dialog shown during processing request.
				 */
				hideProgressDialog();
				// Feeds LiveData replies into the same runnables as the direct callbacks, so both
				// paths show the same screens.
				if(!response.success){
					//error
					runOnUiThread(new PinFailureRunnable(BillPaymentActivity.this, Status.FAILED, response.message));
				}else{
					//success
					runOnUiThread(new ModelResultRunnable(BillPaymentActivity.this, response.data, Status.SUCCESS));
				}
			}
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// On the receipt, Back goes home instead of returning to the PIN screen of a finished
			// payment.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionReceiptFragment.TAG);
			if(fragment instanceof TransactionReceiptFragment){
				closeReceiptScreen();
				return true;
			}
			
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void updateApplication(String downloadUrl, String domainName) {
		showUpdatePrompt(downloadUrl, domainName);
	}

	@Override
	public void validateCustomerAndTxnPin(String pin, String userName) {
		
	}
}
