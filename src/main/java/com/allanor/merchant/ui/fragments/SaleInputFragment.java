/*
 * Collects a customer's mobile number, sale amount, optional OTP and remarks, then asks the server
 * for that customer's accounts. onCreateView inflates and wires the views and reads the fragment
 * arguments; onViewCreated loads the shared Sale model and subscribes to restCallBack, the
 * LiveData that TransactionRequester posts ApiResponse values to. Both the OTP request and the
 * submit path save a model through EotWalletApplication, load it back, fill it and send it.
 * Replies return through the onActionResult overloads, which branch on the reply's transaction
 * type: 85 moves on to the accounts list, and 132 locks the inputs for OTP entry. onCreateView
 * must run before onViewCreated, because the send-OTP listener and the observer use fields set
 * there.
 */
package com.allanor.merchant.ui.fragments;

import app.data2.ApiResponse;
import app.common.AppUtils;
import app.crypto.error.WalletException;
import app.util.format.AmountFormatter;
import app.log.AppLog;
import app.resources.MessageCatalog;
import app.text.StringUtils;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionRequester;
import app.wallet.remote.TransactionService;
import app.widgets.AlphanumericInputFilter;
import app.util.format.AmountInputFilter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.QRCodeScannerActivity;
import com.allanor.merchant.ui.SaleOtherBnkSerActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.HashMap;
import java.util.List;

/**
 * Implements ResultCallback so that TransactionRequester can report back through its listener
 * field, which is set to this fragment before each request.
 */
