/*
 * Checks the new PIN, confirmation and OTP fields of ForgotPinActivity and, when all of them pass,
 * sends a confirm-PIN request. The first check that fails picks which layout gets the error. That
 * layout is kept in extraInputLayout so the next click can clear it. A valid form builds a
 * ForgotPinModel with a digested PIN and OTP, stores it as the application's request model, and
 * sends it through the activity's pinRequestHandler with the activity as listener.
 */
package app.printreceipt.ui;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.ForgotPinModel;
import com.allanor.merchant.ui.ForgotPinActivity;

import java.util.HashMap;

import app.common.AppUtils;
import app.crypto.error.WalletException;
import app.util.format.AmountFormatter;

public class ForgotPinSubmitListener implements View.OnClickListener
{
	public final ForgotPinActivity activity;

	public ForgotPinSubmitListener(ForgotPinActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		TextInputLayout extraInputLayout = activity.extraInputLayout;
		if (extraInputLayout != null)
		{
			// Clears the error left by the previous click before the checks choose a layout again.
			extraInputLayout.setError(null);
		}
		String extramsg = null;
		// Checks run in order and stop at the first failure; e.g. a new PIN of "12" fails here
		// with length 2 < 4, even when the OTP is also short.
		if (TextUtils.isEmpty(activity.newPinInput.getText())
				|| activity.newPinInput.getText().toString().length() < 4)
		{
			activity.extraInputLayout = activity.newPinLayout;
			extramsg = activity.getString(
					R.string.please_enter_n_digit_new_pin_txt);
		}
		else if (TextUtils.isEmpty(activity.confirmPinInput.getText()))
		{
			activity.extraInputLayout = activity.confirmPinLayout;
			extramsg = activity.getString(
					R.string.please_enter_confirm_pin_txt);
		}
		else if (!activity.confirmPinInput.getText().toString().equals(
				activity.newPinInput.getText().toString()))
		{
			activity.extraInputLayout = activity.confirmPinLayout;
			extramsg = activity.getString(
					R.string.new_confirm_pin_must_not_be_same_txt);
		}
		else if (TextUtils.isEmpty(activity.otpInput.getText())
				|| activity.otpInput.getText().toString().length() < 6)
		{
			activity.extraInputLayout = activity.otpLayout;
			extramsg = activity.getString(
					R.string.enter_your_n_digit_otp_txt);
		}
		// When every check passes, extraInputLayout still holds the previous layout and extramsg
		// is null, so this only clears that layout again.
		TextInputLayout extraInputLayout2 = activity.extraInputLayout;
		if (extraInputLayout2 != null)
		{
			extraInputLayout2.setError(extramsg);
		}
		// Sending needs both a form with no error and a true result from
		// AmountFormatter.isClickAllowed.
		if (extramsg == null && AmountFormatter.isClickAllowed())
		{
			activity.showProgress(
					activity.getString(R.string.processing_txt));
			activity.messageText.setText("");
			ForgotPinModel pinModel = new ForgotPinModel();
			// The new PIN and the OTP both go through pinEncoder.digest, so only digests are
			// placed in the model.
			pinModel.setNewPin(EotWalletApplication.instance.pinEncoder.digest(activity.newPinInput.getText().toString()));
			pinModel.setOtp(EotWalletApplication.instance.pinEncoder.digest(activity.otpInput.getText().toString()));
			pinModel.setMobileNumber(AppUtils.getNormalizedMobile(activity.mobileInput));
			EotWalletApplication.setRequestModel(pinModel);
			// The activity is made the listener before sendRequest, so it is in place when the
			// response arrives.
			activity.pinRequestHandler.listener = activity;
			BaseModel requestModel = null;
			try
			{
				// The model is read back from the application object; a WalletException here is
				// only printed.
				requestModel = (ForgotPinModel) EotWalletApplication.getRequestModel();
				requestModel.setTransactionType(130);
			}
			catch (WalletException e)
			{
				e.printStackTrace();
			}
			HashMap<String, String> headers = new HashMap<>();
			// The application id is sent as a request header alongside the model.
			headers.put("applicationId", EotWalletApplication.instance.getApplicationId());
			activity.pinRequestHandler.sendRequest(requestModel,
					"rest/service/confirmPin", headers);
		}
	}
}
