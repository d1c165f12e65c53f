/*
 * Sends wallet requests to the server and applies their responses to the local database and to the
 * caller's callback. Each request method stores its ResultCallback in listener and fills a model,
 * usually the current model held by the application class. It then sets a transaction type and
 * passes the model, a REST path and headers to sendRequest. onSuccess decrypts the reply, reads
 * its transaction type and runs the matching branch, which may insert, update or delete rows in
 * MWAccount or ApplicationProfile before reporting to listener. listener and forceSync are single
 * fields, so a new request replaces the callback of an earlier one. The read methods further down
 * load stored payees, banks, branches and accounts, and each one opens the shared database and
 * closes it when done.
 */
package app.wallet.remote;

import app.common.AppUtils;
import app.data2.AppDatabase;
import app.crypto.SecureChannel;
import app.data.ApplicationProfileTable;
import app.crypto.error.WalletException;
import app.log.AppLog;
import app.resources.MessageCatalog;
import app.wallet.remote.ResultCallback.Status;
import app.ui.transaction.ExpandableChildModel;
import app.ui.transaction.ExpandableGroupModel;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.AccountMaintenance;
import com.allanor.merchant.model.CardMaintenance;
import com.allanor.merchant.model.ContryDataModel;
import com.allanor.merchant.model.CustomerProfile;
import com.allanor.merchant.model.CustomerSelfOnBoardingModel;
import com.allanor.merchant.model.LoginDataModel;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.MasterData.Bank;
import com.allanor.merchant.model.MasterData.Branch;
import com.allanor.merchant.model.MerchantProductResponse;
import com.allanor.merchant.model.Payee;
import com.allanor.merchant.model.QuickBalanceModel;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.listners.WalletConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class WalletApiClient.
 */
public class WalletApiClient extends TransactionRequest implements WalletConstants {

    /**
     * Log tag used by both Log.d and AppLog.debug in this class.
     */
    public static final String TAG = WalletApiClient.class.getSimpleName();