public class SaleInputFragment extends WalletAbstractFragment implements AdapterView.OnItemSelectedListener,
		ResultCallback {
	public static final String TAG = SaleInputFragment.class.getName();
	public static final String KEY_SELECTED_FEATURE = "feature";
	public static final String KEY_REQUEST_TYPE = "request";
	/**
	 * When the argument under this key is true, onCreateView shows the OTP controls and takes the
	 * request type from KEY_REQUEST_TYPE.
	 */
	public static final String KEY_IS_OTP_REQUIRED = "otp_req";

	/**
	 * Loaded in onViewCreated and saved back by the result handlers; the submit path overwrites
	 * its mobile number, amount, OTP and remarks.
	 */
	private Sale sale;
	private Button buttonScanQrCode;
	private EditText editTextMobileNumber, editTextAmount,et_otp, et_remarks;
	private TextInputLayout textInputMobileNumber;
	private TextInputLayout textInputAmount;
	private Button btn_send_otp;
	public int mobileNumberLength;
	/**
	 * Country names in the same order as countryList; onItemSelected reads it at spinner position
	 * minus one.
	 */
	public String[] list;
	private TextInputLayout til_otp;
	public MaterialSpinner spinnerCountry;
	public String currentSelectedCountry = "";
	/**
	 * Maps each country's ISD code to its index in countryList; filled while building list in
	 * onCreateView.
	 */
	public SparseIntArray countryIsd = new SparseIntArray();
	private List<MasterData.Country> countryList;
	public ArrayAdapter<String> countryAdapter ;
	private boolean isOtpRequired = false;
	/**
	 * Defaults to 132, the reply type that onActionResult treats as an OTP confirmation; replaced
	 * by the KEY_REQUEST_TYPE argument when OTP is required.
	 */
	private int otpRequestType = 132;

	/**
	 * Built in onCreateView around restCallBack, so its responses reach the observer registered in
	 * onViewCreated.
	 */
	public TransactionRequester otherBankingServicesActions;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// If loading throws, the exception is only printed and sale keeps its previous value.
		try {
			sale = EotWalletApplication.loadModel();
		} catch (WalletException e) {
			e.printStackTrace();
		}
		btn_send_otp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!AmountFormatter.isClickAllowed()){
					return;
				}
				// Earlier errors are cleared first so that a corrected field does not keep showing
				// an old message.
				textInputMobileNumber.setError(null);
				textInputAmount.setError(null);

				final String fieldError = AppUtils.validateMobileNumber(editTextMobileNumber, getActivity());
				if (null != fieldError) {
					textInputMobileNumber.setError(fieldError);
					editTextMobileNumber.requestFocus();
				} else if (TextUtils.isEmpty(editTextAmount.getText())) {
					textInputAmount.setError(getString(R.string.please_enter_an_amount_txt));
				} else {
					// Reached only when the mobile number passes validation and the amount is
					// non-empty; the amount is not checked for zero here, unlike in
					// isSaleDataValid.
					sendOtpAPI(otpRequestType);
				}
			}
		});
		// Bound to the view lifecycle, so the observer is removed when the view is destroyed;
		// failures forward the message and successes forward the data to the matching
		// onActionResult overload.
		restCallBack.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
			@Override
			public void onChanged(ApiResponse apiResponse) {
				dismissProgressDialog();
				if(!apiResponse.success){
					onActionResult(ResultCallback.Status.FAILED,apiResponse.message);
				}else{
					onActionResult(ResultCallback.Status.SUCCESS, apiResponse.data);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching the listener stops the requester from calling back into a destroyed fragment.
		otherBankingServicesActions.listener = null;
	}

	public void updateProgressMessage(String string) {

	}

	@Override
	public void updateApplication(String requestCode, String versionName) {
		doUpdateApplicationProcess(requestCode, versionName);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 101 is the request code used when the QR scanner is started.
		case 101:
			String mobile = AppUtils.getMobileFromQrIntent(data);
			updateScannedDetailsToUI(mobile);
			break;
		default:
			break;
		}
	}

	public void updateScannedDetailsToUI(String data) {
		// Setting the text triggers the mobile-number watcher, which adds a leading zero to any
		// non-empty text that lacks one.
		editTextMobileNumber.setText(data);
		if (data != null) {
			editTextMobileNumber.setText(data.trim());
			editTextAmount.requestFocus();
		} else {
			Toast.makeText(getActivity(), getString(R.string.invalid_contact_txt), Toast.LENGTH_SHORT)
					.show();
		}
	}

	public SaleInputFragment() {
	}

	private final View.OnClickListener mScanQRCodeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!AmountFormatter.isClickAllowed()){
				return;
			}
			// The scanner is started from the host activity with request code 101, the code
			// onActivityResult matches.
			Intent intent = new Intent(getActivity(), QRCodeScannerActivity.class);
			getActivity().startActivityForResult(intent, 101);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_sale_input, container, false);
		otherBankingServicesActions = new TransactionRequester(restCallBack);
		btn_send_otp = rootView.findViewById(R.id.btn_send_otp);
		til_otp = rootView.findViewById(R.id.til_otp);
		et_otp=rootView.findViewById(R.id.et_otp);
		et_remarks=rootView.findViewById(R.id.et_remarks);

        final Bundle args = getArguments();
        // Without this flag, otpRequestType stays at 132, isOtpRequired stays false, and the OTP
        // views keep their layout visibility.
        if(args != null && args.getBoolean(KEY_IS_OTP_REQUIRED)){
			isOtpRequired = true;
			otpRequestType = args.getInt(KEY_REQUEST_TYPE);
            btn_send_otp.setVisibility(View.VISIBLE);
            til_otp.setVisibility(View.VISIBLE);
        }

		TextView feautureHeader=rootView.findViewById(R.id.featureHeader);
		// The cast assumes the host is SaleOtherBnkSerActivity; any other host would throw a
		// ClassCastException here.
		SaleOtherBnkSerActivity saleOtherBnkSerActivity=(SaleOtherBnkSerActivity) getActivity();
		feautureHeader.setText(AppUtils.getTransactionTypeName(saleOtherBnkSerActivity.transactionType));

		TransactionService transactionService=new TransactionService();
		// getCountries may return null, which decides which branch below builds the screen.
		countryList=transactionService.getCountries();

		if (countryList != null) {
			// With three countries, list holds three names and countryIsd maps each ISD code to 0,
			// 1 or 2.
			list = new String[countryList.size()];
			for(int i=0;i<countryList.size();i++) {
				list[i] = countryList.get(i).getCountryName();
				countryIsd.put(countryList.get(i).getIsdCode(), i);
			}
		}

		spinnerCountry = (MaterialSpinner) rootView.findViewById(R.id.countryspinner);
		if(countryList==null) {
			// With no countries, the spinner shows a single catalog message, and the mobile,
			// amount, scan and submit views are never looked up, so those fields stay null.
			countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{MessageCatalog.getMessage(330).trim()});
			countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerCountry.setAdapter(countryAdapter);
		}else {

			countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
			countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerCountry.setAdapter(countryAdapter);
			// Position 1 is selected and the spinner disabled, so the country cannot change;
			// sendOtpAPI reads countryList at position minus one, which is the first country.
			spinnerCountry.setSelection(1);
			spinnerCountry.setEnabled(false);
			//Mobile Number
			textInputMobileNumber = (TextInputLayout) rootView.findViewById(R.id.input_layout_mobilenumber);
			editTextMobileNumber = rootView.findViewById(R.id.mobilenumberedittext);
			editTextMobileNumber.setLongClickable(false);
			mobileNumberLength = getResources().getInteger(R.integer.et_mobile_no_length);
			InputFilter.LengthFilter mobanumberFilter = new InputFilter.LengthFilter(mobileNumberLength);
			editTextMobileNumber.setFilters(new InputFilter[] { mobanumberFilter });
			editTextMobileNumber.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int l = s.length();
					// Any non-empty text that does not start with "0" is rewritten with a "0"
					// prefix and the cursor moved to the end. For example, typing "7" gives "07".
					// The setText call fires this watcher again, but the text now starts with "0",
					// so the loop stops.
					if (TextUtils.isEmpty(s) || s.toString().startsWith("0")) {

					} else {
						editTextMobileNumber.setText("0" + s);
						editTextMobileNumber.setSelection(editTextMobileNumber.getText().length());
					}
				}

				@Override
				public void afterTextChanged(Editable arg0) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}
			});

			//Scan QR Code
			buttonScanQrCode = rootView.findViewById(R.id.button_scan_barcode) ;
			buttonScanQrCode.setOnClickListener(mScanQRCodeClickListener);

			// Amount
			textInputAmount = (TextInputLayout) rootView.findViewById(R.id.input_layout_amount);
			editTextAmount = rootView.findViewById(R.id.amountedittext);
			editTextAmount.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Clears the amount error as soon as any text is present.
					if (s.length() > 0) {
						textInputAmount.setError(null);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {

				}
			});
			editTextAmount.setLongClickable(false);
			InputFilter.LengthFilter amtetFilter = new InputFilter.LengthFilter(
					getResources().getInteger(R.integer.AMOUNT_LENGTH));
			InputFilter filter = new AmountInputFilter();
			// Filters run in array order, so AmountInputFilter sees input before the length limit
			// is applied.
			editTextAmount.setFilters(new InputFilter[] { filter, amtetFilter });

			//Button Submit
			Button buttonSubmit = rootView.findViewById(R.id.button_submit);
			buttonSubmit.setOnClickListener(mDirectTransferFundClickListener);
		}
		return rootView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Country Spinner Selection
			if (spinnerCountry.getSelectedItemPosition() != 0) {

				if (!currentSelectedCountry.trim().equals(
						list[spinnerCountry.getSelectedItemPosition() - 1])) {
					currentSelectedCountry = list[spinnerCountry
							.getSelectedItemPosition() - 1];
				}

			}
		} catch (Exception e) {
			// Any exception is shown with its message as both the title and the body of the alert.
			AppUtils.showAlertWithConfirm(getActivity(), e.getMessage(), e.getMessage());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	@Override
	public void onDialogButtonClick(DialogInterface dialog, int which, int whichButton) {

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("spinnerSelectedVal",
				spinnerCountry.getSelectedItemPosition());
		// The mobile and amount views exist only when countryList was non-null in onCreateView, so
		// this check prevents saving from null views.
		if (editTextMobileNumber != null) {
			outState.putString("mobileNumber",
					editTextMobileNumber.getText().toString().trim());
			outState.putString("amountValue",
					editTextAmount.getText().toString().trim());
		}
		outState.putString("currentSelectedCountry", currentSelectedCountry);
	}

	private final View.OnClickListener mDirectTransferFundClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!AmountFormatter.isClickAllowed()){
				return;
			}
			ValidateAndDoDirectTransfer();
		}
	};

	private void ValidateAndDoDirectTransfer() {
		NetworkInfo iNetworkInfo = mSystemService.getActiveNetworkInfo();
		// With no active network, an alert is shown and nothing is sent.
		if (iNetworkInfo == null) {
			AppUtils.showAlertWithConfirm(getActivity(), "Alert",
					getString(R.string.poor_internet_connection_txt));
			return;
		}
		if (!this.isSaleDataValid()) {
			AppLog.debug(TAG, "User data not valid so going to return from ValidateAndDoDirectTransfer");
			return;
		}
		showProgressDialog(getActivity(), getString(R.string.fetching_customer_account_txt));
		// The ISD prefix here comes from AppUtils.getCountryIsdCode(728), not from the spinner as
		// in sendOtpAPI.
		String countryIsdCode = AppUtils.getCountryIsdCode(728);
		String amount = AppUtils.getTrimmedText(editTextAmount);
		closeKeyboard(getActivity(), editTextAmount.getWindowToken());
		// Cleared first so that an OTP from an earlier submit is not sent again; a digest of the
		// typed OTP is set only when OTP is required.
		sale.setCustomerOTP(null);
		if(isOtpRequired){
			sale.setCustomerOTP(EotWalletApplication.instance.pinEncoder.digest(et_otp.getText().toString()));
		}
		sale.setCustomerMobileNumber(StringUtils.newBuilder(countryIsdCode)
				.append(AppUtils.getNormalizedMobile(editTextMobileNumber))
				.toString());
		// isSaleDataValid has already parsed this text and rejected zero.
		sale.setAmount(Double.parseDouble(amount));
		// Empty remarks are stored as null rather than as an empty string.
		if (TextUtils.isEmpty(et_remarks.getText().toString())) {
			sale.setRemarks(null);
		} else {
			sale.setRemarks(et_remarks.getText().toString());
		}
		// The request below is built from the model loaded back after this save, not from the sale
		// field directly.
		EotWalletApplication.saveModel(sale);
		// Fetch the customer's accounts for the stored sale
		try {
			otherBankingServicesActions.listener = this;
			Sale saleRequest = EotWalletApplication.loadModel();
			otherBankingServicesActions.populateModel(saleRequest);
			// 85 is the reply type that onActionResult handles by opening the accounts list.
			saleRequest.setTransactionType(85);
			saleRequest.setApplicationId(EotWalletApplication.instance.getApplicationId());
			HashMap<String, String> params = new HashMap<>();
			params.put("applicationId", EotWalletApplication.instance.getApplicationId());
			otherBankingServicesActions.sendRequest(saleRequest, "rest/service/getCustomerAccounts", params);
		} catch (WalletException e) {
			// A load failure is reported as EXCEPTION, which reaches the Exception overload and
			// shows its message.
			otherBankingServicesActions.listener.onActionResult(ResultCallback.Status.EXCEPTION, e);
		}
	}

	/**
	 * Passed to TransactionRequester in onCreateView; each posted ApiResponse closes the progress
	 * dialog and is forwarded to onActionResult.
	 */
	public MutableLiveData<ApiResponse> restCallBack =new MutableLiveData<>();



	private void sendOtpAPI(int transactionType){
		showProgressDialog(getActivity(), "Sending OTP");
		TransactionBaseModel transactionBaseModel=new TransactionBaseModel();
		// Joins the ISD code of the country at spinner position minus one with the normalised
		// mobile number.
		String mobileNo = countryList.get(spinnerCountry.getSelectedItemPosition() - 1).getIsdCode()
				+ AppUtils.getNormalizedMobile(editTextMobileNumber);
		transactionBaseModel.setMobileNumber(mobileNo);
		// Parsed straight from the raw text; the send-OTP click handler checks only that the text
		// is non-empty.
		transactionBaseModel.setAmount(Double.parseDouble(editTextAmount.getText().toString()));
		EotWalletApplication.saveModel(transactionBaseModel);
		try {
			otherBankingServicesActions.listener = this;
			TransactionBaseModel otpRequest = EotWalletApplication.loadModel();
			otherBankingServicesActions.populateModel(otpRequest);
			otpRequest.setTransactionType(transactionType);
			HashMap<String, String> params = new HashMap<>();
			params.put("applicationId", EotWalletApplication.instance.getApplicationId());
			otherBankingServicesActions.sendRequest(otpRequest, "rest/txn/transactionOtp", params);
		} catch (WalletException e) {
			otherBankingServicesActions.listener.onActionResult(ResultCallback.Status.EXCEPTION, e);
		}
	}

	public void onActionResult(ResultCallback.Status status, Bundle bundle) {
	}

	@Override
	public void onActionResult(final ResultCallback.Status status, final Object obj) {
		// Work is posted to the UI thread before it touches any views or dialogs.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				if(status == ResultCallback.Status.SUCCESS){

					// Every success reply is treated as a TransactionBaseModel, and only a type-85
					// reply is cast further to Sale.
					TransactionBaseModel	receivedMasterData = (TransactionBaseModel) obj;
					if (receivedMasterData != null
							&& receivedMasterData.getTransactionType() == 85) {
						Sale sale = (Sale) obj;
						if (sale.getCustomerAccounts() != null) {
							AppLog.debug(TAG,
									StringUtils.newBuilder("Server Msg : ").append(sale.getCustomerAccounts()).toString());
						}
						// The digest of the OTP field is stored on the received sale and saved
						// before the accounts-list screen is shown.
						sale.setCustomerOTP(EotWalletApplication.instance.pinEncoder.digest(et_otp.getText().toString()));
						EotWalletApplication.saveModel(sale);
						((SaleOtherBnkSerActivity) getActivity()).showScreen(WalletConstants.ACCOUNTS_LIST_SCREEN);
					} else if (receivedMasterData != null
							&& receivedMasterData.getTransactionType() == 132) {
						// A type-132 reply turns the button into a resend control and locks the
						// mobile, amount and scan inputs, so the OTP is tied to the values it was
						// requested for.
						btn_send_otp.setText(getString(R.string.resend_otp_txt));
						editTextMobileNumber.setEnabled(false);
						editTextAmount.setEnabled(false);
						buttonScanQrCode.setEnabled(false);
						buttonScanQrCode.setClickable(false);
						et_otp.requestFocus();
						EotWalletApplication.saveModel(sale);
						Toast.makeText(getActivity(), receivedMasterData.getSuccessResponse(), Toast.LENGTH_SHORT).show();
					}
				}else if(status == ResultCallback.Status.FAILED){
					// A FAILED result on this overload expects obj to be a MasterData carrying the
					// description to show.
					AppUtils.showAlertWithConfirm(getActivity(), getString(R.string.failed_txt),((MasterData) obj).getMessageDescription());
				}
			}
		});
	}

	@Override
	public void onActionResult(final ResultCallback.Status status, final String message) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				// The fragment's sale is saved again before any failure alert appears.
				EotWalletApplication.saveModel(sale);
				if (status == ResultCallback.Status.FAILED) {
					AppUtils.showAlertWithConfirm(getActivity(), getString(R.string.failed_txt), message);
				}
			}
		});
	}

	@Override
	public void onActionResult(final ResultCallback.Status status, final Exception e) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				// Every status on this overload ends with an alert showing the exception's
				// message.
				EotWalletApplication.saveModel(sale);
				AppUtils.showAlertWithConfirm(getActivity(), getString(R.string.failed_txt), e.getMessage());
			}
		});
	}

	/**
	 * Checks run in order, and the first failure sets its field error and returns false. For
	 * example, an amount of "0.00" parses to 0 and gets catalog message 301. When OTP is required,
	 * "12345" fails because it has fewer than 6 characters.
	 */
	public boolean isSaleDataValid() {

		til_otp.setError(null);

		String error = AppUtils.validateMobileNumber(editTextMobileNumber, getContext());
		if(error!=null){
			textInputMobileNumber.setError(error);
			return false;
		}else if (TextUtils.isEmpty(editTextAmount.getText())) {
			textInputAmount.setError(getString(R.string.please_enter_amount_txt));
			return false;
		} else if (Double.parseDouble(editTextAmount.getText().toString().trim()) == 0) {
			textInputAmount
					.setError(MessageCatalog.getMessage(301));
			return false;
		} else if (isOtpRequired && et_otp.getText().toString().length() < 6) {
			til_otp.setError(getString((R.string.please_enter_a_n_digit_otp_txt)));
			return false;
		}else {
			return true;
		}
	}

	
}
