/*
 * Hosts an AccountListFragment where an account is chosen, then acts on that account according to
 * the request type from the launching intent. dispatchRequest reads requestType, aliasType and
 * accountAlias, so the alias fields must be set before it runs. Each case either stores a new or
 * updated transaction model in EotWalletApplication and then opens the next screen or returns
 * RESULT_OK, or, for balance and mini statement, starts a TransactionService request. Those
 * results arrive through resultLiveData or the ResultCallback methods and are shown by
 * ResultDisplayRunnable or FailureDisplayRunnable, which read this activity's alias fields.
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
import app.wallet.remote.TransactionService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.ApproveTransactionModel;
import com.allanor.merchant.model.BalanceEnquiry;
import com.allanor.merchant.model.BillPayment;
import com.allanor.merchant.model.ChequeEnquiry;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.model.MiniStatement;
import com.allanor.merchant.model.SMSCash;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.model.TopUp;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.fragments.AccountListFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

public class AccountListActivity extends BaseActivity implements ResultCallback {
	
	/**
	 * Log tag, shared with ResultDisplayRunnable's debug output.
	 */
	public static String TAG = AccountListActivity.class.getName();

	/**
	 * Set from the intent extra in onCreate; it stays 0 when the intent has no extras.
	 */
	public int requestType = 0;
	/**
	 * Alias type and alias of the chosen account; dispatchRequest copies them into the transaction
	 * model, and ResultDisplayRunnable shows them in the balance dialog.
	 */
	public int aliasType = 0;
	public String accountAlias = null;

	/**
	 * Created in onCreate around resultLiveData; onStop clears its listener.
	 */
	public TransactionService transactionService;

	/**
	 * Observed in onCreate, where each ApiResponse posted here hides the progress dialog and is
	 * shown as either a failure or a result.
	 */
	public MutableLiveData<ApiResponse> resultLiveData = new MutableLiveData<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_account_list);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_);
		toolbar.setTitle("Fetching Information");
		toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
		setSupportActionBar(toolbar);

		getSupportActionBar();

		// Built before the observer is attached; LiveData hands its responses to a lifecycle-bound
		// observer only while this activity is at least started.
		transactionService = new TransactionService(resultLiveData);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when the key is absent.
			requestType = bundle.getInt(WalletConstants.TAG_WALLET_CONSTANTS);
		}

		// Runs only on first creation; after recreation the restored fragment is reused.
		if (savedInstanceState == null) {
			AccountListFragment accountListFragment = new AccountListFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.container, accountListFragment,
					AccountListFragment.TAG);
			fragmentTransaction.commit();
		}

		// LiveData calls this on the main thread, so runOnUiThread runs each runnable at once
		// rather than queueing it.
		resultLiveData.observe(this, new Observer() {
			@Override
			public void onChanged(Object value) {
				ApiResponse response = ((ApiResponse) value);
				hideProgressDialog();
				// A failed response carries only a message; a successful one carries the model in
				// data, which ResultDisplayRunnable dispatches by transaction type under status
				// SUCCESS.
				if (!response.success) {
					runOnUiThread(new FailureDisplayRunnable(AccountListActivity.this,
							Status.FAILED, response.message));
				} else {
					runOnUiThread(new ResultDisplayRunnable(AccountListActivity.this,
							response.data,
							Status.SUCCESS));
				}
			}
		});
	}

	@Override
	public void onStop() {
		// Clears the service's listener field on every stop, before the superclass stop runs.
		if (transactionService != null) {
			transactionService.listener = null;
		}
		super.onStop();
	}

	@Override
	public void onActionResult(final Status status, final Exception exception) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
				AppUtils.showAlertWithTitleRes(AccountListActivity.this,
						R.string.failed_txt, exception.getLocalizedMessage(),
						getString(R.string.go_back_txt), new DialogClickListener() {
							@Override
							public void onClick(DialogPlus dialog, View view) {
								onBackPressed();
							}
						});
			}
		});
	}

	@Override
	public void onActionResult(final Status status, final Object object) {
		runOnUiThread(new ResultDisplayRunnable(AccountListActivity.this, object, status));
	}

	@Override
	public void onActionResult(final Status status, final String message) {
		runOnUiThread(new FailureDisplayRunnable(AccountListActivity.this, status, message));
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	public void updateApplication(String serverUrl, String playStoreUrl) {
		showUpdatePrompt(serverUrl, playStoreUrl);
	}


	/* region =============================================================================
	 * ============================== Start Execution of action ===========================
	 * ================================================================================== */
	public void dispatchRequest() {
		// Unlisted values, including 0, do nothing. Some cases forward a code other than their
		// own: 10→11, 13→15, 62→63, 64→65, 66→67, 90→1232, 6→91.
		switch (requestType) {
			// Runs the balance request in place: the progress message is posted first, then the
			// BalanceEnquiry becomes the shared model before fetchBalance is called with this
			// activity; ResultDisplayRunnable shows a balance dialog for a result of transaction
			// type 30.
			case 2: {
				String message = getString(R.string.fetching_balance_txt);
				uiHandler.post(new PostRunnable(this, this, message));
				BalanceEnquiry balanceEnquiry = new BalanceEnquiry();
				balanceEnquiry.setAliasType(aliasType);
				balanceEnquiry.setAccountAlias(accountAlias);
				EotWalletApplication.setTransactionModel(balanceEnquiry);
				AppLog.debug(TAG, "BalanceEnquiry : " + balanceEnquiry.toString());
				try {
					transactionService.fetchBalance(this);
				} catch (WalletException e) {
					e.printStackTrace();
					onBackPressed();
				}
				break;
			}
			// Same flow as case 2 for the mini statement; a result of transaction type 35 is shown
			// in MiniStatementDetailsFragment.
			case 3: {
				String message = getString(R.string.fetching_statement_txt);
				uiHandler.post(new PostRunnable(this, this, message));
				MiniStatement miniStatement = new MiniStatement();
				miniStatement.setAliasType(aliasType);
				miniStatement.setAccountAlias(accountAlias);
				EotWalletApplication.setTransactionModel(miniStatement);
				AppLog.debug(TAG, "MiniStatement : " + miniStatement.toString());
				try {
					transactionService.fetchMiniStatement(this);
				} catch (WalletException e) {
					e.printStackTrace();
					onBackPressed();
				}
				break;
			}
			// Navigation cases store a model carrying the chosen account, open the next screen
			// with a request code and finish, so Back does not return to this list.
			case 4: {
				TransactionBaseModel fundTransfer = new FundTransfer();
				fundTransfer.setAliasType(aliasType);
				fundTransfer.setAccountAlias(accountAlias);
				EotWalletApplication.setTransactionModel(fundTransfer);
				Intent intent = new Intent(this, CommonListViewActivity.class);
				intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 4);
				startActivity(intent);
				finish();
				break;
			}
			// Same as case 4, but opens PayeeFundTransferActivity.
			case 7: {
				TransactionBaseModel fundTransfer = new FundTransfer();
				fundTransfer.setAliasType(aliasType);
				fundTransfer.setAccountAlias(accountAlias);
				EotWalletApplication.setTransactionModel(fundTransfer);
				Intent intent = new Intent(this, PayeeFundTransferActivity.class);
				intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 7);
				startActivity(intent);
				finish();
				break;
			}
			// Cheque enquiry: the same pattern with a ChequeEnquiry model.
			case 8: {
				TransactionBaseModel chequeDetails = new ChequeEnquiry();
				chequeDetails.setAliasType(aliasType);
				chequeDetails.setAccountAlias(accountAlias);
				EotWalletApplication.setTransactionModel(chequeDetails);
				Intent intent = new Intent(this, ChequeDetailsActivity.class);
				intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 8);
				startActivity(intent);
				finish();
				break;
			}
			// First step of a two-step sale: a new Sale holds the chosen account, and the next
			// screen gets the code whose case here completes that Sale.
			case 10: {
				TransactionBaseModel billPayment = new Sale();
				billPayment.setAliasType(aliasType);
				billPayment.setAccountAlias(accountAlias);
				EotWalletApplication.setTransactionModel(billPayment);
				Intent regOCPActivity = new Intent(this, SaleOtherBnkSerActivity.class);
				regOCPActivity.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 11);
				startActivity(regOCPActivity);
				finish();
				break;
			}
			// Second step: the shared model must already be a Sale, such as the one case 10
			// stores, or the generic getTransactionModel cast fails; the chosen account becomes
			// the customer account and the screen returns RESULT_OK.
			case 11: {
				Sale sale = EotWalletApplication.getTransactionModel();
				sale.setCustomerAccountAlias(accountAlias);
				sale.setCustomerAccountAliasType(aliasType);
				EotWalletApplication.setTransactionModel(sale);
				// When this activity runs embedded in a parent, RESULT_OK is set on the parent,
				// whose result is what its caller receives; either way the screen finishes.
				if (null != getParent()) {
					getParent().setResult(RESULT_OK);
					finish();
				} else {
					setResult(RESULT_OK);
					finish();
				}
				break;
			}
			// SMS cash: the same pattern with an SMSCash model.
			case 12: {
				TransactionBaseModel smsCash = new SMSCash();
				smsCash.setAliasType(aliasType);
				smsCash.setAccountAlias(accountAlias);
				EotWalletApplication.setTransactionModel(smsCash);
				Intent intent = new Intent(this, SmsCashActivity.class);
				intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 12);
				startActivity(intent);
				finish();
				break;
			}
			// Top-up: the next screen gets the WalletConstants top-up code rather than this case's
			// own code.
			case 13: {
				TransactionBaseModel topUp = new TopUp();
				topUp.setAliasType(aliasType);
				topUp.setAccountAlias(accountAlias);
				EotWalletApplication.setTransactionModel(topUp);
				Intent intent = new Intent(this, TopUpActivity.class);
				intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, WalletConstants.OTHR_BNK_SER_TOP_UP_BUY_TOPUP);
				startActivity(intent);
				finish();
				break;
			}
			// Bill payment: a BillPayment model and the common list screen with code 16.
			case 16: {
				TransactionBaseModel billPayment = new BillPayment();
				billPayment.setAliasType(aliasType);
				billPayment.setAccountAlias(accountAlias);
				EotWalletApplication.setTransactionModel(billPayment);
				Intent regOCPActivity = new Intent(this, CommonListViewActivity.class);
				regOCPActivity.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 16);
				startActivity(regOCPActivity);
				finish();
				break;
			}
			// Same two-step sale as case 10, completed by case 63.
			case 62: {
				TransactionBaseModel billPayment = new Sale();
				billPayment.setAliasType(aliasType);
				billPayment.setAccountAlias(accountAlias);
				EotWalletApplication.setTransactionModel(billPayment);
				Intent regOCPActivity = new Intent(this, SaleOtherBnkSerActivity.class);
				regOCPActivity.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 63);
				startActivity(regOCPActivity);
				finish();
				break;
			}
			// Second step for case 62, as in case 11.
			case 63: {
				Sale shop = EotWalletApplication.getTransactionModel();
				shop.setCustomerAccountAlias(accountAlias);
				shop.setCustomerAccountAliasType(aliasType);
				EotWalletApplication.setTransactionModel(shop);
				if (null != getParent()) {
					getParent().setResult(RESULT_OK);
					finish();
				} else {
					setResult(RESULT_OK);
					finish();
				}
				break;
			}
			// Same two-step sale as case 10, completed by case 65.
			case 64: {
				TransactionBaseModel billPayment = new Sale();
				billPayment.setAliasType(aliasType);
				billPayment.setAccountAlias(accountAlias);
				EotWalletApplication.setTransactionModel(billPayment);
				Intent regOCPActivity = new Intent(this, SaleOtherBnkSerActivity.class);
				regOCPActivity.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 65);
				startActivity(regOCPActivity);
				finish();
				break;
			}
			// Second step for case 64, as in case 11.
			case 65: {
				Sale sale = EotWalletApplication.getTransactionModel();
				sale.setCustomerAccountAlias(accountAlias);
				sale.setCustomerAccountAliasType(aliasType);
				EotWalletApplication.setTransactionModel(sale);
				if (null != getParent()) {
					getParent().setResult(RESULT_OK);
					finish();
				} else {
					setResult(RESULT_OK);
					finish();
				}
				break;
			}
			// Same two-step sale as case 10, completed by case 67.
			case 66: {
				TransactionBaseModel billPayment = new Sale();
				billPayment.setAliasType(aliasType);
				billPayment.setAccountAlias(accountAlias);
				EotWalletApplication.setTransactionModel(billPayment);
				Intent regOCPActivity = new Intent(this, SaleOtherBnkSerActivity.class);
				regOCPActivity.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 67);
				startActivity(regOCPActivity);
				finish();
				break;
			}
			// Second step for case 66, as in case 11.
			case 67: {
				Sale sale = EotWalletApplication.getTransactionModel();
				sale.setCustomerAccountAlias(accountAlias);
				sale.setCustomerAccountAliasType(aliasType);
				EotWalletApplication.setTransactionModel(sale);
				if (null != getParent()) {
					getParent().setResult(RESULT_OK);
					finish();
				} else {
					setResult(RESULT_OK);
					finish();
				}
				break;
			}
			// Approval: the shared model must already be an ApproveTransactionModel; unlike the
			// sale cases, the chosen account goes into its own alias fields before RESULT_OK is
			// returned.
			case 88: {
				ApproveTransactionModel approveOCPModel =
						EotWalletApplication.getTransactionModel();
				approveOCPModel.setAccountAlias(accountAlias);
				approveOCPModel.setAliasType(aliasType);
				EotWalletApplication.setTransactionModel(approveOCPModel);
				if (null != getParent()) {
					getParent().setResult(RESULT_OK);
					finish();
				} else {
					setResult(RESULT_OK);
					finish();
				}
				break;
			}
			// Direct transfer: here the FundTransfer also gets transaction type 133, which cases 6
			// and 91 do not set.
			case 89: {
				FundTransfer directFundTransfer = new FundTransfer();
				directFundTransfer.setAliasType(aliasType);
				directFundTransfer.setAccountAlias(accountAlias);
				directFundTransfer.setTransactionType(133);
				EotWalletApplication.setTransactionModel(directFundTransfer);
				Intent dirAccIntent = new Intent(this, DirectFundTransferActivity.class);
				dirAccIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 89);
				startActivity(dirAccIntent);
				finish();
				break;
			}
			// Same two-step sale as case 10, completed by case 1232.
			case 90: {
				TransactionBaseModel billPayment = new Sale();
				billPayment.setAliasType(aliasType);
				billPayment.setAccountAlias(accountAlias);
				EotWalletApplication.setTransactionModel(billPayment);
				Intent regOCPActivity = new Intent(this, SaleOtherBnkSerActivity.class);
				regOCPActivity.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 1232);
				startActivity(regOCPActivity);
				finish();
				break;
			}
			// Both codes build the same model and open the direct transfer screen with the same
			// code.
			case 6:
			case 91: {
				TransactionBaseModel fundTransfer = new FundTransfer();
				fundTransfer.setAliasType(aliasType);
				fundTransfer.setAccountAlias(accountAlias);
				EotWalletApplication.setTransactionModel(fundTransfer);
				Intent intent = new Intent(this, DirectFundTransferActivity.class);
				intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 91);
				startActivity(intent);
				finish();
				break;
			}
			// Second step for case 90, as in case 11.
			case 1232: {
				Sale shop = EotWalletApplication.getTransactionModel();
				shop.setCustomerAccountAlias(accountAlias);
				shop.setCustomerAccountAliasType(aliasType);
				EotWalletApplication.setTransactionModel(shop);
				if (null != getParent()) {
					getParent().setResult(RESULT_OK);
					finish();
				} else {
					setResult(RESULT_OK);
					finish();
				}
				break;
			}
		}
	}
	/*---------------------------- End Execution of action ---------------------- */
}
