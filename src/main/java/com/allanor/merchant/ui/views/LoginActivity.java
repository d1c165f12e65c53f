/*
 * Runs a two-step sign-in by mobile number and PIN. The first press of the login button checks the
 * number with setUpApplication. A success reply of transaction type 139 switches the screen into
 * PIN mode, and the next press sends the digested PIN with initiateApplication. The onActionResult
 * overloads handle the replies: they store profile values in shared preferences, then open the
 * activation screen, request activation through ActivateActions or open the dashboard. The
 * button's label is the state that decides which request a press sends.
 */
package com.allanor.merchant.ui.views;

import app.wallet.remote.ActivateActions;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;
import app.widgets.HelpDeskCallback;
import app.common.AppUtils;
import app.crypto.StringCipher;
import app.data.ApplicationProfileTable;
import app.crypto.error.WalletException;
import app.resources.MessageCatalog;
import app.util.format.AmountFormatter;
import app.network.api.ServiceFactory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.Activation;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.model.LoginDataModel;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.ActivationActivity;
import com.allanor.merchant.ui.DashboardTabActivity;
import com.allanor.merchant.ui.ForgotPinActivity;
import com.allanor.merchant.ui.HelpDeskActivity;
import com.allanor.merchant.ui.signup.SignUpActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends AppCompatActivity implements ResultCallback, View.OnClickListener {

	public EditText userNameEdit, passwordEdit;
	public Button loginButton, customerCareButton;
	public TextView forgotPinView;
	/**
	 * Static, so the typed PIN outlives this instance; it is read again when the activation screen
	 * opens and when activation is requested.
	 */
	public static String loginPin;
	public List<String> phoneNumbers = new ArrayList<String>();
	public ProgressDialog progressDialog;
	public WalletApiClient loginService;
	public ActivateActions serviceManager;
	public SharedPreferences prefs;
	public AlertDialog alertDialog;
	public TextInputLayout userNameLayout;
	public TextInputLayout passwordLayout;
	/**
	 * The input layout that currently shows an error, or null. Each login press clears it first,
	 * so at most one field shows an error at a time.
	 */
	public TextInputLayout errorLayout = null;
	
	public void callDialog(View v){
		androidx.appcompat.app.AlertDialog.Builder dialogBuilder=new androidx.appcompat.app.AlertDialog.Builder(this);
		dialogBuilder.setTitle("Call on:");
		// With an empty list, the preselected index below is -1, so no item starts checked.
		CharSequence sequence[]=phoneNumbers.toArray(new CharSequence[phoneNumbers.size()]);
	
		// Index 1 preselects the second number, or the only one; Call reads whichever item is checked.
		dialogBuilder.setSingleChoiceItems(sequence, Math.min(1, sequence.length - 1), null);
		dialogBuilder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ListView selected=  ((androidx.appcompat.app.AlertDialog) dialog).getListView();
				
				// Reads the row that is checked when Call is pressed, not the row that was
				// preselected. The number is dialled through a tel URI with ACTION_DIAL, which
				// opens the dialer without placing the call.
				Object selectedNumber= selected.getAdapter().getItem(selected.getCheckedItemPosition());
				
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                        "tel", selectedNumber.toString(), null));
                startActivity(intent); 
			}
		});
		dialogBuilder.setNegativeButton("Cancel", null);
		androidx.appcompat.app.AlertDialog dialog=dialogBuilder.create();
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_acitvity);

		prefs = getSharedPreferences("my_prefs", MODE_PRIVATE);

		loginService = new WalletApiClient();
		progressDialog = new ProgressDialog(this);
		serviceManager = new ActivateActions();

		if (Application.getInstance().getApplicationType() != 0) {
			findViewById(R.id.ll_dont_have_account).setVisibility(View.INVISIBLE);
		}

		loginButton = (Button) findViewById(R.id.btn_login);
		forgotPinView = (TextView) findViewById(R.id.tv_forgot_pin);
		passwordEdit = (EditText) findViewById(R.id.et_password);

		userNameLayout = (TextInputLayout) findViewById(R.id.til_user_name);
		passwordLayout = (TextInputLayout) findViewById(R.id.til_password);

		userNameEdit = (EditText) findViewById(R.id.et_user_name);
		
		userNameEdit.addTextChangedListener(new TextWatcher()
      {

          @Override
          public void afterTextChanged(Editable editable)
          {

          }

          @Override
          public void beforeTextChanged(CharSequence s, int start,
                  int count, int after)
          {

          }

          @Override
          public void onTextChanged(CharSequence sequence, int start, int before,
                  int count)
          {
              // Forces a leading zero: typing 7 into an empty field gives 07, with the cursor at
              // the end. setText fires this callback again, but the new text starts with 0, so the
              // second call changes nothing and the recursion stops after one level.
              if (!TextUtils.isEmpty(sequence) && !sequence.toString().startsWith("0")) {
                  userNameEdit.setText("0" + sequence);
                  userNameEdit.setSelection(userNameEdit.getText().length());
              }

              if (!TextUtils.isEmpty(sequence))
              {
                  // Any non-empty text clears an earlier error on the number field.
                  userNameLayout.setError(null);
              }
          }

      });

		
		customerCareButton = (Button) findViewById(R.id.btn_customer_care);
		TextView signupView = (TextView) findViewById(R.id.tv_sign_up_here);

		ImageView backButton = (ImageView) findViewById(R.id.iv_back_from_login);
		signupView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		customerCareButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// Starts in number-only mode: the PIN field is hidden and the button shows the check
		// label.
		setPinMode(false); 

		// The help desk numbers are fetched asynchronously at startup, and HelpDeskCallback
		// receives the reply.
		ServiceFactory.create(EotWalletApplication.instance.serviceConfig, " ").getCustomerCareNumbers().enqueue(new HelpDeskCallback(this));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any spinner still showing, so no dialog stays attached to the destroyed
		// window.
		dismissProgress();
		// Drops the references both service clients hold to this screen.
		serviceManager.listener = null;
		loginService.listener = null;
	}

	@Override
	public void onClick(View v) {
		// Presses are ignored whenever AmountFormatter.isClickAllowed returns false.
		if (!AmountFormatter.isClickAllowed())
			return;
		switch (v.getId()) {
		case R.id.btn_login:
			
			// hide keyboard
			IBinder windowToken = passwordEdit.getWindowToken();

    		try {
    			InputMethodManager imm = (InputMethodManager) this
    					.getSystemService(Context.INPUT_METHOD_SERVICE);
    			// Hiding the keyboard is best effort: any failure is printed and the login still
    			// goes ahead.
    			if( imm!= null) imm.hideSoftInputFromWindow(windowToken, 0);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
			
			boolean allInputsOk = true;
			String errorMessage = "";  

			// Clears the error left by the previous press before validating again.
			if( errorLayout != null ) {
			  errorLayout.setError(null);
			  errorLayout = null;
			}
			
			errorMessage = AppUtils.validateMobileNumber(userNameEdit, LoginActivity.this);
			// The number check wins. A PIN error is only looked for when the number is valid and
			// the PIN field is visible, and then any PIN shorter than 4 characters fails, empty
			// included. For example, 12 in the visible PIN field sets the PIN error.
			if( errorMessage != null ) {
			  errorLayout = userNameLayout;
			} else if( ( passwordLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(passwordEdit.getText())) ||
			    ( passwordLayout.getVisibility() == View.VISIBLE && passwordEdit.getText().length() < 4 ) ) {
			  errorLayout = passwordLayout;
			  errorMessage = "Please enter your 4 digits PIN";
			} 
						
			if( errorLayout != null ) {
			  errorLayout.setError(errorMessage);
			  allInputsOk = false;
			}

			if (!allInputsOk)
				return;

			// The button label decides the step: the check label sends only the number, and any
			// other label sends the PIN.
			if (loginButton.getText().toString().equals(getString(R.string.check_txt))) {
				showProgress();
				TransactionBaseModel model = new LoginDataModel();
				model.setMobileNumber(AppUtils.getNormalizedMobile(userNameEdit));
				model.setAppType(2);
				EotWalletApplication.setTransactionModel(model);
				try {
					// The result arrives later through onActionResult; a WalletException thrown
					// here is only printed.
					loginService.setUpApplication(LoginActivity.this);

				} catch (WalletException e) {
					e.printStackTrace();
				}

			} else {
				showProgress();
				LoginDataModel model = new LoginDataModel();
				model.setMobileNumber(AppUtils.getNormalizedMobile(userNameEdit));
				loginPin = passwordEdit.getText().toString();
				// The typed PIN is not sent as is: its pinEncoder digest goes out as both password
				// and activation PIN, while loginPin keeps the typed value.
				model.setPassword((EotWalletApplication.instance.pinEncoder.digest(loginPin)));
				model.setActivationPIN(EotWalletApplication.instance.pinEncoder.digest(loginPin));
				model.setAppType(2);
				EotWalletApplication.setTransactionModel(model);
				try {
					loginService.initiateApplication(LoginActivity.this);
				} catch (WalletException e) {
					e.printStackTrace();

				}

			}

			break;
		case R.id.tv_forgot_pin:
			Intent forgotIntent = new Intent(LoginActivity.this, ForgotPinActivity.class);
			forgotIntent.putExtra("mobile", userNameEdit.getText().toString());

			startActivity(forgotIntent);
			break;
		case R.id.tv_sign_up_here:
			Intent signUpIntnet = new Intent(LoginActivity.this, SignUpActivity.class);
			startActivity(signUpIntnet);
			break;
		case R.id.btn_customer_care:
			Intent notification = new Intent(LoginActivity.this, HelpDeskActivity.class);
			startActivity(notification);
			break;
		case R.id.iv_back_from_login:
			onBackPressed();
			break;

		}

	}

	/**
	 * false is the number step and true the PIN step. Both hide the forgot-PIN link, and the PIN
	 * step also disables the number field so the checked number cannot change.
	 */
	public final void setPinMode(boolean showPassword) {
		if (!showPassword) {
			forgotPinView.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.GONE);
			loginButton.setText(getString(R.string.check_txt));
		} else {
			forgotPinView.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.VISIBLE);
			userNameLayout.setEnabled(false);
			loginButton.setText(getString(R.string.login_btn_txt));
		}
	}

	public final void showProgress() {
		// Recreates the dialog if the field was cleared, then shows a non-cancelable spinner that
		// the back key cannot dismiss while a request runs.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(LoginActivity.this);
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setMessage(getString(R.string.please_wait_txt));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	

	public final void showError(String message) {
		// Closes any spinner first, then shows a modal error that only its OK button closes; the
		// title comes from MessageCatalog entry 811.
		dismissProgress();

    	AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		 
    	builder.setCancelable(false);
        builder.setMessage(message);
        builder.setTitle(MessageCatalog.getMessage(811));
        
        builder
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// alertDialog is assigned before show, so it refers to this dialog when OK
						// is tapped.
						alertDialog.dismiss();
					}
				});
		// create alert dialog
        alertDialog = builder.create();
        // show it
        alertDialog.show();

	}

	@Override
	public void updateApplication(String amount, String dateTime) {

	}

	@Override
	public void onActionResult(Status status,Object object) {
		
		// Handles the replies to both the number check and the PIN login. On failure the object is
		// a MasterData whose description is shown; on success it is a LoginDataModel.
		dismissProgress();
		SharedPreferences.Editor editor = prefs.edit();
		if (status == Status.SUCCESS) {
			LoginDataModel respModel = (LoginDataModel) object;
			
			// A reply of type 139 ends the number step: the screen enters PIN mode and the
			// application id is stored encrypted, with no navigation.
			if( respModel.getTransactionType() == 139 ) {
				setPinMode(true);
				
				editor.putString("my_app_id", StringCipher.encryptString(respModel.getApplicationId()));
				editor.apply();

				return;
			}

			
			// Only a reply with app type 2 counts as a login. The agent code and customer name are
			// encrypted with StringCipher before storage, and the user type is also kept in the
			// static EotWalletApplication.userType.
			if (respModel.getAppType() == 2) {
				
				EotWalletApplication.userType = respModel.getUserType();
				editor.putString("agent_code", StringCipher.encryptString(respModel.getAgentCode()));
				editor.putString("user_mob", respModel.getMobileNumber());
				editor.putString("options_type", respModel.getUserType() + "");
				editor.putString("customer_name", StringCipher.encryptString(respModel.getCustomerName()));
				editor.apply();

				
				// A status of 20 or below leads to the activation screen; a higher status requests
				// activation directly with the kept PIN.
				if (respModel.getApplicationStatus() <= 20) {

					// For customer status 15, application_status 2 is written to
					// ApplicationProfile: it is inserted when no profile exists, and otherwise
					// updated in all rows through the null where clause.
					if (respModel.getCustomerStatus() == 15) {
						EotWalletApplication.instance.getResources();
						
						try {
							ContentValues myContentValue = new ContentValues();
							myContentValue.put("application_status", 2);
							if (!ApplicationProfileTable.hasProfile()) {
								EotWalletApplication.database.insert("ApplicationProfile", null, myContentValue);
							} else {
								EotWalletApplication.database.update("ApplicationProfile", myContentValue, null, null);
							}
						} catch (WalletException e) {
							e.printStackTrace();
						}

					}
					
					Intent accountStatusIntent= new Intent(LoginActivity.this,ActivationActivity.class);
					accountStatusIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					accountStatusIntent.putExtra("login_pin",loginPin);
					startActivity(accountStatusIntent);
					// finishAffinity closes this screen and the ones below it in the task, so back
					// does not return to login.
					finishAffinity();					
				}
				else {
				
					showProgress();
					Activation activation = new Activation();
					activation.setActivationPin(loginPin);
					EotWalletApplication.setTransactionModel(activation);
					// This activity is passed as the ResultCallback, so the activation reply comes
					// back to one of the onActionResult overloads.
					serviceManager.activate(LoginActivity.this);
				}

			} else {
				// A reply with any other app type is treated as wrong credentials, and the PIN
				// field is cleared.
				passwordEdit.getText().clear();
				showError("You are using invalid login credentials");
			}
		} else {
			passwordEdit.getText().clear();
			MasterData data = (MasterData) object;
			showError(data.getMessageDescription());
		}

	}

	@Override
	public void onActionResult(Status status,String response) {

		dismissProgress();
		// A failed reply clears the PIN and shows the message. Any other status records
		// application status 4, flags a forced sync in preferences and opens the dashboard as the
		// new root.
		if (status == Status.FAILED) {
			passwordEdit.getText().clear();
			showError(response);
		} else {
				try {
					serviceManager.updateApplicationStatus(4);
				} catch (WalletException e) {
					e.printStackTrace();
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("is_force_sync_required", true);
				editor.apply();
				Intent intent = new Intent(LoginActivity.this, DashboardTabActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
                finishAffinity();
			}

	}

	@Override
	public void onActionResult(Status status,Exception e) {

		// Only FAILED is handled; showError also closes the spinner.
		if (status == Status.FAILED) {
			showError(e.getLocalizedMessage());
		}

	}


	@Override
	public void onResume() {
		super.onResume();
	}

}