    /**
     * Set from the auto argument of updateProfile and read only in the type-25 response branch,
     * which resets it to false in its finally block, whether storing succeeded or not.
     */
    public boolean forceSync;
    /**
     * Replaced with a fresh ActivateActions on each type-25 response; its listener is cleared once
     * that branch finishes.
     */
    public ActivateActions syncHelper;
    /**
     * Resolved when the object is built, so the application instance must already exist before
     * this client is constructed; the type-25 branch writes the is_force_sync_required flag here.
     */
    public SharedPreferences prefs = EotWalletApplication.instance.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);

    /**
     * The reply is decrypted and parsed more than once: first as TransactionBaseModel to learn the
     * type and status, then again as the concrete model of the matching branch. Every branch
     * returns after reporting, and a type that matches no branch ends the method with no callback
     * at all.
     */
    @Override
    public void onSuccess(String result) throws WalletException {

        Status status = Status.SUCCESS;

        // result is the encrypted payload; it is logged as received, after parsing.
        TransactionBaseModel baseModel = AppUtils.decryptAndParse(result, TransactionBaseModel.class);
        Log.d(TAG, "onSuccess : response : " + result);

        // The first read of the type is wrapped so an exception from getTransactionType is printed
        // instead of escaping before the 101 check; -1 matches no branch.
        int transactionType = -1;
        try {
            transactionType = baseModel.getTransactionType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 101 is handled before the generic status check below. A null status is reported as
        // SUCCESS with the profile, while any status value present, zero included, is reported as
        // FAILED with the same profile, and only when a listener is set.
        if (transactionType == 101) {
            CustomerProfile baseModelProfile = AppUtils.decryptAndParse(result, CustomerProfile.class);
            if (baseModelProfile.getStatus() != null) {
                baseModelProfile.getStatus().intValue();
            }

            if (this.listener != null) {
                if (baseModelProfile.getStatus() == null) {
                    this.listener.onActionResult(status, baseModelProfile);
                } else {
                    this.listener.onActionResult(Status.FAILED, baseModelProfile);
                }
            }
            return;
        }

        transactionType = baseModel.getTransactionType();

        // Parsed again to read the status: a missing status counts as 0. Any positive value, for
        // example 3, sends getMessageDescription through onFailure, so the listener gets FAILED
        // with that text and no branch below runs.
        TransactionBaseModel txnBaseIn = AppUtils.decryptAndParse(result, TransactionBaseModel.class);
        int responseStatus = 0;
        if (txnBaseIn.getStatus() != null) {
            responseStatus = txnBaseIn.getStatus().intValue();
        }
        if (responseStatus > 0) {
            onFailure(txnBaseIn.getMessageDescription());
            return;
        }

        // card removed: drop its local account row
        if (transactionType == 50) {
            // The alias is matched together with the card account type, so a bank account row that
            // shares the alias is left in place.
            CardMaintenance cardMaintenanceModel = AppUtils.decryptAndParse(result, CardMaintenance.class);

            String accountAlias = cardMaintenanceModel.getCardAlias();
            AppDatabase eotDb = EotWalletApplication.database;
            String whereClause = "account_alias = ? and account_alias_type = ? ";
            eotDb.delete("MWAccount",
                    whereClause,
                    new String[] { accountAlias, String.valueOf(AccountType.CARD_ACCOUNT.valueId()) });

            this.listener.onActionResult(status, cardMaintenanceModel);
            return;
        }

        // card confirmed: mark its local account row active
        if (transactionType == 45) {
            CardMaintenance cardMaintenanceModel = AppUtils.decryptAndParse(result, CardMaintenance.class);

            ContentValues cvMWAccount = new ContentValues();
            // The status goes into bank_id, the column getCardAccounts groups on, so after this
            // update the card shows under the active group instead of the not-confirmed one.
            cvMWAccount.put("bank_id", AccountStatus.ACTIVE.valueId());
            // Every MWAccount row with this alias and the card type is updated, not just one.
            EotWalletApplication.database.update("MWAccount",
                    cvMWAccount,
                    "account_alias = ? and account_alias_type = ? ",
                    new String[] { cardMaintenanceModel.getCardAlias(), String.valueOf(AccountType.CARD_ACCOUNT.valueId()) });

            this.listener.onActionResult(status, cardMaintenanceModel);
            return;
        }

        // card added: store it as not yet confirmed
        if (transactionType == 40) {
            CardMaintenance cardMaintenanceModel = AppUtils.decryptAndParse(result, CardMaintenance.class);

            ContentValues cvMWAccount = new ContentValues();
            cvMWAccount.put("account_alias", cardMaintenanceModel.getCardAlias());
            cvMWAccount.put("account_alias_type", AccountType.CARD_ACCOUNT.valueId());
            // Stored as not confirmed, which is the only status getCardAccounts(false) returns,
            // until a type-45 response marks it active.
            cvMWAccount.put("bank_id", AccountStatus.NOT_CONFIRMED.valueId());

            EotWalletApplication.database.insert("MWAccount", null, cvMWAccount);

            this.listener.onActionResult(status, cardMaintenanceModel);
            return;
        }

        // bank account added: store it as active
        if (transactionType == 37) {
            AccountMaintenance accountMaintenanceModel = AppUtils.decryptAndParse(result, AccountMaintenance.class);

            ContentValues cvMWAccount = new ContentValues();
            cvMWAccount.put("account_alias", accountMaintenanceModel.getBankAccountAlias());
            cvMWAccount.put("account_alias_type", AccountType.BANK_ACCOUNT.valueId());
            // Bank accounts are stored as active straight away; getBankAccountAliases returns them
            // by type alone, whatever their status.
            cvMWAccount.put("bank_id", AccountStatus.ACTIVE.valueId());

            EotWalletApplication.database.insert("MWAccount", null, cvMWAccount);

            this.listener.onActionResult(status, accountMaintenanceModel);
            return;
        }

        // bank account removed: drop its local account row
        if (transactionType == 38) {
            AccountMaintenance accountMaintenanceModel = AppUtils.decryptAndParse(result, AccountMaintenance.class);

            String accountAlias = accountMaintenanceModel.getBankAccountAlias();
            AppDatabase eotDb = EotWalletApplication.database;
            String whereClause = "account_alias = ? and account_alias_type = ? ";
            eotDb.delete("MWAccount",
                    whereClause,
                    new String[] { accountAlias, String.valueOf(AccountType.BANK_ACCOUNT.valueId()) });

            this.listener.onActionResult(status, accountMaintenanceModel);
            return;
        }

        // default account set
        if (transactionType == 60) {
            // Type 60 does not parse a model of its own: it takes the current model that
            // setDefaultAccount stored before sending and copies only the success response onto
            // it.
            TransactionBaseModel current = EotWalletApplication.getCurrentModel();
            current.setSuccessResponse(txnBaseIn.getSuccessResponse());

            String accountAlias = current.getAccountAlias();

            ContentValues cvAppProfile = new ContentValues();
            cvAppProfile.put("defaultMWAccAlias", accountAlias);
            
            try{
                // A null where clause updates every ApplicationProfile row. The database is closed
                // in finally, and the read methods below call open again before each query.
                EotWalletApplication.database.update("ApplicationProfile", cvAppProfile, null, null);
            } finally {
                if (EotWalletApplication.database!=null) {
                    EotWalletApplication.database.close();
                }
            }

            // The listener gets the current model, now carrying the success response, rather than
            // the decrypted reply.
            this.listener.onActionResult(status, current);
            return;
        }

        // profile update: store the received master data
        if (transactionType == 25) {
            // Type 25 runs three steps in order: storeMasterData, then storeProfile writes
            // ApplicationProfile, then loadProfileFromDb reads the stored profile back. The
            // preference flag is cleared only after all three succeed.
            MasterData masterData = AppUtils.decryptAndParse(result, MasterData.class);

            syncHelper = new ActivateActions();
            try {
                syncHelper.storeMasterData(masterData);
                storeProfile(masterData);

                syncHelper.loadProfileFromDb();

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("is_force_sync_required",false);
                // apply writes the preference change asynchronously; the in-memory value changes
                // at once.
                editor.apply();

                // The sync message is reported only when updateProfile was called with auto true.
                if (this.listener != null && this.forceSync) {
                    this.listener.onActionResult(status, MessageCatalog.getMessage(323));
                }
            } catch (WalletException e) {
                // A WalletException from any of the three steps skips the flag reset. It is
                // reported as EXCEPTION only in forced mode and is otherwise dropped, and
                // execution still reaches the master-data callback below.
                if (this.listener != null && this.forceSync) {
                    this.listener.onActionResult(Status.EXCEPTION, e);
                }
            } finally {
                // Runs on success and on failure, so a later type-25 reply reports the sync
                // outcome only if updateProfile(true) is called again.
                syncHelper.listener = null;
                this.forceSync = false;
            }

            // Reached in every case after the try block, so in forced mode the listener receives
            // two results: first the message or exception, then the master data.
            this.listener.onActionResult(status, masterData);
            return;
        }

        // payee info fetched
        if (transactionType == 33) {
            // The parsed payee replaces the current model, so the next addPayee or deletePayee
            // call sends this returned payee.
            Payee billpayPayee = AppUtils.decryptAndParse(result, Payee.class);
            EotWalletApplication.setCurrentModel(billpayPayee);
            if (this.listener != null) {
                this.listener.onActionResult(status, MessageCatalog.getMessage(26));
            }
            return;
        }

        // payee added
        if (transactionType == 31) {
            // Same handling as the fetch branch, including the same catalog message.
            Payee billpayPayee = AppUtils.decryptAndParse(result, Payee.class);
            EotWalletApplication.setCurrentModel(billpayPayee);
            if (this.listener != null) {
                this.listener.onActionResult(status, MessageCatalog.getMessage(26));
            }
            return;
        }

        // payee deleted
        if (transactionType == 32) {
            // Only the current model and the callback change here; no local Payee row is removed
            // by this branch.
            Payee billpayPayee = AppUtils.decryptAndParse(result, Payee.class);
            EotWalletApplication.setCurrentModel(billpayPayee);
            if (this.listener != null) {
                this.listener.onActionResult(status, MessageCatalog.getMessage(113));
            }
            return;
        }

        if (transactionType == 107) {
            ContryDataModel mContryData = AppUtils.decryptAndParse(result, ContryDataModel.class);
            // The type is set on the parsed model before it is passed on, so a listener that
            // checks getTransactionType sees 107 whatever the parsed field held.
            mContryData.setTransactionType(107);
            this.listener.onActionResult(status, mContryData);
            return;
        }

        if (transactionType == 108) {
            LoginDataModel mLoginDataModel = AppUtils.decryptAndParse(result, LoginDataModel.class);
            // Set to 108 for the same reason, matching the type initiateApplication sends.
            mLoginDataModel.setTransactionType(108);
            this.listener.onActionResult(status, mLoginDataModel);
            return;
        }

        if (transactionType == 106) {
            CustomerSelfOnBoardingModel selfOnBoardingModel = AppUtils.decryptAndParse(result, CustomerSelfOnBoardingModel.class);

            this.listener.onActionResult(status, selfOnBoardingModel);
            return;
        }

        if (transactionType == 131) {
            // Type 131 is the type requestRegistrationOtp sets; the reply is passed on as a plain
            // base model.
            TransactionBaseModel transactionBaseModel = AppUtils.decryptAndParse(result, TransactionBaseModel.class);
            this.listener.onActionResult(status, transactionBaseModel);
            return;
        }

        if (transactionType == 139) {
            // Type 139 is the type setUpApplication sets; the reply is parsed as LoginDataModel.
            LoginDataModel loginDataModel = AppUtils.decryptAndParse(result, LoginDataModel.class);
            this.listener.onActionResult(status, loginDataModel);
            return;
        }

        if (transactionType == 141) {
            QuickBalanceModel mQuickBalanceModel = AppUtils.decryptAndParse(result, QuickBalanceModel.class);
            this.listener.onActionResult(status, mQuickBalanceModel);
            return;
        }

        if (transactionType == 168) {
            MerchantProductResponse merchantProductResponse = AppUtils.decryptAndParse(result, MerchantProductResponse.class);
            this.listener.onActionResult(status, merchantProductResponse);
            return;
        }

    }

    /**
     * Reports FAILED with the text; without a listener the failure is dropped.
     */
    @Override
    public void onFailure(String error) {
        if (this.listener != null) {
            listener.onActionResult(Status.FAILED, error);
        }
    }

    @Override
    public void onError(Exception ex) {
        // Only the exception's localized message reaches the listener, and that message can be
        // null.
        this.onFailure(ex.getLocalizedMessage());
    }

    /**
     * Initiates the application.
     * @param listener
     *            the listener
     * @throws WalletException
     */
    public void initiateApplication(ResultCallback listener) throws WalletException {
        // Sends the current LoginDataModel with app type 2 and type 108, so the reply lands in the
        // 108 branch.
        this.listener = listener;

        LoginDataModel baseModel = EotWalletApplication.getCurrentModel();
        populateModel(baseModel);

        LoginDataModel mLoginDataModel = (LoginDataModel)baseModel;
        mLoginDataModel.setAppType(2);

        // The key bytes come from the secure channel held by the application instance, and the
        // existing comment below covers how they are encoded.
        byte[] ekey = EotWalletApplication.instance.secureChannel.rsaEncrypt();

        String pif = EotWalletApplication.instance.getApplicationId();

        Map<String, String> headers = new HashMap<String, String>();
        // pif holds the value returned by getApplicationId and is sent as the applicationId
        // header.
        headers.put("applicationId", pif);
        // The bytes from rsaEncrypt are turned into a string by Base64.encodeBase64 before going into
        // the wrappedTranEncKey header.
        String base64_key = new String(org.apache.commons.codec.binary.Base64.encodeBase64(ekey));
        headers.put("wrappedTranEncKey", base64_key);
        // The identificationNumber header carries the mobile number from the model being sent.
        headers.put("identificationNumber", mLoginDataModel.getMobileNumber());

        mLoginDataModel.setTransactionType(108);

        sendRequest(mLoginDataModel, "rest/initiate", headers);
    }
    
    /**
     * Sets up the application.
     * @param listener
     *            the listener
     * @throws WalletException
     */
    public void setUpApplication(ResultCallback listener) throws WalletException {
        this.listener = listener;

        // When a secure channel exists, generateKeyA and then generateKeyB run before rsaEncrypt;
        // the channel is read again from the application instance between the calls.
        SecureChannel channel = EotWalletApplication.instance.secureChannel;
        if (channel != null) {
            channel.generateKeyA();
            channel = EotWalletApplication.instance.secureChannel;
            channel.generateKeyB();
        }

        LoginDataModel baseModel = EotWalletApplication.getCurrentModel();
        populateModel(baseModel);

        channel = EotWalletApplication.instance.secureChannel;
        byte[] ekey = channel.rsaEncrypt();

        Map<String, String> headers = new HashMap<String, String>();
        // Unlike initiateApplication, no applicationId header is sent here, only the wrapped key
        // and the identification number.
        headers.put("wrappedTranEncKey", new String(org.apache.commons.codec.binary.Base64.encodeBase64(ekey)));
        headers.put("identificationNumber", baseModel.getMobileNumber());

        // Type 139 routes the reply to the branch that parses it as LoginDataModel.
        baseModel.setTransactionType(139);
        baseModel.setAppType(2);
        sendRequest(baseModel, "rest/act/setUpApplication", headers);
    }

    /**
     * Submit self onboarding.
     * @param listener
     *            the listener
     * @param requestType
     *            the request type
     */
    public void submitSelfOnboarding(ResultCallback listener, int requestType) {
        this.listener = listener;
        Map<String, String> headers = new HashMap<>();
        // Both the applicationId header and the model's applicationId are set to blank values, not
        // to the stored application id as in the other requests.
        headers.put("applicationId", " ");
        // The wrapped key comes from wrapSessionKey rather than from a direct rsaEncrypt call.
        headers.put("wrappedTranEncKey", wrapSessionKey());
        CustomerSelfOnBoardingModel baseModel = null;

        // If the current model cannot be read, onError turns the exception into a FAILED callback
        // and nothing is sent.
        try {
            baseModel = EotWalletApplication.getCurrentModel();
        } catch (WalletException ex) {
            ex.printStackTrace();
            onError(ex);
            return;
        }

        populateModel(baseModel);
        baseModel.setApplicationId("");

        // The caller picks the type. A reply typed 106 is parsed as CustomerSelfOnBoardingModel,
        // and other values go to whichever branch matches them.
        baseModel.setTransactionType(requestType);
        sendRequest(baseModel, "rest/service/customerSelfOnboarding", headers);
    }

    /**
     * Update profile.
     * @param listener
     *            the listener
     * @param auto
     *            whether the sync result is also reported to the listener
     */
    public void updateProfile(ResultCallback listener, boolean auto) {
        this.listener = listener;
        this.forceSync = auto;

        // A fresh MasterData is populated and made the current model before sending; the reply is
        // handled by the type-25 branch.
        MasterData masterData = new MasterData();
        populateModel(masterData);

        masterData.setTransactionType(25);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

        EotWalletApplication.setCurrentModel(masterData);
        sendRequest(masterData, "rest/service/updateProfile", headers);
    }



    /**
     * Request registration otp.
     * @param listener
     *            the listener
     */
    public void requestRegistrationOtp(ResultCallback listener) {
        this.listener = listener;

        // The current model is sent as it stands: populateModel is not called here, only the type
        // 131 is set.
        TransactionBaseModel baseModel = EotWalletApplication.getCurrentModel();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

        baseModel.setTransactionType(131);
        sendRequest(baseModel, "rest/service/otpForRegistration", headers);
    }

    /**
     * Registers the customer.
     * @param listener
     *            the listener
     * @param customerProfile
     *            the customer profile
     */
    public void registerCustomer(ResultCallback listener, CustomerProfile customerProfile) {
        this.listener = listener;

        // No transaction type is set here, so the reply is routed by whatever type the profile
        // already carries.
        customerProfile.setApplicationId(EotWalletApplication.instance.getApplicationId());

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

        sendRequest(customerProfile, "rest/service/registerCustomer", headers);
    }

    public void addPayee(ResultCallback listener) {
        this.listener = listener;

        // The payee to add is the current model, typically the one the fetch reply stored.
        Payee payee = EotWalletApplication.getCurrentModel();

        populateModel(payee);
        payee.setTransactionType(31);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

        sendRequest(payee, "rest/service/addPayee", headers);
    }

    public void fetchPayeeInfo(ResultCallback listener) throws WalletException {
        boolean exist = false;
        this.listener = listener;

        // A WalletException from getCurrentModel, the lookup or the duplicate check is thrown to
        // the caller rather than sent to the listener.
        Payee payee = EotWalletApplication.getCurrentModel();
        String payeeAccountNumber = payee.getPayeeAccountNumber();

        Cursor cursor = null;
        try {
            // Checked locally before any request: a payee whose account number is already stored
            // raises PAYEE_ALREADY_EXISTS and nothing is sent. Database errors during the check become
            // SAVED_DATA_READ_FAILED.
            EotWalletApplication.database.open();
            // quotes are doubled so the account number stays inside the SQL literal
            String query = "select * from Payee where payee_account_number ='"
                           + String.valueOf(payeeAccountNumber).replace("'", "''") + "'";
            AppLog.debug(TAG, "Query : " + query);
            cursor = EotWalletApplication.database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                exist = true;
            }
        } catch (WalletException ex) {
            // Only WalletException is remapped, and the duplicate check below runs after the
            // finally block, so PAYEE_ALREADY_EXISTS reaches the caller unchanged.
            throw new WalletException(WalletException.SAVED_DATA_READ_FAILED);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The database is closed on every path, including when the query fails.
            EotWalletApplication.database.close();
        }

        if (exist) {
            throw new WalletException(WalletException.PAYEE_ALREADY_EXISTS);
        }

        // The model is populated and sent only once the duplicate check has passed.
        populateModel(payee);
        payee.setTransactionType(33);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

        sendRequest(payee, "rest/service/fetchPayeeInfo", headers);
    }

    public void deletePayee(ResultCallback listener) {
        this.listener = listener;

        // Only the request is sent; the local Payee table is not changed by this method.
        Payee baseModel = EotWalletApplication.getCurrentModel();
        populateModel(baseModel);

        baseModel.setTransactionType(32);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

        sendRequest(baseModel, "rest/service/deletePayee", headers);
    }

    /**
     * Reads the stored payees; null when there are none.
     * @throws WalletException
     */
    public List<Payee> getPayees() throws WalletException {
        Cursor cursor = null;
        try {

            EotWalletApplication.database.open();
            String query = "select * from Payee";
            AppLog.debug(TAG, "Query : " + query);
            cursor = EotWalletApplication.database.rawQuery(query, null);
            List<Payee> payees = null;
            if (cursor != null && cursor.moveToFirst()) {
                payees = new ArrayList<Payee>();
                // moveToFirst only tests for rows; moveToPrevious steps back before the first row
                // so the loop's first moveToNext lands on row 0 and no row is skipped.
                cursor.moveToPrevious();
            } else {
                return payees;
            }

            while (cursor.moveToNext()) {
                Payee payee = new Payee();
                // Columns are looked up by name, so only these three fields of each Payee row are
                // read.
                String payeeAccountNo = cursor.getString(cursor.getColumnIndex("payee_account_number"));
                String payeeName = cursor.getString(cursor.getColumnIndex("payee_name"));
                String payeeAlias = cursor.getString(cursor.getColumnIndex("payee_alias"));

                payee.setPayeeAccountNumber(payeeAccountNo);
                payee.setPayeeName(payeeName);
                payee.setPayeeAlias(payeeAlias);
                payees.add(payee);
            }

            return payees;
        } catch (WalletException ex) {
            // A WalletException raised while opening or querying becomes SAVED_DATA_READ_FAILED;
            // the finally block still closes the cursor and the database, including on the early
            // return above.
            throw new WalletException(WalletException.SAVED_DATA_READ_FAILED);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            EotWalletApplication.database.close();
        }
    }

    /**
     * Reads the stored banks with their branches; banks without branches are left out.
     * @throws WalletException
     */
    public LinkedHashMap<Bank, List<Branch>> getBankBranches() throws WalletException {
        // Bank rows are read and the database closed before any branch lookup, since each
        // getBranches call opens and closes the database itself.
        Cursor cursor = null;
        List<Bank> bankList = null;
        try {

            EotWalletApplication.database.open();
            String query = "select * from Bank";
            AppLog.debug(TAG, "Query : " + query);
            cursor = EotWalletApplication.database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                bankList = new ArrayList<Bank>();
                cursor.moveToPrevious();

                while (cursor.moveToNext()) {
                    // Bank is an inner class of MasterData, so each row needs a MasterData
                    // instance to create it.
                    Bank bank = new MasterData().new Bank();
                    String bankId = cursor.getString(cursor.getColumnIndex("bank_id"));
                    String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    // bank_id becomes the bank code that getBranches later matches against
                    // fk_bank_id; display_name fills the name and name fills the short name.
                    bank.setBankCode(bankId);
                    bank.setBankName(displayName);
                    bank.setBankShortName(name);
                    bankList.add(bank);
                }
            }
        } catch (WalletException ex) {
            throw new WalletException(WalletException.SAVED_DATA_READ_FAILED);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            EotWalletApplication.database.close();
        }

        // The result is null when there are no banks, but an empty map when banks exist and none
        // has a branch.
        LinkedHashMap<Bank, List<Branch>> bankBranchesMap = null;

        if (bankList != null && bankList.size() > 0) {
            bankBranchesMap = new LinkedHashMap<Bank, List<Branch>>();
            List<Branch> branches;
            for (Bank bank : bankList) {
                try {
                    branches = getBranches(bank.getBankCode());
                    if (branches != null && branches.size() > 0) {
                        bankBranchesMap.put(bank, branches);
                    }
                } catch (WalletException ex) {
                    // A read failure for one bank only skips that bank; any other code is rethrown
                    // and ends the whole call.
                    if (ex.code.equals(WalletException.SAVED_DATA_READ_FAILED)) {
                        continue;
                    } else {
                        throw ex;
                    }
                }
            }
        }

        return bankBranchesMap;
    }

    /**
     * Reads the stored branches of a bank; null when there are none.
     * @throws WalletException
     */
    public final List<Branch> getBranches(String bankCode) throws WalletException {
        Cursor cursor = null;
        try {

            EotWalletApplication.database.open();
            String query = "select * from Branch where fk_bank_id = ?";
            AppLog.debug(TAG, "Query : " + query);
            // The bank code is passed as a bound argument; String.valueOf turns a null code into
            // the text "null", which then matches only rows holding that text.
            cursor = EotWalletApplication.database.rawQuery(query, new String[] { String.valueOf(bankCode) });

            List<Branch> branchList = null;
            if (cursor != null && cursor.moveToFirst()) {
                branchList = new ArrayList<Branch>();
                cursor.moveToPrevious();
            } else {
                return null;
            }

            while (cursor.moveToNext()) {
                Branch branch = new MasterData().new Branch();
                String code = cursor.getString(cursor.getColumnIndex("fk_bank_id"));
                code = cursor.getString(cursor.getColumnIndex("branch_code"));
                String name = cursor.getString(cursor.getColumnIndex("branch_name"));
                // Each branch takes the bank code that was passed in, not a value read from the
                // row.
                branch.setBankCode(bankCode);
                branch.setBranchCode(code);
                branch.setBranchName(name);
                branchList.add(branch);
            }

            return branchList;
        } catch (WalletException ex) {
            throw new WalletException(WalletException.SAVED_DATA_READ_FAILED);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            EotWalletApplication.database.close();
        }
    }

    /**
     * Groups the stored card accounts by status: all of them ordered by status, or only the unconfirmed ones.
     * @throws WalletException
     */
    public List<ExpandableGroupModel> getCardAccounts(boolean includeDisabledAcs) throws WalletException {
        // Returns an empty list, not null, when no card rows match. Database errors surface as
        // CARD_ACCOUNTS_LOAD_FAILED here, not SAVED_DATA_READ_FAILED.
        Cursor cursor = null;
        List<ExpandableGroupModel> data = null;
        try {

            EotWalletApplication.database.open();
            // the bank_id column of MWAccount holds the account status
            String query = "select * from MWAccount where account_alias_type = " + AccountType.CARD_ACCOUNT.valueId();
            // With true, every card row is returned sorted by ascending status id. With false,
            // only not-confirmed rows are returned. Groups appear in the order their status is
            // first met, so with the sort the group order follows the status ids.
            if (includeDisabledAcs) {
                query = query + " ORDER BY bank_id ASC";
            } else {
                query = query + " AND bank_id = " + AccountStatus.NOT_CONFIRMED.valueId();
            }
            AppLog.debug(TAG, "Query : " + query);
            cursor = EotWalletApplication.database.rawQuery(query, null);

            data = new ArrayList<ExpandableGroupModel>();

            while (cursor.moveToNext()) {
                String accountAlias = cursor.getString(cursor.getColumnIndex("account_alias"));
                // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent,
                // whereas getColumnIndex returns -1.
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("bank_id"));

                // Each status keeps one group, found by its id, whatever the order of the rows;
                // rows whose status is neither active nor not confirmed are skipped.
                if (status == AccountStatus.ACTIVE.valueId() || status == AccountStatus.NOT_CONFIRMED.valueId()) {
                    ExpandableGroupModel group = null;
                    // At most two groups ever exist, so this linear search stays short. For
                    // example, rows (A, active), (B, not confirmed), (C, active) give two groups:
                    // A and C under active, B under not confirmed.
                    for (ExpandableGroupModel each : data) {
                        if (each.id == status) {
                            group = each;
                        }
                    }
                    if (group == null) {
                        // Active groups take catalog message 355 as their label and not-confirmed
                        // groups take 356.
                        group = new ExpandableGroupModel(status, MessageCatalog.getMessage(
                                status == AccountStatus.ACTIVE.valueId() ? 355 : 356));
                        data.add(group);
                    }
                    group.children.add(new ExpandableChildModel(status, accountAlias));
                }
            }

        } catch (WalletException ex) {
            // Only WalletException is remapped, to CARD_ACCOUNTS_LOAD_FAILED.
            throw new WalletException(WalletException.CARD_ACCOUNTS_LOAD_FAILED);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            EotWalletApplication.database.close();
        }
        return data;
    }

    /**
     * Reads the aliases of the stored bank accounts; null when there are none.
     * @throws WalletException
     */
    public String[] getBankAccountAliases() throws WalletException {
        Cursor cursor = null;
        String[] accounts = null;
        try {

            EotWalletApplication.database.open();
            // The type id is compared as a quoted literal; the status in bank_id is not filtered.
            String query = "select * from MWAccount where account_alias_type ='"
                           + AccountType.BANK_ACCOUNT.valueId() + "'";
            cursor = EotWalletApplication.database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                // The array is sized from the row count, so three bank rows give a length-3 array
                // filled at indexes 0 to 2.
                accounts = new String[cursor.getCount()];
                cursor.moveToPrevious();
            } else {
                return accounts;
            }

            int index = 0;
            while (cursor.moveToNext()) {
                String accountAlias = cursor.getString(cursor.getColumnIndex("account_alias"));
                accounts[index++] = accountAlias;
            }

            return accounts;
        } catch (WalletException ex) {
            throw new WalletException(WalletException.SAVED_DATA_READ_FAILED);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            EotWalletApplication.database.close();
        }
    }

    /**
     * Sets the default account.
     * @param listener
     *            the listener
     */
    public void setDefaultAccount(ResultCallback listener) {
        // Exceptions are reported to the listener as EXCEPTION rather than thrown to the caller.
        try {

            this.listener = listener;

            TransactionBaseModel baseModel = EotWalletApplication.getCurrentModel();
            populateModel(baseModel);

            baseModel.setTransactionType(60);

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

            // The populated model is stored as current again, and the type-60 reply branch reads
            // its account alias from there.
            EotWalletApplication.setCurrentModel(baseModel);
            sendRequest(baseModel, "rest/service/setDefaultAccount", headers);
        } catch (WalletException ex) {
            this.listener.onActionResult(Status.EXCEPTION, ex);
        }
    }



    /**
     * Reads bank_accounts without a try block, so a database error propagates and skips the
     * closing calls. With no rows it returns an empty list, not null.
     */
    public List<MasterData.CustomerBankAccount> getCustomerBankAccounts() {
        List<MasterData.CustomerBankAccount> customerBankAccounts = new ArrayList<>();

        EotWalletApplication.database.open();
        String query = "SELECT * FROM bank_accounts";
        Cursor cursor = EotWalletApplication.database.rawQuery(query, null);
        MasterData.CustomerBankAccount customerBankAccount;
        while (cursor.moveToNext()) {
            customerBankAccount = new MasterData().new CustomerBankAccount();
            customerBankAccount.setBankAccountNumber(cursor.getString(cursor.getColumnIndex("bank_account_number")));
            // The alias field is filled from the bank_name column.
            customerBankAccount.setAlias(cursor.getString(cursor.getColumnIndex("bank_name")));
            customerBankAccounts.add(customerBankAccount);
        }
        cursor.close();
        if (EotWalletApplication.database!=null) {
            EotWalletApplication.database.close();
        }
        return customerBankAccounts;
    }

    /**
     * Same open, read and close pattern as getCustomerBankAccounts; bank_id is read here as an
     * int.
     */
    public List<MasterData.BankEnum> getBankEnums() {
        List<MasterData.BankEnum> bankEnums = new ArrayList<>();

        EotWalletApplication.database.open();
        String query = "SELECT * FROM Bank_Enum";
        Cursor cursor = EotWalletApplication.database.rawQuery(query, null);
        MasterData.BankEnum bankEnum;
        while (cursor.moveToNext()) {
            bankEnum = new MasterData().new BankEnum();
            bankEnum.setBankId(cursor.getInt(cursor.getColumnIndex("bank_id")));
            bankEnum.setBankName(cursor.getString(cursor.getColumnIndex("bank_name")));
            bankEnums.add(bankEnum);
        }
        cursor.close();
        if (EotWalletApplication.database!=null) {
            EotWalletApplication.database.close();
        }
        return bankEnums;
    }

    /**
     * Store profile.
     * @throws WalletException
     */
    public final void storeProfile(MasterData mData) throws WalletException {
        // A null argument only logs and returns; nothing is written.
        if (mData == null) {
            AppLog.debug(TAG, "storeApplicationProfileDetails is null");
            return;
        }

        // One timestamp is taken so all five list-update columns get the same value.
        long cdt = System.currentTimeMillis();
        ContentValues cv = new ContentValues();

        Long transactionTime = mData.getTransactionTime();

        // transactionTime may be null, and ContentValues then stores SQL NULL for last_txn_time.
        cv.put("last_txn_time", transactionTime);
        cv.put("defaultMWAccAlias", mData.getAccountAlias());
        cv.put("bankListLastUpdate", cdt);
        cv.put("operatorListLastUpdate", cdt);
        cv.put("countryListLastUpdate", cdt);
        cv.put("billerTypeListLastUpdate", cdt);
        cv.put("billerListLastUpdate", cdt);

        cv.put("customer_name", mData.getCustomerName());
        cv.put("customer_mobile_no", mData.getMobileNumber());
        cv.put("customer_country_id", mData.getCustomerCountryId());
        cv.put("customer_country_name", mData.getCustomerCountryName());
        cv.put("customer_country_isd_code", mData.getCustomerCountryIsdCode());
        cv.put("application_status", 4);

        // hasProfile decides between inserting the first profile row and updating, where a null
        // where clause rewrites every existing row.
        if (!ApplicationProfileTable.hasProfile()) {
            EotWalletApplication.database.insert("ApplicationProfile", null, cv);
        } else {
            EotWalletApplication.database.update("ApplicationProfile", cv, null, null);
        }

    }


}
