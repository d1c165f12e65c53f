/*
 * Runs the add-payee flow: a form fragment, then a transaction PIN confirmation screen, then a
 * WalletApiClient.addPayee call whose answer comes back through the ResultCallback overloads. The
 * Payee model is passed around through EotWalletApplication.getModel/setModel. validateTxnPin
 * writes the digested PIN into the model and stores it, and the String-result callback reads the
 * model back. On a type-31 success that callback inserts the payee into the local Payee table and
 * finishes the activity once the alert is confirmed. A contact picked with request code 1 is
 * looked up in the contacts provider, and its mobile number is written into the form fragment.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;
import app.crypto.error.WalletException;
import app.data.PayeeTable;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.resources.MessageCatalog;
import app.log.AppLog;
import app.common.AppUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.Payee;
import com.allanor.merchant.ui.fragments.AddPayeeActivityFragment;
import com.allanor.merchant.ui.fragments.ConfirmationTxnPINFragment;
import com.allanor.merchant.ui.fragments.TransactionReceiptFragment;
import com.allanor.merchant.ui.listners.WalletConstants;

public class AddPayeeActivity extends BaseActivity implements ResultCallback,
        TransactionReceiptFragment.OnTxnReceiptScreenButtonClickListener,
        ConfirmationTxnPINFragment.OnFragmentInteractionListener {

    /**
     * onCreate overwrites this from the intent extra. showScreen then passes it to
     * ConfirmationTxnPINFragment in its argument bundle.
     */
    public int walletMode = 0;

    public static String logTag = AddPayeeActivity.class.getName();

    /**
     * Kept as a field so onDestroy can detach the listener. It stays null until validateTxnPin
     * runs, and each PIN attempt replaces it.
     */
    public WalletApiClient transactionRequester;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);

        Intent intent = getIntent();
        // When the intent has no extra, the mode falls back to
        // MAINCE_APP_TY_CUST_PAYEE_MAINTENANCE.
        this.walletMode = intent.getIntExtra(WalletConstants.TAG_WALLET_CONSTANTS, WalletConstants.MAINCE_APP_TY_CUST_PAYEE_MAINTENANCE);

        AppUtils.getTransactionTypeName(WalletConstants.MAINCE_APP_TY_CUST_PAYEE_MAINTENANCE);

        initializePreferences();

        // Runs only on first creation. After a recreation, the fragment manager restores whichever
        // screen was showing.
        if (savedInstanceState == null) showScreen(78);
    }

    /**
     * Method which shows the screens which has miscellaneous service fragments.
     * 53 shows the transaction PIN confirmation, any other id the add payee form.
     */
    public void showScreen(final int fragmentId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Any id other than CONFIRM_TRANSACTION_PIN adds the form. Only that constant builds the
        // PIN screen.
        if (fragmentId != WalletConstants.CONFIRM_TRANSACTION_PIN) {
            transaction.add(R.id.container, new AddPayeeActivityFragment(), AddPayeeActivityFragment.TAG);
        } else {
            Payee payeeModel = null;
            try {
                payeeModel = EotWalletApplication.getModel();
            } catch (WalletException e) {
                e.printStackTrace();
            }
            Fragment fragment = ConfirmationTxnPINFragment.newInstance();
            Bundle conBundle = new Bundle();
            conBundle.putInt(WalletConstants.TAG_WALLET_CONSTANTS, walletMode);
            fragment.setArguments(conBundle);

            // Replace swaps the form out, so the PIN fragment is the one later found under
            // ConfirmationTxnPINFragment.TAG.
            transaction.replace(R.id.container, fragment, ConfirmationTxnPINFragment.TAG);
        }
        transaction.commit();
    }

    @Override
    public void updateApplication(String title, String message) {
        showUpdatePrompt(title, message);
    }

    @Override
    public void onTxnReceiptScreenPrintButtonClick() {

    }

    @Override
    public void onTxnReceiptScreenOKButtonClick() {

    }

    @Override
    public void onDestroy() {
        // Clearing the listener means the client no longer holds this activity once it is
        // destroyed. The null check covers the case where no PIN was ever submitted.
        if (transactionRequester != null) {
            transactionRequester.listener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPinSuccess(String tag) {

    }

    @Override
    public void onPinFailure() {

    }

    @Override
    public void validateCustomerAndTxnPin(String customerName, String customerPIN) {

    }

    /**
     * Called by the PIN fragment with the entered PIN. It updates the stored Payee and starts the
     * addPayee request.
     */
    @Override
    public void validateTxnPin(String customerPIN) {

        String transactionMsg = MessageCatalog.getMessage(26);
        uiHandler.post(new PostRunnable(this, this, transactionMsg));
        try {
            Payee payeeModel = EotWalletApplication.getModel();
            // The payee type set here is also what is later written to the payee_type column of
            // the local table.
            payeeModel.setPayeeType(1);
            // Only the output of pinEncoder.digest is placed on the model, not the PIN as it was
            // typed.
            String encryptedTxnPin = EotWalletApplication.instance.pinEncoder.digest(customerPIN);
            payeeModel.setTransactionPIN(encryptedTxnPin);
            // Store the model.
            EotWalletApplication.setModel(payeeModel);

            transactionRequester = new WalletApiClient();
            // The client receives this activity as its callback, so the answer arrives through one
            // of the onActionResult overloads below.
            transactionRequester.addPayee(this);
        } catch (WalletException exception) {
            // This hides the progress posted above, since no request was sent. Confirming the
            // alert hands the failure back to the PIN fragment through onPinCodeFailure.
            hideProgressDialog();
            exception.printStackTrace();
            DialogClickListener magDialogClickListener = new DialogClickListener() {

                @Override
                public void onClick(DialogPlus dialog, View view) {
                    if (view.getId() == R.id.positive_btn) {
                        dialog.dismiss();
                        ConfirmationTxnPINFragment fragment =
                                (ConfirmationTxnPINFragment) getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                        fragment.onPinCodeFailure();
                    }
                }
            };
            AppUtils.showAlertWithPositive(this, MessageCatalog.getMessage(811), exception.getMessage(), MessageCatalog.getMessage(3),
                    magDialogClickListener);
        }
    }

    /**
     * Reads the mobile phone number of the contact behind the given uri.
     */
    public final String getContactPhoneNumber(final Uri uri) {
        // If the first cursor has no row, contactId stays empty and the phone query is still run
        // with it as the bound argument.
        String contactId = "";
        String number = null;
        String tag = logTag;

        // getting contacts ID
        Cursor cursorID = getContentResolver().query(uri, new String[] {ContactsContract.Contacts._ID}, null, null, null);

        if (cursorID.moveToFirst()) {
            contactId = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }

        // The ID cursor is closed before the second query opens a new one.
        cursorID.close();
        Log.d(tag, "Contact ID: " + contactId);

        // Using the contact ID now we will get contact phone number
        Cursor cursorPhone =
                getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,

                        new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER},

                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = "
                                + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,

                        new String[] {contactId},

                        null);

        // Only the first matching mobile row is read. If there is none, number stays null.
        if (cursorPhone.moveToFirst()) {
            number = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }

        cursorPhone.close();
        Log.d(tag, "Contact Phone Number: " + number);
        // Returns null when no mobile number was found. onActivityResult treats both null and
        // empty as a failed pick.
        return number;

    }

    @Override
    public void onActionResult(final Status status, final Exception exception) {
        // The alert needs the UI thread, and the callback may come from the client's own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                AppUtils.showAlertWithConfirm(AddPayeeActivity.this, MessageCatalog.getMessage(811), exception.getMessage());
            }
        });

    }

    @Override
    public void onActionResult(final Status status, final Object result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // This overload acts only on FAILED. Add-payee success is handled in the String
                // overload, where the stored model is read back.
                BaseModel baseModel = (BaseModel) result;
                if (status == Status.FAILED) {
                    AppUtils.showAlertWithConfirm(AddPayeeActivity.this, MessageCatalog.getMessage(811), baseModel.getMessageDescription());
                }
            }
        });

    }

    @Override
    public void onActionResult(final Status status, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                try {
                    // On success, the result is taken from the stored model rather than from the
                    // message. The message is used only as alert text when the request fails.
                    BaseModel baseModel = EotWalletApplication.getModel();
                    if (status == Status.SUCCESS) {
                        // A SUCCESS for any other transaction type only hides the progress dialog.
                        if (baseModel.getTransactionType().intValue() == 31) {
                            Payee payeeModel = (Payee) baseModel;
                            String successMsg = payeeModel.getSuccessResponse();
                            if (successMsg != null) {
                                AppLog.debug(logTag, "Server Msg : " + successMsg);
                            }
                            EotWalletApplication.setModel(payeeModel);

                            // Storing the payee locally in db.
                            EotWalletApplication.instance.getResources();
                            // The keys must match the column names of the Payee table that
                            // receives the insert below.
                            ContentValues payeeValues = new ContentValues();
                            String payeeSchema = PayeeTable.CREATE_SQL;
                            payeeValues.put("payee_account_number", payeeModel.getPayeeAccountNumber());
                            payeeValues.put("payee_name", payeeModel.getPayeeName());
                            payeeValues.put("payee_type", payeeModel.getPayeeType());
                            payeeValues.put("payee_alias", payeeModel.getPayeeAlias());
                            payeeValues.put("payee_status", payeeModel.getStatus());
                            // The row is inserted before the alert is shown, so it is written even
                            // if the dialog is never confirmed.
                            EotWalletApplication.database.insert("Payee", null, payeeValues);

                            DialogClickListener magDialogClickListener = new DialogClickListener() {

                                @Override
                                public void onClick(DialogPlus dialog, View view) {
                                    if (view.getId() == R.id.positive_btn) {
                                        dialog.dismiss();
                                        // The activity finishes only when the positive button is
                                        // pressed.
                                        finish();
                                    }
                                }
                            };
                            AppUtils.showAlertWithPositive(AddPayeeActivity.this, MessageCatalog.getMessage(26), successMsg,
                                    MessageCatalog.getMessage(3), magDialogClickListener);
                        }
                    } else if (status == Status.FAILED) {
                        // When the PIN screen is showing, confirming the alert calls
                        // onPinCodeFailure on it. When it is not, a plain alert is shown instead.
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                        if (fragment instanceof ConfirmationTxnPINFragment) {
                            final ConfirmationTxnPINFragment confirmationTxnPINFragment = (ConfirmationTxnPINFragment) fragment;
                            // isVisible is false if the fragment is hidden or its view is not
                            // attached, so the plain alert is used in those cases.
                            if (confirmationTxnPINFragment.isVisible()) {
                                DialogClickListener magDialogClickListener = new DialogClickListener() {

                                    @Override
                                    public void onClick(DialogPlus dialog, View view) {
                                        if (view.getId() == R.id.positive_btn) {
                                            dialog.dismiss();
                                            ConfirmationTxnPINFragment fragment =
                                                    (ConfirmationTxnPINFragment) getSupportFragmentManager().findFragmentByTag(ConfirmationTxnPINFragment.TAG);
                                            fragment.onPinCodeFailure();
                                        }
                                    }
                                };
                                AppUtils.showAlertWithPositive(AddPayeeActivity.this, MessageCatalog.getMessage(811), message,
                                        MessageCatalog.getMessage(3), magDialogClickListener);

                            } else {
                                AppUtils.showAlertWithConfirm(AddPayeeActivity.this, MessageCatalog.getMessage(811), message);
                            }
                        } else {
                            AppUtils.showAlertWithConfirm(AddPayeeActivity.this, MessageCatalog.getMessage(811), message);
                        }
                    }
                } catch (WalletException exception) {
                    // A WalletException thrown while reading the stored model is shown with its
                    // own message.
                    AppUtils.showAlertWithConfirm(AddPayeeActivity.this, MessageCatalog.getMessage(811), exception.getMessage());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        String tag = logTag;

        if (resultCode == RESULT_OK) {
            // Request code 1 is the contact pick. Other request codes with RESULT_OK are ignored.
            if (reqCode == 1) {
                try {
                    Uri uri = data.getData();
                    String number = getContactPhoneNumber(uri);
                    // Example: a contact with no mobile row makes getContactPhoneNumber return
                    // null, which shows the 155 alert instead of filling the field.
                    if (number != null && number.length() > 0) {
                        AppLog.debug(tag, "Picked phone number : " + number);
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(AddPayeeActivityFragment.TAG);
                        if (fragment instanceof AddPayeeActivityFragment) {
                            // The number is formatted before it is written into the form's field.
                            String formattedNumber = PhoneNumberUtils.formatNumber(number);
                            ((AddPayeeActivityFragment) fragment).setPhoneNumberToEditText(formattedNumber);
                        }
                    } else {
                        AppUtils.showAlertWithConfirm(this, MessageCatalog.getMessage(811), MessageCatalog.getMessage(155));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading the picked contact, such as missing data, gives
                    // the same alert as a contact without a mobile number.
                    AppUtils.showAlertWithConfirm(this, MessageCatalog.getMessage(811), MessageCatalog.getMessage(155));
                }
            }
        } else {
            // Any non-OK result is only logged, whatever the request code.
            Log.e(tag, "Failed to pick contact");
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back closes the receipt only when a TransactionReceiptFragment is present. Otherwise the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionReceiptFragment.TAG);
            if (fragment instanceof TransactionReceiptFragment) {
                closeReceiptScreen();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
