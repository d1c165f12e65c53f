/*
 * Shows a form for adding a bank account. The bank and branch spinners are filled from a
 * bank-to-branch map that is fetched when the view is created, and the user types an account
 * number and an alias. Picking a bank in onItemSelected rebuilds the branch spinner from that
 * bank's branch list, and picking a branch looks up the matching branch object and keeps it in
 * selectedBranch. The submit button accepts at most one click per second and runs the validation
 * chain. It then builds an AccountMaintenance from the typed text and the selected branch, stores
 * it as the application's current model, and asks the host AddAccountActivity to submit it. The
 * result callbacks dismiss the progress dialog on the UI thread and show an alert when a request
 * fails.
 */
package com.allanor.merchant.ui.fragments;

import app.text.StringUtils;
import app.common.AppUtils;
import app.crypto.error.WalletException;
import app.log.AppLog;
import app.resources.MessageCatalog;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;
import app.widgets.AlphanumericInputFilter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.AccountMaintenance;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.ui.AddAccountActivity;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the item-selection listener for both spinners, and onItemSelected tells them apart by
 * view id.
 */
public class AddAccountActivityFragment extends WalletAbstractFragment implements View.OnTouchListener, ResultCallback, AdapterView.OnItemSelectedListener {

	public static final String TAG = AddAccountActivityFragment.class.getName();


	private MaterialSpinner spinnerBanks;
	private MaterialSpinner branchesSpinner;

	private ArrayAdapter<String> banksAdapter,branchesAdapter;
	/**
	 * These arrays back the adapters in the same order, so the spinner at position p maps to index
	 * p-1 because position 0 is the hint.
	 */
	private String[] banksArray,branchesArray;
	/**
	 * The map keeps the order in which the client returned the banks, and that order fixes the
	 * order of banksArray.
	 */
	private LinkedHashMap<MasterData.Bank, List<MasterData.Branch>> bankListLinkedHashMap;


	private EditText editTextAccNumber,editTextAccAlias;
	private TextInputLayout textInputAccNumber,textInputAliasName;
	private Button buttonSubmit;
	/**
	 * Holds the branch list of the bank picked last and the branch picked from it;
	 * ValidateAndProceed reads both codes from selectedBranch.
	 */
	private List<MasterData.Branch> selectedBankBranches;
	private MasterData.Branch selectedBranch;
	/**
	 * The click listener reads and updates this to throttle submits.
	 */
	private long mLastClickTime = 0;

