/*
 * Lets a merchant look up a customer by mobile number, attach four photos and submit them as a KYC
 * update. A fetch starts in onClick: it validates the number, shows progress, sends a type 123
 * model to "/rest/service/fetchCustomer" through TransactionService, and the ApiResponse that
 * service posts into resultLiveData is routed by the observer registered in onCreate to the
 * onActionResult overloads. A successful type 123 reply stores customerMobileNumber and reveals
 * the images section. Each card click sets selectedImageView and opens the ImagePicker, whose
 * result arrives in onImagePicked and is kept in pickedImages keyed by view id. Submitting needs
 * all four pictures; they are encoded off the main thread and handed to KycUpdateObserver with the
 * fetched number, so a fetch must succeed before a submit.
 */
package com.allanor.merchant.ui.kyc;

import app.common.AppUtils;
import app.image.ImagePickListener;
import app.image.ImagePicker;
import app.data2.ApiResponse;
import app.crypto.error.WalletException;
import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.kyc.complete.DismissDialogListener;
import app.kyc.complete.KycUpdateObserver;
import app.kyc.complete.PhotoEncodingTask;
import app.kyc.complete.RetryKycListener;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionService;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.TransactionBaseModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

/**
 * The class {@code CompleteKycActivity} used to fetch a customer by mobile
 * number, collect the KYC photos of the customer and send them to the server
 * for updating KYC.
 * 
 */
