package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionService;
import app.data.ApplicationProfileTable;
import app.crypto.error.WalletException;
import app.resources.MessageCatalog;
import app.common.AppUtils;
import app.data2.ApiResponse;
import app.util.format.AmountFormatter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.ServiceChargeCalculatorModel;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.listners.WalletConstants;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalculateServiceChargesActivity extends BaseActivity implements View.OnClickListener, ResultCallback,
		AdapterView.OnItemSelectedListener {
	
	/**
	 * Filled from the keys of txnTypeIds, so the spinner order follows HashMap iteration, not the
	 * order of the put calls.
	 */
	public List<String> txnTypeNames = new ArrayList<String>();
	public HashMap<String, Integer> txnTypeIds = new HashMap<String, Integer>();
	
	/**
	 * TransactionService object responsible for making Processing Requests for all
	 * transactions.
	 */
	public TransactionService presenter;

	/*
	 * Live data to observe the result
	 */
	public MutableLiveData<ApiResponse> resultData = new MutableLiveData<>();

	
	/**
	 * A internal reference of {@link TextInputLayout} class
	 */
	public TextInputLayout amountLayout;

	/**
	 * A internal reference of {@link EditText} class
	 */
	public EditText amountInput;
	
	public MaterialSpinner txnTypeSpinner;
	
	public boolean amountRequired;
	
	public TextView chargesText;

	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btn_submit) {
			if (!AmountFormatter.isClickAllowed()) return;
			try {

				/*
				 * initially set error to null
				 */
				amountLayout.setError(null);
				
				// Position 0 counts as no type chosen.
				if (txnTypeSpinner.getSelectedItemPosition() == 0){
					txnTypeSpinner.setError(getString(R.string.select_transaction_type_txt));
				}else if(amountRequired && TextUtils.isEmpty(amountInput.getText())){
					amountLayout.setError(getString(R.string.enter_amount_txt));
				}else {
					//calculate get service charges
					String message = getString(R.string.gathering_information_txt);
					uiHandler.post(new PostRunnable(this, this, message));
					
					ServiceChargeCalculatorModel currentTxnModel = new ServiceChargeCalculatorModel();
					// An empty or hidden amount field is sent as 0.0.
					Double amount = !TextUtils.isEmpty(amountInput.getText())?Double.valueOf(amountInput.getText().toString()):0.0D;
					currentTxnModel.setTxnAmount(amount);
					// Looks the ID up by the shown label. A label that is not a key gives a null
					// ID.
					Integer currentTransactionId = txnTypeIds.get(txnTypeSpinner.getSelectedItem().toString());
					currentTxnModel.setTxnTypeId(currentTransactionId);
					//get default mobile wallet account alias
					String defaultMwAccAlias = ApplicationProfileTable.getDefaultMwAccAlias();
					//if no alias is stored then take the first active wallet account
					if(defaultMwAccAlias == null){
						// With no stored alias, the first active wallet account is used. If there
						// are none, the model goes out with no alias set.
						List<MasterData.Account> accounts = presenter.getAccounts(WalletConstants.AccountStatus.ACTIVE.valueId(),
								WalletConstants.AccountType.WALLET_ACCOUNT);
						if(accounts != null && accounts.size() > 0){
							defaultMwAccAlias = accounts.get(0).getAccountAlias();
							currentTxnModel.setAccountAlias(defaultMwAccAlias);
						}
					}else{
						currentTxnModel.setAccountAlias(defaultMwAccAlias);
					}
					
					//store current txnModel in application
					EotWalletApplication.setTxnModel(currentTxnModel);
					//clear text
					chargesText.setText("");
					//hide keyboard
					hideKeyboard(this, amountLayout.getWindowToken());
					//request server to calculate service charges
					presenter.fetchServiceCharge(this);
				}

			} catch (WalletException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				// The progress posted above shows only after this click, so it is hidden after it.
				uiHandler.post(() -> hideProgressDialog());
				amountLayout.setError("Enter a valid amount");
			}

		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculate_service_charges);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_calculate);
		toolbar.setTitle(R.string.calculate_service_charges_txt);
		toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));

		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		int appFlag = EotWalletApplication.applicationFlag;
		// The keys are localized labels. If two labels are equal, the later put replaces the
		// earlier one and the spinner shows one entry fewer.
		txnTypeIds.put(getString(R.string.sale_txt), 90);
		txnTypeIds.put(getString(R.string.mini_statement_txt), 35);
		txnTypeIds.put(getString(R.string.balance_enquiry_txt), 30);
		// Built after the three puts. The adapter below keeps this list, so later changes to the
		// map do not reach the spinner.
		txnTypeNames = new ArrayList<String>(txnTypeIds.keySet());
		
		presenter = new TransactionService(resultData);
		amountInput = (EditText)findViewById(R.id.et_amount);
		chargesText = (TextView)findViewById(R.id.tv_charges);
		
		amountLayout = (TextInputLayout)findViewById(R.id.til_amount);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, txnTypeNames);
		txnTypeSpinner = (MaterialSpinner)findViewById(R.id.spinner_txn_type);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//Setting the ArrayAdapter data on the Spinner
		txnTypeSpinner.setAdapter(aa);
		txnTypeSpinner.setOnItemSelectedListener(this);
		//observe result data
		resultData.observe(this, new Observer<ApiResponse>() {
			@Override
			public void onChanged(ApiResponse response) {
				/*
				 * Hide progress dialog shown during processing request.
				 */
				hideProgressDialog();
				if (!response.success) {
					//error
					onActionResult(Status.FAILED, response.message);
				} else {
					//success
					onActionResult(Status.SUCCESS, response.data);
				}
			}
		});

	}
	
	/*
	 * Shows the error thrown while processing a request.
	 */
	@Override
	public void onActionResult(Status status, Exception exception) {
		//Hide progress dialog shown during processing request.
		hideProgressDialog();
		//Show Error Dialog.
		AppUtils.showAlertWithConfirm(this, MessageCatalog.getMessage(811), exception.getMessage());
	}
	

	/**
	 * If <code>status</code> is
	 * 
	 * Success then <code>result</code> contains the service charge model
	 * Fail then <code>result</code> contains the model with the error description
	 * 
	 */
	@Override
	public void onActionResult(Status status, Object result) {
		//Hide progress dialog shown during processing request.
		hideProgressDialog();
		// Every result is cast to TransactionBaseModel before its status is checked.
		BaseModel model  = (TransactionBaseModel) result;

		// Only type 105 carries a service charge. Any other success falls through to the generic
		// success dialog.
		if(status == Status.SUCCESS && model.getTransactionType() == 105){
			ServiceChargeCalculatorModel currentModel = (ServiceChargeCalculatorModel) result;
			String serverMessage = getString(R.string.service_charge_txt)+" "+AmountFormatter.formatWithCurrency(currentModel.getServiceCharge());
			// The dialog title is the spinner label chosen at the time the reply arrives.
			AppUtils.showAlertWithConfirm(CalculateServiceChargesActivity.this, (String)txnTypeSpinner.getSelectedItem(), serverMessage);				
		}else {
			String dialogTitle;
			String dialogMessage;
			if(status == ResultCallback.Status.FAILED){
				dialogTitle = MessageCatalog.getMessage(811);
				dialogMessage = model.getMessageDescription();
			}else {
				dialogTitle = getString(R.string.success_txt);
				dialogMessage = getString(R.string.profile_sync_successfull_txt);
			}
			AppUtils.showAlertWithConfirm(this, dialogTitle, dialogMessage);
		}

	}
	
	/*
	 *  Error processing request.
	 */
	@Override
	public void onActionResult(Status status, String message) {
		//Hide progress dialog shown during processing request.
		hideProgressDialog();
		// A SUCCESS message is ignored here. The progress dialog is still hidden.
		if(status == Status.FAILED) {
			// Show Error Dialog.
			AppUtils.showAlertWithConfirm(this, MessageCatalog.getMessage(811), message);				
		}
		
	}

	
	@Override
	public void onDestroy() {
		// The callback is released before super.onDestroy(), so no reply reaches the activity
		// while it is torn down.
		if(presenter != null) {
			presenter.releaseCallback();
		}
		super.onDestroy();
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
	public void onItemSelected(AdapterView<?> parent, View view,
							   int position, long id) {
		System.out.println("i = "+position);
		// A negative position hides the amount field. amountRequired keeps its last value in that
		// case.
		if(position >= 0) {
			String selectedTxnName = txnTypeNames.get(position);
			// Hide the amount field for transaction types that need no amount.
			if(selectedTxnName.contains(MessageCatalog.getMessage(62))
					||
					selectedTxnName.contains(MessageCatalog.getMessage(60))){

				// The text is cleared as well as hidden, so a stale amount is not sent for a type
				// that takes none.
				amountInput.setVisibility(View.GONE);
				amountInput.setText("");
				amountRequired = false;
			}else {
				amountRequired = true;
				amountInput.setVisibility(View.VISIBLE);
			}
		}else{
			amountInput.setVisibility(View.GONE);
			amountInput.setText("");
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void updateApplication(String downloadUrl, String domainName) {
		showUpdatePrompt(downloadUrl, domainName);
	}

}