	private final View.OnClickListener mDirectTransferFundClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Ignore clicks that come within a second of the previous one
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
				return;
			}
			// Only accepted clicks update the time. For example, with clicks at 5000 ms and 5600
			// ms, the first goes through and the second is dropped; a third click at 6100 ms
			// passes because it comes 1100 ms after the last accepted one.
			mLastClickTime = SystemClock.elapsedRealtime();
			ValidateAndProceed();
		}
	};


	/**
	 * Holds the names chosen in the spinners; each is reset to empty when the hint or the
	 * placeholder is selected.
	 */
	private String currentSelectedBank = "",currentSelectedBranch="";



	/**
	 * Returns at the first failed check and leaves that check's error on screen. The bank code and
	 * the branch code both come from selectedBranch, which onItemSelected set when a branch row
	 * was picked.
	 */
	private void ValidateAndProceed(){


		if(!isAccountDetailsValid()){
			AppLog.debug(TAG, "User data not valid so going to return from ValidateAndDoDirectTransfer");
			return;
		}

		try
		{


			String accNumberStr = editTextAccNumber.getText().toString().trim();
			String aliasStr = editTextAccAlias.getText().toString().trim();

			AccountMaintenance accountMaintenance = new AccountMaintenance();
			accountMaintenance.setBankAccountNumber(accNumberStr);
			accountMaintenance.setBankAccountAlias(aliasStr);
			accountMaintenance.setBranchCode(selectedBranch.getBranchCode());
			accountMaintenance.setBankCode(selectedBranch.getBankCode());

			// The model is stored before the host activity is asked to submit, so it is already in
			// place when submitBankAccount runs.
			EotWalletApplication.setCurrentModel(accountMaintenance);

			((AddAccountActivity)getActivity()).submitBankAccount();



		}catch (Exception e) {

			e.printStackTrace();
			// Any exception thrown while building the model or while casting the host activity
			// ends up here, and its message is shown in an alert.
			AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(366), e.getMessage());

		}

	}



	/**
	 * Searches the list by display name, and the first branch with an equal name wins, so
	 * duplicate names resolve to the earliest one.
	 */
	private void setSelectedBranch(String branchName){

		if(selectedBankBranches != null && selectedBankBranches.size() > 0){

			for(MasterData.Branch branch : selectedBankBranches){
				if(branch.getBranchName().equals(branchName)){
					this.selectedBranch =  branch;
					break;
				}
			}

		}else{
			this.selectedBranch =  null;
		}

	}

	/**
	 * Finds a bank's branch list by its short name. With no map, or an empty one, the list becomes
	 * null, and onItemSelected turns that into the placeholder entry.
	 */
	private void setSelectedBranches(String bankName){

		if(bankListLinkedHashMap != null && bankListLinkedHashMap.size() > 0){

			for (Map.Entry<MasterData.Bank, List<MasterData.Branch>> entry : bankListLinkedHashMap.entrySet()) {
				MasterData.Bank bank = entry.getKey();
				if(bank.getBankShortName().equals(bankName)){
					this.selectedBankBranches = entry.getValue();
					break;
				}
			}

		}else{
			this.selectedBankBranches = null;
		}

	}

	/**
	 * Each else-if runs only when every earlier check passed, so at most one error is set per
	 * call. The first and third tests match the placeholder text that the spinners hold when no
	 * banks or branches were loaded, and position 0 is the spinner hint. The account number must
	 * have at least ACCOUNT_NO_LENGTH characters.
	 */
	public boolean isAccountDetailsValid(){

		boolean valid = true;

		if(String.valueOf(spinnerBanks.getSelectedItem()).equals(MessageCatalog.getMessage(330))){
			valid = false;
			spinnerBanks.setError("Banks is not available");
		}else if(spinnerBanks.getSelectedItemPosition() == 0){
			valid = false;
			spinnerBanks.setError("Please select bank.");
		}else if(String.valueOf(branchesSpinner.getSelectedItem()).equals(MessageCatalog.getMessage(330))){
			valid = false;
			branchesSpinner.setError("Branches is not available.");
		}else if(branchesSpinner.getSelectedItemPosition() == 0){

			valid = false;
			branchesSpinner.setError("Please select branch.");

		}
		else if(editTextAccNumber != null && StringUtils.getTextLength(editTextAccNumber) == 0) {
			textInputAccNumber.setError("Please enter Account Number.");
			valid = false;
		} else if (StringUtils.getTextLength(editTextAccNumber) < getResources().getInteger(R.integer.ACCOUNT_NO_LENGTH)) {

			textInputAccNumber.setError("Account number is incomplete.");
			valid = false;

		}

		else if(editTextAccAlias != null && StringUtils.getTextLength(editTextAccAlias) == 0) {
			textInputAliasName.setError("Please enter account alias.");
			valid = false;
		}


		return valid;

	}

	public void onActionResult(ResultCallback.Status result, Bundle actionResult)
	{

	}

	/**
	 * Posts its work to the UI thread because it dismisses the dialog and shows an alert, and it
	 * returns early when the fragment is no longer attached to an activity.
	 */
	@Override
	public void onActionResult(ResultCallback.Status result, Exception actionException)
	{

		final Exception finalException = actionException;
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				dismissProgressDialog();
				AppUtils.showAlertWithConfirm(activity, MessageCatalog.getMessage(811), finalException.getMessage());

			}
		});
	}

	/**
	 * Casts the result to BaseModel. Only a FAILED status shows its message description; any other
	 * status just dismisses the progress dialog.
	 */
	@Override
	public void onActionResult(ResultCallback.Status result, final Object actionResult)
	{

		final ResultCallback.Status finalResult = result;
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{

				dismissProgressDialog();
				final BaseModel finalResponse = (BaseModel) actionResult;

				if (finalResult == ResultCallback.Status.FAILED)
				{
					AppUtils.showAlertWithConfirm(activity, MessageCatalog.getMessage(811), finalResponse.getMessageDescription());

				}

			}
		});
	}

	/**
	 * Shows the message only for FAILED; every status dismisses the dialog.
	 */
	@Override
	public void onActionResult(ResultCallback.Status result, String message)
	{

		final ResultCallback.Status finalResult = result;
		final String finalMessage = message;

		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				dismissProgressDialog();
				if (finalResult == ResultCallback.Status.FAILED)
				{
					AppUtils.showAlertWithConfirm(activity, MessageCatalog.getMessage(811), finalMessage);

				}

			}
		});

	}



	@Override
	public void onDialogButtonClick(DialogInterface dialog, int button, int whichButton) {



	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated without being attached, and the framework adds the returned view to
		// the container.
		View rootView = inflater.inflate(R.layout.fragment_add_account, container, false);

		TextView tvHeader = (TextView) rootView.findViewById(R.id.featureHeader);
		tvHeader.setText(AppUtils.getTransactionTypeName(((AddAccountActivity) getActivity()).screenType));

		try {

			// The map is fetched on the calling thread. If a WalletException is thrown, banksArray
			// stays null.
			bankListLinkedHashMap = new WalletApiClient().getBankBranches();


			if(bankListLinkedHashMap != null && bankListLinkedHashMap.size() > 0) {

				Set<MasterData.Bank> banksSet = bankListLinkedHashMap.keySet();
				Iterator<MasterData.Bank> sBanksIt = banksSet.iterator();
				if(banksSet.size() > 0)
					banksArray = new String[banksSet.size()];

				// Copies the bank short names in map order, so banksArray[i] is the i-th key.
				int i = 0;
				while (sBanksIt.hasNext()) {
					MasterData.Bank b = sBanksIt.next();

					banksArray[i] = b.getBankShortName();
					i++;
				}






			}
		}catch(WalletException e){
			e.printStackTrace();
		}


		spinnerBanks = (MaterialSpinner) rootView.findViewById(R.id.banksspinner);
		spinnerBanks.setOnItemSelectedListener(this);

		branchesSpinner = (MaterialSpinner) rootView.findViewById(R.id.branchesspinner);
		branchesSpinner.setOnItemSelectedListener(this);


		textInputAccNumber = (TextInputLayout) rootView
				.findViewById(R.id.input_layout_acc_number);

		textInputAliasName = (TextInputLayout) rootView
				.findViewById(R.id.input_layout_alias_name);


		// With no banks, only the placeholder adapter is set. The account number field, the alias
		// field and the submit button are wired up only in the else branch, so in this case the
		// button gets no click listener.
		if(banksArray == null) {
			banksAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{ MessageCatalog.getMessage(330).trim()});
			banksAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerBanks.setAdapter(banksAdapter);
		}else {

			banksAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, banksArray);
			banksAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerBanks.setAdapter(banksAdapter);


			textInputAccNumber.setErrorEnabled(true);
			editTextAccNumber = (EditText) rootView
					.findViewById(R.id.acc_number_edittext);
			String accNumber = MessageCatalog.getMessage(46);

			textInputAccNumber.setHint(accNumber);
			editTextAccNumber.setLongClickable(false);

			// Filters run in array order: the alphanumeric filter runs first, then the length
			// filter caps the field at ACCOUNT_NO_LENGTH characters.
			InputFilter lengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.ACCOUNT_NO_LENGTH));
			AlphanumericInputFilter alphanumericFilter = new AlphanumericInputFilter(false);

			editTextAccNumber.setFilters(new InputFilter[] { alphanumericFilter, lengthFilter});

			editTextAccNumber.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// This watcher only ever clears the error, so the incomplete-number error from
					// validation stays until the full length is typed.
					int length=s.length();
					AppLog.debug(TAG,"Text Count : "+length + " : textInputAccNumber : " +getResources().getInteger(R.integer.ACCOUNT_NO_LENGTH));
					// Clear the error once the full account number has been typed
					if(length==getResources().getInteger(R.integer.ACCOUNT_NO_LENGTH))
						textInputAccNumber.setError(null);

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});

			textInputAliasName.setErrorEnabled(true);
			editTextAccAlias = (EditText) rootView
					.findViewById(R.id.alias_name_edittext);
			String aliasName = MessageCatalog.getMessage(374);
			textInputAliasName.setHint(aliasName);
			editTextAccAlias.setLongClickable(false);

			buttonSubmit = (Button) rootView.findViewById(R.id.button_submit);
			buttonSubmit.setOnClickListener(mDirectTransferFundClickListener);
			buttonSubmit.setText(getString(R.string.submit_txt));

			// Gives the bank spinner the initial focus.
			spinnerBanks.setFocusable(true);
			spinnerBanks.setFocusableInTouchMode(true);
			spinnerBanks.requestFocus();
		}



		return rootView;
	}



	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id){

		if (parent.getId() == R.id.banksspinner) {

			// Position 0 is the spinner's hint, so array indices are shifted by one
			if(spinnerBanks.getSelectedItemPosition() > 0){

				// Uses the same shift by one; for example, selecting row 2 gives banksArray[1],
				// the second bank.
				currentSelectedBank = banksArray[spinnerBanks.getSelectedItemPosition()-1];

				setSelectedBranches(currentSelectedBank);

				if(this.selectedBankBranches != null && this.selectedBankBranches.size() > 0){

					// A new adapter replaces the branch list each time the bank selection changes.
					branchesArray = new String[selectedBankBranches.size()];
					for(int i=0;i<selectedBankBranches.size();i++){
						branchesArray[i] = selectedBankBranches.get(i).getBranchName();
					}
					branchesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, branchesArray);
				}else{
					// When the bank has no branches, the branch spinner shows only the
					// placeholder, which validation rejects.
					currentSelectedBranch = "";
					branchesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[] { MessageCatalog.getMessage(330).trim()});
				}

			}else{
				// When the hint is selected again, the branch list falls back to the placeholder.
				currentSelectedBank = "";
				branchesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[] { MessageCatalog.getMessage(330).trim()});

			}

			branchesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			branchesSpinner.setAdapter(branchesAdapter);

		} else if (parent.getId() == R.id.branchesspinner) {

			if(branchesSpinner.getSelectedItemPosition() > 0){

				// Uses the same shift by one, and branchesArray always belongs to the bank chosen
				// last.
				currentSelectedBranch = branchesArray[branchesSpinner.getSelectedItemPosition()-1];
				setSelectedBranch(currentSelectedBranch);
			}else {
				currentSelectedBranch = "";

			}


		}


	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {


	}


	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Returns false in every case, so the touch is never consumed and normal handling goes on.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return false;

		} else {
			System.out.println("IN DEFAULT..");
		}
		return false;
	}

	/**
	 * Hands off to the base class's doUpdateApplicationProcess.
	 */
	@Override
	public void updateApplication(String result, String jsonResponse) {

		doUpdateApplicationProcess(result, jsonResponse);

	}

	public void updateProgressMessage(String message){


	}





}