public class CompleteKycActivity extends BaseActivity
		implements View.OnClickListener, ImagePickListener, ResultCallback {

	/**
	 * The view fields below are bound in onCreate and are null before it runs.
	 */
	public EditText mobileNumberInput;
	public ImagePicker imagePicker;
	public TextInputLayout mobileNumberLayout;
	public TextView customerNameView;
	public LinearLayout imagesContainer;

	/** The mobile number of the fetched customer. */
	public String customerMobileNumber;

	/** The maximum mobile length. */
	public int maxMobileLength = 0;

	/** The selected image view. */
	public ImageView selectedImageView;

	/** The picked images. */
	public SparseArray<Bitmap> pickedImages = new SparseArray<>();

	/**
	 * Built in onCreate around resultLiveData. Its listener is set to this activity before each
	 * fetch and released in onDestroy.
	 */
	public TransactionService requestPresenter;
	/**
	 * TransactionService posts each ApiResponse here. It is observed with this activity as
	 * lifecycle owner, so values reach the observer only while the screen is started.
	 */
	public MutableLiveData<ApiResponse> resultLiveData = new MutableLiveData<>();

	/**
	 * Dismisses the progress dialog first so the update prompt is not left under it.
	 */
	@Override
	public void updateApplication(String title, String message) {
		hideProgressDialog();
		showUpdatePrompt(title, message);
	}

	/**
	 * Shows the exception's message in a failure alert after dismissing the progress dialog.
	 */
	@Override
	public void onActionResult(Status status, Exception e) {
		hideProgressDialog();
		AppUtils.showAlertWithConfirm(this, getString(R.string.failed_txt),
				e.getMessage());
	}

	/**
	 * Reached from the observer when a response is not successful. Only FAILED shows an alert; any
	 * other status only dismisses the progress dialog.
	 */
	@Override
	public void onActionResult(Status status, String message) {
		hideProgressDialog();
		if (status == Status.FAILED) {
			AppUtils.showAlertWithConfirm(this, getString(R.string.failed_txt), message);
		}
	}

	/**
	 * The data is cast to BaseModel and its transaction type picks the branch. Type 123 is the
	 * type the fetch in onClick is sent with; a successful reply of any other type except 124
	 * changes nothing on screen.
	 */
	@Override
	public void onActionResult(Status status, Object data) {
		hideProgressDialog();
		BaseModel baseModel = (BaseModel) data;
		if (status == Status.SUCCESS) {
			if (baseModel.getTransactionType() == 123) {
				// For a type 123 reply the data must be a TransactionBaseModel, or this cast
				// throws.
				TransactionBaseModel tranBaseModel = (TransactionBaseModel) data;
				customerNameView.setText(tranBaseModel.getCustomerName());
				customerMobileNumber = tranBaseModel.getMobileNumber();
				// The images section is shown only after a successful fetch, which is also the
				// point where customerMobileNumber gets its value for the later submit.
				imagesContainer.setVisibility(View.VISIBLE);
			} else if (baseModel.getTransactionType() == 124) {
				AppUtils.showAlertWithConfirm(this, getString(R.string.success_txt),
						baseModel.getMessageDescription());
				// A fresh SparseArray means the next submission again needs four newly picked
				// photos. The four image views are reset to the placeholder to match.
				pickedImages = new SparseArray<>();
				imagesContainer.setVisibility(View.GONE);
				((ImageView) findViewById(R.id.iv_profile_id))
						.setImageResource(R.drawable.picture);
				((ImageView) findViewById(R.id.iv_id))
						.setImageResource(R.drawable.picture);
				((ImageView) findViewById(R.id.iv_signature_id))
						.setImageResource(R.drawable.picture);
				((ImageView) findViewById(R.id.iv_address_id))
						.setImageResource(R.drawable.picture);
			}
		} else if (status == Status.FAILED) {
			// A failed reply shows the server's own description rather than a fixed text.
			AppUtils.showAlertWithConfirm(this, getString(R.string.failed_txt),
					baseModel.getMessageDescription());
		}
	}

	/**
	 * Forwards picker results so the ImagePicker can finish a pick and call onImagePicked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		imagePicker.handleActivityResult(resultCode, requestCode, data);
	}

	/**
	 * Back is intercepted with a confirmation dialog: "No" goes to DismissDialogListener and "Yes"
	 * to RetryKycListener. Leaving the screen is done through closeKycScreen, not by this method.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.exit_update_kyc_txt));
		builder.setMessage(getString(R.string.do_you_want_cancel_kyc_process_txt));
		builder.setNegativeButton(
				getString(R.string.no_txt), new DismissDialogListener(this));
		builder.setPositiveButton(
				getString(R.string.yes_txt), new RetryKycListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Leaves the screen without asking for confirmation again.
	 */
	public static void closeKycScreen(CompleteKycActivity activity) {
		// Static entry to the private bridge. Because onBackPressed is overridden to show the
		// dialog, this is how the screen is closed without showing it again.
		activity.callSuperOnBackPressed();
	}

	/**
	 * Needs selectedImageView to have been set by a card click in onClick. The bitmap is keyed by
	 * that view's id, so picking again for the same card replaces the entry; pickedImages reaches
	 * size 4 only when all four cards hold a picture. If the decode throws IOException, nothing is
	 * stored and the view keeps its old image.
	 */
	@Override
	public void onImagePicked(Uri imageUri) {
		try {
			Bitmap bitmap = MediaStore.Images.Media
					.getBitmap(getContentResolver(), imageUri);
			pickedImages.put(selectedImageView.getId(), bitmap);
			selectedImageView.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order matters: maxMobileLength must be known before the length filter is built, and
	 * requestPresenter must wrap resultLiveData before that LiveData is observed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_kyc);
		maxMobileLength = AppUtils.getMobileNoLength(728);
		requestPresenter = new TransactionService(resultLiveData);
		imagePicker = new ImagePicker(this, null, this);
		customerNameView = findViewById(R.id.tv_customer_name);
		mobileNumberInput = findViewById(R.id.et_mobile_number);
		mobileNumberLayout = findViewById(R.id.til_mobile_number);
		imagesContainer = findViewById(R.id.ll_images_container);
		Toolbar toolbar = findViewById(R.id.toolbar_complete_kyc);
		toolbar.setTitle(R.string.update_kyc_txt);
		toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
		setSupportActionBar(toolbar);
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// setFilters replaces any existing filters with this single cap of maxMobileLength
		// characters.
		InputFilter[] fArray = new InputFilter[1];
		InputFilter.LengthFilter filter = new InputFilter.LengthFilter(
				maxMobileLength);
		fArray[0] = filter;
		mobileNumberInput.setFilters(fArray);
		mobileNumberInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Typing "7" becomes "07" and the cursor moves to the end. The nested change event
			// from setText sees text starting with "0", so it does not prefix again.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mobile numbers always start with a leading zero
				if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
					mobileNumberInput.setText(0 + "" + s);
					mobileNumberInput.setSelection(mobileNumberInput.getText().length());
				}
				// Any non-empty input clears the error left by a failed validation.
				if (!TextUtils.isEmpty(s)) {
					mobileNumberLayout.setError(null);
				}
			}

		});
		// Routes each response: success false goes to the String overload with the message, and
		// success true goes to the Object overload with the data.
		resultLiveData.observe(this, new Observer() {

			@Override
			public void onChanged(Object data) {
				ApiResponse apiResponse = (ApiResponse) data;
				hideProgressDialog();
				if (!apiResponse.success) {
					onActionResult(Status.FAILED, apiResponse.message);
				} else {
					onActionResult(Status.SUCCESS, apiResponse.data);
				}
			}
		});
	}

	/**
	 * Asks the presenter to release its callback so it stops referring to this destroyed activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		requestPresenter.releaseCallback();
	}

	/**
	 * The toolbar's home arrow goes through onBackPressed, so it shows the same confirmation
	 * dialog.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return false;
	}

	/**
	 * Forwards permission results so the ImagePicker can carry on after the user answers.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		imagePicker.handlePermissionsResult(requestCode, grantResults);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_cust:
			// Any old error is cleared first. The checks are then run in order: empty input, then
			// input longer than maxMobileLength.
			mobileNumberLayout.setError(null);
			if (TextUtils.isEmpty(mobileNumberInput.getText())) {
				mobileNumberLayout.setError(
						getString(R.string.please_enter_mobile_txt));
			} else if (mobileNumberInput.getText().length() > maxMobileLength) {
				mobileNumberLayout.setError(getString(
						R.string.enter_a_valid_mobile_number_txt));
			} else {
				String sroCustomerNumber = mobileNumberInput.getText()
						.toString();
				// Clears the previous customer's name so it is not shown while the new fetch runs.
				customerNameView.setText("");
				String message = getString(R.string.fecting_customer_txt);
				// The progress dialog is shown by posting PostRunnable to uiHandler.
				uiHandler.post(new PostRunnable(this, this, message));
				TransactionBaseModel customerFetchModel = new TransactionBaseModel();
				customerFetchModel.setMobileNumber(sroCustomerNumber);
				// The model is stored in the application and read back inside the try, where a
				// WalletException is caught and printed.
				EotWalletApplication.setTransactionModel(customerFetchModel);
				requestPresenter.listener = this;
				BaseModel fetchCustomerModel = null;
				try {
					customerFetchModel = EotWalletApplication.getTransactionModel();
					fetchCustomerModel = customerFetchModel;
					// Type 123 makes the reply take the fetch branch of onActionResult(Status,
					// Object).
					customerFetchModel
							.setTransactionType(
									123);
					customerFetchModel
							.setApplicationId(
									EotWalletApplication.instance.getApplicationId());
				} catch (WalletException e1) {
					e1.printStackTrace();
				}
				// The application id is sent both in this header and on the model.
				HashMap<String, String> headers = new HashMap<>();
				headers.put("applicationId",
						EotWalletApplication.instance.getApplicationId());
				requestPresenter.sendRequest(fetchCustomerModel,
						"/rest/service/fetchCustomer", headers);
			}
			break;
		case R.id.btn_submit_kyc:
			// Keys are the four card view ids, so a size of exactly 4 means every card has a
			// picture.
			if (pickedImages.size() != 4) {
				AppUtils.showAlertWithConfirm(this, getString(R.string.alert_txt),
						getString(R.string.please_attach_all_pics_txt));
			} else {
				// Encoding runs on the io scheduler and its result is delivered on the main thread
				// to KycUpdateObserver, together with the number from the last successful fetch.
				Observable.fromCallable(
						new PhotoEncodingTask(this, pickedImages))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new KycUpdateObserver(this, customerMobileNumber));
			}
			break;
		// Each card only chooses which view the next picked image fills before opening the picker;
		// onImagePicked then fills that view.
		case R.id.cv_address_proof:
			selectedImageView = findViewById(R.id.iv_address_id);
			imagePicker.pickImage(true);
			break;
		case R.id.cv_id_proof:
			selectedImageView = findViewById(R.id.iv_id);
			imagePicker.pickImage(true);
			break;
		case R.id.cv_profile_pic:
			selectedImageView = findViewById(R.id.iv_profile_id);
			imagePicker.pickImage(true);
			break;
		case R.id.cv_signature_proof:
			selectedImageView = findViewById(R.id.iv_signature_id);
			imagePicker.pickImage(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Private bridge to BaseActivity's onBackPressed, used by closeKycScreen.
	 */
	private void callSuperOnBackPressed() {
		super.onBackPressed();
	}

}
