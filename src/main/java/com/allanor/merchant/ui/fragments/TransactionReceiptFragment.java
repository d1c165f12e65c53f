/*
 * Shows a completed transaction's receipt and prints it on a Bluetooth device. The receipt text
 * arrives through newInstance's arguments and is split into rows by AmountFormatter.parseDetails.
 * Those rows are laid out as label/value lines, with the first row as the screen heading and the
 * "Transaction ID" row kept as transactionId. The menu button hands control back to the host
 * activity, which must implement OnTxnReceiptScreenButtonClickListener and extend BaseActivity.
 * Print first makes sure a device id exists, asking for one if not, then prepares the device,
 * stores the receipt detail on the application object and starts a PrintTask with this fragment as
 * its PrintListener.
 */
package com.allanor.merchant.ui.fragments;

import app.device.DeviceController;
import app.device.PrintListener;
import app.device2.DeviceException;
import app.util.format.AmountFormatter;
import app.common.AppUtils;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.device.BaudrateUpdateTask;
import app.device.PrintTask;
import app.bluetooth.connect.AndroidBluetoothFinder;
import app.printreceipt.ui.BaseActivity;
import app.resources.MessageCatalog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.model.PrintReceiptModel;
import com.allanor.merchant.model.SMSCash;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.model.TransactionBaseModel;

import java.util.ArrayList;

