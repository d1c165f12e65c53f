/*
 * Forms the base of server requests. Subclasses build a model, stamp its common fields with
 * populateModel, post it with sendRequest, and handle outcomes in onSuccess, onFailure and
 * onError. sendRequest clears the shared requestFinished flag and hands the request to the
 * application's request manager with two listeners. The success listener decrypts the reply,
 * checks its checksum when enabled, diverts to listener.updateApplication when an update URL is
 * present, and otherwise calls onSuccess. The error listener maps Volley error types to user
 * messages through onFailure.
 */
package app.wallet.remote;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import android.util.Log;

import app.common.AppUtils;
import app.security.token.CheckSumGenerator;
import app.security.token.CryptoHelper;
import app.crypto.SecureChannel;
import app.crypto.error.WalletException;
import app.data.ApplicationProfileTable;
import app.log.AppLog;
import app.net.request.Listeners;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.RequestModel;
import com.allanor.merchant.model.TransactionBaseModel;

import java.util.Date;
import java.util.Map;

public abstract class TransactionRequest {
	/**
	 * Uses the base class name, so subclasses log under this tag unless they declare their own.
	 */
	public final String TAG = TransactionRequest.class.getName();
	public Map<String, String> params;

	public abstract void onSuccess(final String result) throws WalletException;

	public abstract void onFailure(final String errorMessage);

	public abstract void onError(final Exception e);
	
	/**
	 * Needs to be set before a response with an update URL arrives, because that path calls it
	 * without a null check.
	 */
	public ResultCallback listener;

	public TransactionRequest() {
		EotWalletApplication.instance
				.getResources();
	}

	/**
	 * Requests sent before any login has opened a session (self sign-up, the PIN screen's reset
	 * and transaction-PIN steps): like setUpApplication, makes the session key (unless one is
	 * open) and returns it wrapped for the wrappedTranEncKey header.
	 */
	public String wrapSessionKey() throws WalletException {
		SecureChannel channel = EotWalletApplication.instance.secureChannel;
		if (channel.sessionKey == null) {
			channel.generateKeyA();
			channel.generateKeyB();
		}
		return new String(org.apache.commons.codec.binary.Base64.encodeBase64(channel.rsaEncrypt()));
	}

	/**
	 * STAN and RRN are advanced and saved before they are copied. A failure in either step is only
	 * printed, and the model then gets whatever Application currently holds.
	 */
	public TransactionBaseModel populateModel(final TransactionBaseModel model) {
		try {
			ApplicationProfileTable.loadNextStan();
			ApplicationProfileTable.saveStan();
		} catch (WalletException e1) {
			e1.printStackTrace();
		}
	      try {
			ApplicationProfileTable.loadNextRrn();
			ApplicationProfileTable.saveRrn();
		} catch (WalletException e) {
			e.printStackTrace();
		}
	    model.setStan(Application.getInstance().getRequestStan());
		model.setRrn(Application.getInstance().getRrn());
		model.setTransactionTime(new Date().getTime());
		model.setTransmissionTime(new Date().getTime());
		model.setVersionNumber(EotWalletApplication.getVersionNumber());
		// Every request starts as type 10. Subclasses needing another type set it after this call,
		// as LastTxnReceiptRequest does with 86.
		model.setTransactionType(10);
		model.setChannel("ANDROID");
		model.setApplicationId(EotWalletApplication.instance.getApplicationId());
		return model;
	}

