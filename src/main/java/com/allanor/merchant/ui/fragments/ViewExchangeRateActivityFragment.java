/*
 * Lets the user pick a currency and shows its selling and buying rates in a dialog. onCreateView
 * fills the spinner from TransactionService's currency list, with position 0 treated as the empty
 * hint, so the list index is the position minus one. Submit validates the choice and builds an
 * ExchangeRate request with the currency id and a wallet account alias. It stores the request with
 * EotWalletApplication.storeTransactionData and asks TransactionService to fetch the rate. The
 * reply arrives through the restCallBack LiveData observed in onViewCreated and is routed to
 * onActionResult, which shows either the rate dialog or an error alert.
 */
package com.allanor.merchant.ui.fragments;

import app.wallet.remote.ResultCallback;
import app.dialog.CustomViewHolder;
import app.dialog.DialogBuilder;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.data2.ApiResponse;
import app.util.format.AmountFormatter;
import app.common.AppUtils;
import app.log.AppLog;
import app.crypto.error.WalletException;
import app.data.ApplicationProfileTable;
import app.resources.MessageCatalog;
import app.wallet.remote.TransactionService;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.ExchangeRate;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.ui.listners.WalletConstants;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

public class ViewExchangeRateActivityFragment extends WalletAbstractFragment
		implements ResultCallback, AdapterView.OnItemSelectedListener {
	public static final String TAG = ViewExchangeRateActivityFragment.class.getName();
	public MaterialSpinner currencySpinner;
	/**
	 * Handed to TransactionService when the rate is fetched; onViewCreated observes it for the
	 * reply.
	 */
	public MutableLiveData<ApiResponse> restCallBack = new MutableLiveData<>();
	/**
	 * Currency records in spinner order; currencyArray holds their names at the same indices. Null
	 * when none could be loaded.
	 */
	public List<MasterData.Currency> currencyList;
	public TextView helpKeywordTextView;
	public String[] currencyArray;
	private ArrayAdapter<String> currencyAdapter;
	private Button buttonSubmit;
	/**
	 * Name of the chosen currency, or "" for the hint; saved and restored across recreation.
	 */
	private String currentSelectedCurrency;

	/**
	 * Submit handler; attached only when currencies are available.
	 */
	private View.OnClickListener mViewExchangeRateOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ValidateAndProceed();
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Observed with the view's lifecycle owner, so updates stop when the view is destroyed and
		// a new observer is added each time the view is recreated.
		restCallBack.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
			@Override
			public void onChanged(ApiResponse apiResponse) {
				if (apiResponse == null) {
					return;
				}
				// Clearing the value stops LiveData from replaying this reply to the next
				// observer, for example after rotation; the null this posts is ignored by the
				// check above.
				restCallBack.setValue(null);
				dismissProgressDialog();
				// A failure passes the response message, and a success passes its data, to
				// onActionResult.
				if (!apiResponse.success) {
					onActionResult(Status.FAILED, apiResponse.message);
				} else {
					onActionResult(Status.SUCCESS, apiResponse.data);
				}
			}
		});
	}

	public ViewExchangeRateActivityFragment() {
	}

	public void onActionResult(Status result, Bundle resultData) {
	}

	@Override
	public void onActionResult(Status result, Exception exception) {
		// Each overload posts its work with runOnUiThread, so it can be called off the main
		// thread; all of them rely on the fragment being attached, since getActivity supplies the
		// thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), exception.getMessage());
			}
		});
	}

	@Override
	public void onActionResult(Status result, Object resultData) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				// On success the data must be an ExchangeRate and on failure a MasterData, as each
				// branch casts it; other statuses only close the progress dialog.
				if (result == Status.SUCCESS) {
					showCurrencyRates((ExchangeRate) resultData);
				} else if (result == Status.FAILED) {
					AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811),
							((MasterData) resultData).getMessageDescription());
				}
			}
		});
	}

	@Override
	public void onActionResult(final Status result, final String message) {

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				// Only failures show an alert; other statuses just close the progress dialog.
				if (result == Status.FAILED) {
					AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), message);
				}
			}
		});
	}

	public void updateProgressMessage(String message) {
	}

	/**
	 * Builds the rate dialog from its own layout: currency name, selling rate, buying rate and an
	 * OK button.
	 */
	private void showCurrencyRates(ExchangeRate exchangeRate) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v = inflater.inflate(R.layout.view_exchange_rate_dialog_fragment, null);

		TextView dialogTitle = (TextView) v.findViewById(R.id.dialog_title);
		dialogTitle.setText(MessageCatalog.getMessage(64));

		TextView label = (TextView) v.findViewById(R.id.currency_tv_lbl);
		label.setText(MessageCatalog.getMessage(116));

		TextView tv = (TextView) v.findViewById(R.id.currency_tv);
		String currencyName = "";
		// Linear search by currency id; the name stays empty if the rate's id is not in
		// currencyList.
		for (int i = 0; i < currencyList.size(); i++) {
			MasterData.Currency currency = currencyList.get(i);
			if (currency.getCurrencyId() == exchangeRate.getCurrencyId()) {
				currencyName = currency.getCurrencyName();
				break;
			}
		}
		tv.setText(currencyName);

		label = (TextView) v.findViewById(R.id.selling_rate_tv_lbl);
		label.setText(MessageCatalog.getMessage(879));

		tv = (TextView) v.findViewById(R.id.selling_rate_tv);
		tv.setText(AmountFormatter.format(exchangeRate.getSellingRate().doubleValue()));

		label = (TextView) v.findViewById(R.id.buying_rate_tv_lbl);
		label.setText(MessageCatalog.getMessage(880));

		tv = (TextView) v.findViewById(R.id.buying_rate_tv);
		tv.setText(AmountFormatter.format(exchangeRate.getBuyingRate().doubleValue()));

		TextView okBtn = (TextView) v.findViewById(R.id.positive_btn);
		okBtn.setText(MessageCatalog.getMessage(3));

		DialogClickListener dialogListener = new DialogClickListener() {
			@Override
			public void onClick(DialogPlus dialog, View view) {
				int id = view.getId();
				if (id == R.id.positive_btn) {
					dialog.dismiss();
				}
			}
		};

		final CustomViewHolder onFinishViewHolder = new CustomViewHolder(v);

		FragmentActivity mActivity = getActivity();
		DialogBuilder builder = new DialogBuilder(mActivity);
		builder.holder = onFinishViewHolder;
		builder.listener = dialogListener;
		builder.setGravity(Gravity.CENTER);
		// Not cancelable, so only OK closes it, through the listener above.
		builder.cancelable = false;
		builder.build().show();
	}

	private void ValidateAndProceed() {
		try {
			if (isViewExchangerateDataValid()) {
				showProgressDialog(getActivity(), MessageCatalog.getMessage(64));
				// Minus one skips the hint at position 0, so position 2 selects currencyList index
				// 1.
				int selectedCurrencyId = currencyList.get(currencySpinner.getSelectedItemPosition() - 1)
						.getCurrencyId();
				ExchangeRate request = new ExchangeRate();
				request.setCurrencyId(selectedCurrencyId);
				// The profile's default wallet alias is used when set; otherwise the first active
				// wallet account's alias is used, and if there is none the request goes out with
				// no alias.
				String accountAlias = ApplicationProfileTable.getDefaultMwAccAlias();
				if (accountAlias == null) {
					TransactionService walletService = new TransactionService();
					List<MasterData.Account> accounts = walletService
							.getAccounts(WalletConstants.AccountStatus.ACTIVE.valueId(),
									WalletConstants.AccountType.WALLET_ACCOUNT);
					if (accounts != null && accounts.size() > 0) {
						accountAlias = accounts.get(0).getAccountAlias();
						request.setAccountAlias(accountAlias);
					}
				} else {
					request.setAccountAlias(accountAlias);
				}
				// Stores the request app-wide before the fetch; the fetch call itself carries only
				// the callback.
				EotWalletApplication.storeTransactionData(request);
				TransactionService transactionService = new TransactionService(restCallBack);
				transactionService.fetchExchangeRate(this);
			} else {
				// Validation has already set the spinner's error text, so nothing else is shown.
				AppLog.debug(TAG, "User data not valid so going to return from ValidateAndDoDirectTransfer");
				return;
			}
		} catch (WalletException e) {
			e.printStackTrace();
			dismissProgressDialog();
			AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), e.getMessage());
		}
	}

	private boolean isViewExchangerateDataValid() {
		boolean isValid = true;

		// Rejects the placeholder entry (message 330) used when no currencies loaded, and the hint
		// at position 0.
		if (currencySpinner.getSelectedItem().toString().equals(MessageCatalog.getMessage(330))
				|| currencySpinner.getSelectedItemPosition() == 0) {
			currencySpinner.setError(MessageCatalog.getMessage(881));
			isValid = false;
		}

		return isValid;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_view_exchange_rate, container, false);
		try {
			currencySpinner = (MaterialSpinner) v.findViewById(R.id.currencyspinner);
			helpKeywordTextView = (TextView) v.findViewById(R.id.helptext_tv);

			currencySpinner.setFloatingLabelText(MessageCatalog.getMessage(116));
			currencySpinner.setHint(MessageCatalog.getMessage(116));

			TransactionService walletService = new TransactionService();
			currencyList = walletService.getCurrencies();
			// Without currencies the spinner holds only the placeholder, and the help text and
			// submit button are hidden, so no request can be made.
			if (currencyList == null) {
				String[] currenciesChoice = new String[1];
				currenciesChoice[0] = MessageCatalog.getMessage(330).trim();
				currencyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
						currenciesChoice);
				currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				currencySpinner.setAdapter(currencyAdapter);
				currencySpinner.setOnItemSelectedListener(null);
				helpKeywordTextView.setVisibility(View.INVISIBLE);
				buttonSubmit = (Button) v.findViewById(R.id.button_submit);
				buttonSubmit.setVisibility(View.INVISIBLE);
			} else {

				// Names are copied in list order, so spinner position minus one indexes both
				// currencyArray and currencyList.
				currencyArray = new String[currencyList.size()];
				for (int i = 0; i < currencyList.size(); i++) {
					MasterData.Currency currency = currencyList.get(i);
					currencyArray[i] = currency.getCurrencyName();
				}

				currencyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
						currencyArray);
				currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				currencySpinner.setAdapter(currencyAdapter);
				currencySpinner.setOnItemSelectedListener(this);
				String helpkw = "( " + MessageCatalog.getMessage(897) + " )";
				helpKeywordTextView.setText(helpkw);
				buttonSubmit = (Button) v.findViewById(R.id.button_submit);
				buttonSubmit.setOnClickListener(mViewExchangeRateOnClickListener);

				buttonSubmit.setText(MessageCatalog.getMessage(1));
				buttonSubmit.setEnabled(true);
				currencySpinner.setFocusable(true);
				currencySpinner.setFocusableInTouchMode(true);
				currencySpinner.requestFocus();
				// Restores the earlier choice only when currencies are available; the saved
				// position counts the hint.
				if (savedInstanceState != null) {
					currencySpinner.setSelection(savedInstanceState.getInt("currencySpinnerSelectedVal"));
					currentSelectedCurrency = savedInstanceState.getString("currentSelectedCurrency");
				}
			}
		} catch (WalletException e) {
			e.printStackTrace();
			AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), e.getMessage());
		}
		return v;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.currencyspinner) {
			// Position 0 is the hint and maps to ""; position n maps to currencyArray[n - 1].
			currentSelectedCurrency = (currencySpinner.getSelectedItemPosition() > 0)
					? currencyArray[currencySpinner.getSelectedItemPosition() - 1]
					: "";
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the raw spinner position, hint included, which onCreateView feeds back to
		// setSelection.
		outState.putInt("currencySpinnerSelectedVal", currencySpinner.getSelectedItemPosition());
		outState.putString("currentSelectedCurrency", currentSelectedCurrency);
	}

	@Override
	public void onDialogButtonClick(DialogInterface dialog, int whichButton, int requestType) {

	}

	@Override
	public void updateApplication(String button, String appUrl) {
		doUpdateApplicationProcess(button, appUrl);
	}
}