public class TransactionReceiptFragment extends WalletAbstractFragment
		implements View.OnClickListener, PrintListener {

	public static final String TAG = TransactionReceiptFragment.class.getName();

	/**
	 * Argument key under which newInstance stores the raw receipt text and onCreate reads it back.
	 */
	private static final String RECEIPT_DETAILS = "receipt_details";

	private Button buttonMenu;
	private Button buttonPrint;
	/**
	 * Raw receipt text from the arguments; null or empty leaves the row container blank.
	 */
	private String receiptDetails;
	private LinearLayout txn_receipt_rows_container_ll;
	/**
	 * Host activity as set in onAttach; cleared in onDetach, which is why onClick checks it for
	 * null.
	 */
	private OnTxnReceiptScreenButtonClickListener mListener;
	/**
	 * Holds the heading taken from the first parsed row; storeReceiptDetail reads its text as the
	 * transaction description, so parsing must run before printing.
	 */
	public TextView header_title;
	/**
	 * Set from a "Transaction ID" row whose value is 1 to 9 digits; stays null when no such row
	 * exists.
	 */
	private Integer transactionId;

	/**
	 * Creates the shared DeviceController with the configured device id and a Bluetooth finder on
	 * first use, or sends the current id to the existing controller so an id entered later reaches
	 * it too. A DeviceException is only printed, so the caller still goes on to print.
	 */
	private void initDevice() {
		try {
			if (DeviceController.getInstance() == null) {
				DeviceController.initialize(Application.getInstance().getDeviceId(),
						new AndroidBluetoothFinder(EotWalletApplication.instance));
			} else {
				DeviceController.getInstance().sendDeviceId(Application.getInstance().getDeviceId());
			}
		} catch (DeviceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ReceiptBuilder prints EotWalletApplication's printReceiptDetail: here, the transaction this
	 * receipt shows (the host's current model, with the id of its "Transaction ID" row) for the
	 * signed-in merchant. The customer's number is the payee's for transfers and SMS cash, the
	 * customer's for sales.
	 */
	private void storeReceiptDetail() {
		// PrintReceiptDetail is an inner class, so it needs an enclosing PrintReceiptModel
		// instance.
		PrintReceiptModel.PrintReceiptDetail detail = new PrintReceiptModel().new PrintReceiptDetail();
		BaseModel model = EotWalletApplication.getCurrentModel();
		// Amount, customer and remarks are copied only when the current model is a transaction;
		// otherwise the detail carries just the id, business name, agent code and heading.
		if (model instanceof TransactionBaseModel) {
			TransactionBaseModel txn = (TransactionBaseModel) model;
			detail.setAmount(txn.getAmount());
			detail.setCustomerName(txn.getCustomerName());
			// Checks FundTransfer, SMSCash and Sale in that order and falls back to the base
			// mobile number for any other transaction type.
			detail.setCustomerMobileNumber(txn instanceof FundTransfer ? ((FundTransfer) txn).getPayeeMobileNumber()
					: txn instanceof SMSCash ? ((SMSCash) txn).getPayeeMobileNumber()
					: txn instanceof Sale ? ((Sale) txn).getCustomerMobileNumber() : txn.getMobileNumber());
			detail.setRemarks(txn.getRemarks());
		}
		detail.setTransactionId(transactionId);
		detail.setBusinessName(Application.getInstance().getCustomerName());
		detail.setAgentCode(EotWalletApplication.instance.getAgentCode());
		// Uses the on-screen heading, which is the receipt's first row unless that row was blank.
		detail.setTransactionDesc(header_title.getText().toString());
		// Replaces any earlier detail; both print paths start their PrintTask only after this
		// assignment.
		EotWalletApplication.instance.printReceiptDetail = detail;
	}

	public TransactionReceiptFragment() {
		super();
	}

	@Override
	public void onClick(View v) {
		// Drops the click when AmountFormatter.isClickAllowed reports false.
		if (!AmountFormatter.isClickAllowed()) {
			return;
		}
		if (v == buttonMenu) {
			if (mListener != null) {
				mListener.onTxnReceiptScreenOKButtonClick();
			}
		} else if (v == buttonPrint) {
			// A null or empty device id means no printer has been configured, so the user is asked
			// for one before printing.
			final String deviceId = Application.getInstance().getDeviceId();
			if (deviceId != null && deviceId.length() > 0) {
				// Order matters: the controller gets the id first, the detail is stored next, and
				// only then is the PrintTask started.
				initDevice();
				storeReceiptDetail();
				new PrintTask(this).execute();
			} else {
				// alert box showing
				DialogClickListener dialogClickListener = new DialogClickListener() {

					@Override
					public void onClick(DialogPlus dialog, View view) {
						int id = view.getId();
						// Only the alert's positive button opens the device id form; any other
						// view does nothing.
						if (id == R.id.positive_btn) {

							dialog.dismiss();

							LayoutInflater inflater = LayoutInflater.from(getActivity());
							View dialogView = inflater.inflate(R.layout.config_device_dialog, null);
							final TextInputLayout inputLayoutDeviceId;
							Button submitbtn;
							final EditText deviceIdEdittext;
							final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setView(dialogView);
							inputLayoutDeviceId = (TextInputLayout) dialogView.findViewById(R.id.input_layout_device_id);
							inputLayoutDeviceId.setHint(MessageCatalog.getMessage(910));
							deviceIdEdittext = (EditText) dialogView.findViewById(R.id.device_id_edittext);
							submitbtn = (Button) dialogView.findViewById(R.id.submit);
							// The layout's own submit button is hidden; the AlertDialog's OK
							// button submits instead.
							submitbtn.setVisibility(View.GONE);

							// Not cancelable, so the dialog closes only through OK or Cancel.
							builder.setCancelable(false);

							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String deviceId = deviceIdEdittext.getText().toString();
									// The id is set on Application even when empty; it is
									// persisted and used for printing only when non-empty.
									Application.getInstance().setDeviceId(deviceId);
									// An empty entry only shows a toast; builder buttons still
									// close the dialog, so the user has to press Print again.
									if (deviceId.length() > 0) {
										SharedPreferences sharedPref = getActivity().getSharedPreferences(
												"STORAGE_FOR_DEVICE_ID", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = sharedPref.edit();
										editor.putString("DEVICE_ID", Application.getInstance().getDeviceId());
										editor.apply();
										dialog.dismiss();
										initDevice();
										storeReceiptDetail();
										// Same sequence as the direct print path above.
										new PrintTask(TransactionReceiptFragment.this).execute();
									} else {
										Toast.makeText(getActivity(), MessageCatalog.getMessage(328),
												Toast.LENGTH_SHORT).show();
									}
								}
							});
							builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.setTitle(MessageCatalog.getMessage(313));

							android.app.Dialog dialog1 = builder.create();
							dialog1.show();
						}

					}
				};

				// Shows the first alert; its positive button leads to the entry form built above.
				AppUtils.showAlertWithPositive(getActivity(), MessageCatalog.getMessage(313),
						MessageCatalog.getMessage(911), MessageCatalog.getMessage(3), dialogClickListener);

			}
		}
	}

	/**
	 * Runs a BaudrateUpdateTask and, when it finishes, hides its progress and starts a PrintTask
	 * whatever status it reports; the host must be a BaseActivity for the progress calls.
	 */
	private void initializeDeviceAndPrint() {
		BaudrateUpdateTask task = new BaudrateUpdateTask(new PrintListener() {

			@Override
			public void onFinishTask(int status, String message) {
				((BaseActivity) getActivity()).hideProgressDialog();
				new PrintTask(TransactionReceiptFragment.this).execute();
			}

			@Override
			public void startProgressDialog(String message) {
				((BaseActivity) getActivity()).showProgress(getActivity(), message);
			}

			@Override
			public void updateProgressDialog(String message) {
			}
		});
		task.execute();
	}

	/**
	 * The receipt text goes into the fragment's arguments so it is still there when the system
	 * recreates the fragment.
	 */
	public static TransactionReceiptFragment newInstance(String receiptResponseText) {
		TransactionReceiptFragment fragment = new TransactionReceiptFragment();
		Bundle args = new Bundle();
		args.putString(RECEIPT_DETAILS, receiptResponseText);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Callbacks the host activity must implement; this fragment calls only the OK one, for the
	 * menu button.
	 */
	public interface OnTxnReceiptScreenButtonClickListener {
		public void onTxnReceiptScreenOKButtonClick();

		public void onTxnReceiptScreenPrintButtonClick();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// Fails at once with a clearer message when the host does not implement the listener.
			mListener = (OnTxnReceiptScreenButtonClickListener) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(
					getActivity().toString() + " must implement OnTxnReceiptScreenButtonClickListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.receiptDetails = getArguments().getString(RECEIPT_DETAILS);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.fragment_transaction_receipt, container, false);

		buttonMenu = (Button) rootView.findViewById(R.id.button_menu);
		header_title = (TextView) rootView.findViewById(R.id.header_title);

		buttonMenu.setText(MessageCatalog.getMessage(801));

		buttonMenu.setOnClickListener(this);
		buttonPrint = (Button) rootView.findViewById(R.id.button_print);
		buttonPrint.setOnClickListener(this);

		int appType = EotWalletApplication.appType;
		txn_receipt_rows_container_ll = (LinearLayout) rootView
				.findViewById(R.id.txn_receipt_rows_container_ll);
		// Parses after the heading and container views are found, since parsing writes into both.
		parseResponseAndPrepareScreen();

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * Turns the receipt text into rows. Row 0 sets the heading; each later row alternates
	 * non-empty cells into label and value, with j at -1 while waiting for a label and 0 or more
	 * while waiting for a value. Row 3 is drawn bold.
	 */
	private void parseResponseAndPrepareScreen() {
		if (receiptDetails != null && receiptDetails.length() > 0) {

			ArrayList<String[]> receiptDetailsArray = (ArrayList<String[]>) AmountFormatter
					.parseDetails(receiptDetails);

			int size = receiptDetailsArray.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {

					boolean isEmptyCellFound = false;
					int cellIndex = -1;

					String[] array = receiptDetailsArray.get(i);
					// The "Transaction ID" row's value is the id the printed copies carry.
					if (i > 0 && array.length > 1 && "Transaction ID".equals(array[0].trim())
							&& array[1].trim().matches("\\d{1,9}")) {
						// The 1 to 9 digit check keeps Integer.valueOf in range: 999999999 fits
						// below 2147483647, while a tenth digit could overflow.
						transactionId = Integer.valueOf(array[1].trim());
					}
					int j = -1;
					// A fresh row view for each row; it is dropped if the row holds a blank cell.
					View accountNumberView = LayoutInflater.from(getActivity())
							.inflate(R.layout.fragment_txn_receipt_row, null);
					if (i == 0) {
						final String heading = array[0].trim();
						System.out.println("heading = " + heading);
						if (!TextUtils.isEmpty(heading)) {
							header_title.setText(heading);
							header_title.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
						}
					} else {
						if (array != null) {
							for (String elm : array) {
								elm = elm.trim();
								if (!TextUtils.isEmpty(elm)) {
									if (j == -1) {
										TextView itemLabelTv = (TextView) accountNumberView
												.findViewById(R.id.item_label);

										// Labels get a trailing " - ", so "Amount" shows as
										// "Amount - " beside its value.
										itemLabelTv.setText(String.format("%s - ", elm));

										if (i == 3)
											itemLabelTv.setTypeface(itemLabelTv.getTypeface(), Typeface.BOLD);
										j++;
									} else {
										// Resetting j lets a row hold several pairs, but each pair
										// writes into the same two views, so only the last pair
										// shows.
										j = -1;
										TextView itemValueTv = (TextView) accountNumberView
												.findViewById(R.id.item_value);
										itemValueTv.setText(elm.trim());

										if (i == 3)
											itemValueTv.setTypeface(itemValueTv.getTypeface(), Typeface.BOLD);
									}
								} else {
									// remember the position of the last empty cell
									cellIndex = j;
									isEmptyCellFound = true;
									// Counts the blank toward pairing, so the next non-empty cell
									// is treated as a value.
									j++;
								}
							}
						}
						// Any blank cell replaces the normal row with at most a bold heading row.
						if (!isEmptyCellFound) {
							txn_receipt_rows_container_ll.addView(accountNumberView);
						} else {

							View rowView = LayoutInflater.from(getActivity())
									.inflate(R.layout.fragment_txn_receipt_row, null);

							// Added only when a blank came while j was above 0, which means two
							// blanks followed a label. ["Fees", "", ""] gives j 0 then 1, so
							// cellIndex is 1 and a bold "Fees" row appears. ["Fees", ""] leaves
							// cellIndex at 0 and the row is dropped.
							if (cellIndex > 0) {

								TextView itemLabelTv = (TextView) rowView.findViewById(R.id.item_label);
								itemLabelTv.setText(array[0].trim());
								itemLabelTv.setTypeface(itemLabelTv.getTypeface(), Typeface.BOLD);
								txn_receipt_rows_container_ll.addView(rowView);
							}
						}

					}

				}
			}
		}
	}

	@Override
	public void updateProgressDialog(String message) {

	}

	/**
	 * The host must be a BaseActivity for the progress calls.
	 */
	@Override
	public void startProgressDialog(String message) {
		((BaseActivity) getActivity()).showProgress(getActivity(), message);

	}

	/**
	 * Hides the progress dialog and shows the task's message; msgCode 1 closes the receipt screen
	 * after OK, and any other code keeps it open.
	 */
	@Override
	public void onFinishTask(final int msgCode, final String message) {
		((BaseActivity) getActivity()).hideProgressDialog();
		DialogClickListener dialogClickListener = new DialogClickListener() {
			@Override
			public void onClick(DialogPlus dialog, View view) {
				int id = view.getId();
				if (id == R.id.positive_btn) {
					dialog.dismiss();
					if (msgCode == 1) {
						((BaseActivity) getActivity()).closeReceiptScreen();
					}
				}
			}
		};

		AppUtils.showAlertWithPositive(getActivity(), MessageCatalog.getMessage(160), message,
				MessageCatalog.getMessage(3), dialogClickListener);

	}

	@Override
	public void onDialogButtonClick(DialogInterface dialog, int whichButton, int requestType) {

	}

}