	public void sendRequest(final RequestModel request, final String url, final Map<String, String> params) {

		this.params = params;

		// Cleared here and set back to true by whichever listener fires.
		EotWalletApplication.requestFinished = false;

		try {
			Listeners.SuccessListener success = new Listeners.SuccessListener() {

				@Override
				public void onHeaders(final Map<String, String> response) {
				}

				@Override
				public void onResponse(final String result) {
					String response = (String) result;
					try {
						EotWalletApplication.responseReceived = true;

						EotWalletApplication.requestFinished = true;

						// A null or empty response skips decryption, the checksum check and the
						// update check, and goes straight to onSuccess.
						if (response != null && response.length() > 0) {

							// The response is parsed twice: as BaseModel for the update URL and as
							// TransactionBaseModel for checksum fields.
							BaseModel baseModel = AppUtils.decryptAndParse(response, BaseModel.class);
							BaseModel transactionModel = (TransactionBaseModel) AppUtils.decryptAndParse(response,
									TransactionBaseModel.class);

							if (EotWalletApplication.checksumEnabled) {
								try {
									String calculatedCheckSum = "";
									String checkSum = transactionModel.getCheckSumString();
									// Cleared before dumpFields so the checksum is left out of the
									// field dump it is checked against.
									transactionModel.setCheckSumString(null);
									String mkkString = transactionModel.getMasterKey();

									StringBuilder checkSumBuilder = CheckSumGenerator.shared.dumpFields(transactionModel,
											false);

									CryptoHelper cryptoHelper = new CryptoHelper();

									// The server's checksum is decrypted with the master key
									// carried in the same response.
									calculatedCheckSum = cryptoHelper.decrypt(checkSum,mkkString);

									// last four characters of the checksum
									String crc = "";

									// A decrypted value of "abcdef12" gives crc "ef12"; a value of
									// four characters or fewer is used whole, and an empty one
									// gives "".
									if (calculatedCheckSum.length() > 0) {
										int len = calculatedCheckSum.length();

										if (len <= 4) {
											crc = calculatedCheckSum;
										} else
											crc = calculatedCheckSum.substring(len - 4);

									}

									// The expected value is the SHA-256 hex of the field dump
									// followed by crc, with crc appended again. For dump D and crc
									// "ef12" this is sha256Hex(D + "ef12") + "ef12", which must
									// equal the decrypted checksum exactly.
									String calculatedApplicationCheckSum = AppUtils
											.sha256Hex(checkSumBuilder.toString() + crc).concat(crc);

									// compare both check sums

									boolean flag = (calculatedApplicationCheckSum != null
											&& calculatedCheckSum.equals(calculatedApplicationCheckSum));

									// On a mismatch onFailure is called and onSuccess is skipped.
									if (flag == false) {

										TransactionRequest.this.onFailure("Wrong data from server. Please contact help desk");
										return;
									}

								} catch (Exception exception) {
									// Any exception thrown during verification is reported as a
									// conversion error, and onSuccess is skipped.
									exception.printStackTrace();
									TransactionRequest.this
											.onFailure("Error while converting response");
									return;
								}
							}

							// An update URL takes precedence: updateApplication gets it with the
							// server message, and onSuccess is not called.
							if (baseModel.getAppUpdateURL() != null && baseModel.getAppUpdateURL().length() > 0) {
								listener.
										updateApplication(baseModel.getAppUpdateURL(),baseModel.getMessageDescription());
								return;
							}

						}
						TransactionRequest.this.onSuccess(response);

					} catch (Exception e) {
						// Exceptions thrown by onSuccess itself, including WalletException, also
						// end here and reach onFailure with their message.
						e.printStackTrace();
						TransactionRequest.this
								.onFailure(e.getMessage());
					}

				}
			};

			Listeners.ErrorListener errorListener = new Listeners.ErrorListener() {

				@Override
				public void onErrorResponse(final VolleyError error) {

					EotWalletApplication.requestFinished = true;

					AppLog.debug(TAG, "sendRequest : onErrorResponse");

					try {
						if (error instanceof ServerError) {
							// If networkResponse is null, dereferencing it throws, and the catch
							// below routes that to onError.
							if (error.networkResponse.statusCode == 404
									|| error.networkResponse.statusCode == 503) {
								AppLog.debug(
										TAG, "Server Unreachable. Please try after some time");
								TransactionRequest.this
										.onFailure("Unable to process the request, please try after some time");
							} else if (error.networkResponse.statusCode == 500) {
								AppLog.debug(
										TAG, "Internal server error.");
								TransactionRequest.this
										.onFailure("Unable to process the request, please try again.");
							} else {
								TransactionRequest.this
										.onFailure("Unable to process the request, please try after some time.");
							}
						} else if (error instanceof TimeoutError) {
							AppLog.debug(TAG, "TimeoutError");
							TransactionRequest.this
									.onFailure("Unable to process the request, please try after some time.");
						} else if (error instanceof NoConnectionError) {
							AppLog.debug(TAG, "NoConnectionError");
							TransactionRequest.this
									.onFailure("Internet connection is bad. Please check and try again.");
						} else {
							AppLog.debug(TAG, "Unknown Error");
							TransactionRequest.this
									.onFailure(error.getLocalizedMessage());
						}
					} catch (Exception e) {
						// An exception while mapping the error goes to onError instead of
						// onFailure.
						TransactionRequest.this.onError(e);
					}
				}
			};
			Log.d(TAG,"Url: "+ EotWalletApplication.instance.baseUrl + url);

			// Both branches pass the same arguments, since params is null whenever the else branch
			// runs.
			if (params != null) {
				EotWalletApplication.instance.requestManager
						.send(request,
								EotWalletApplication.instance.baseUrl + url, success,
								errorListener, params);
			} else {
				EotWalletApplication.instance.requestManager.send(
						request,
						EotWalletApplication.instance.baseUrl + url, success,
						errorListener, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception while building the listeners or handing off the request is reported
			// synchronously through onError.
			onError(e);
		}
	}
}
