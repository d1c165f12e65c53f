/*
 * Builds wallet transaction requests from the application's current model, turns the encrypted
 * replies into ApiResponse values posted to a LiveData observer, and reads accounts, countries,
 * currencies and operators from the local SQLite database. Each request method stores the caller's
 * listener, fills the current model through populateModel, stamps a numeric transaction type, and
 * calls sendRequest with an endpoint path and an applicationId parameter. Replies come back
 * through onSuccess, onFailure or onError. onSuccess picks the model class to parse by transaction
 * type, so each code set by a request method needs a matching branch there. A WalletException
 * while fetching the current model is reported to the listener, while replies go to the observer,
 * and the country ISD code is cached in a static field shared by all instances.
 */
package app.wallet.remote;

import app.crypto.error.WalletException;
import app.log.AppLog;
import app.common.AppUtils;

import app.data2.ApiResponse;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.BalanceEnquiry;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.ChequeEnquiry;
import com.allanor.merchant.model.ExchangeRate;
import com.allanor.merchant.model.ForgotPinModel;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.MiniStatement;
import com.allanor.merchant.model.ReceiveCashModel;
import com.allanor.merchant.model.RecentRecipientModel;
import com.allanor.merchant.model.ReportsModel;
import com.allanor.merchant.model.ServiceChargeCalculatorModel;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.model.UpdateKycModel;
import com.allanor.merchant.model.ValidatePayModel;
import com.allanor.merchant.model.WitthdrawSmsCashModel;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransactionService extends TransactionRequest {

    /**
     * Receives every ApiResponse built by onSuccess and onFailure; only the one-argument
     * constructor sets it.
     */
    public MutableLiveData<ApiResponse> observer;
    public static final String TAG = TransactionService.class.getSimpleName();
    /**
     * Cached ISD code from ApplicationProfile, shared by all instances; 0 means not yet loaded, so
     * getCountryIsdCode queries again whenever it is still 0.
     */
    public static int countryIsdCode = 0;

    public TransactionService(MutableLiveData<ApiResponse> observer) {
        this.observer = observer;
    }

    /**
     * Leaves observer null; only the one-argument constructor supplies the LiveData that onSuccess
     * and onFailure post to.
     */
    public TransactionService() {
    }

    /**
     * Sends a balance enquiry with transaction type 30, which onSuccess maps back to
     * BalanceEnquiry. The listener is stored first so that a WalletException from getCurrentModel
     * can be reported with EXCEPTION status; the parsed reply is posted to the observer by
     * onSuccess.
     */
    public void fetchBalance(ResultCallback listener) {

        try {
            this.listener = listener;
            BalanceEnquiry balanceEnquiry = EotWalletApplication.getCurrentModel();
            // The type is set after populateModel, so this value replaces anything populateModel
            // may have set.
            populateModel(balanceEnquiry);
            balanceEnquiry.setTransactionType(30);

            // applicationId is handed to sendRequest in a map kept apart from the model itself.
            HashMap<String, String> getParam = new HashMap<>();
            getParam.put("applicationId", EotWalletApplication.instance.getApplicationId());

            sendRequest(balanceEnquiry, "rest/txn/balanceEnquiry", getParam);

        } catch (WalletException e) {
            listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Mini statement request with type 35, parsed back as MiniStatement.
     */
    public void fetchMiniStatement(ResultCallback listener) {

        try {
            this.listener = listener;
            MiniStatement miniStatementRequest = EotWalletApplication.getCurrentModel();
            populateModel(miniStatementRequest);
            miniStatementRequest.setTransactionType(35);

            HashMap<String, String> getParam = new HashMap<>();
            getParam.put("applicationId", EotWalletApplication.instance.getApplicationId());

            sendRequest(miniStatementRequest, "rest/txn/ministatment", getParam);

        } catch (WalletException e) {
            listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Cheque status request with type 39, parsed back as ChequeEnquiry.
     */
    public void fetchChequeStatus(ResultCallback listener) {

        try {
            this.listener = listener;
            ChequeEnquiry chequeEnquiryReq = EotWalletApplication.getCurrentModel();
            populateModel(chequeEnquiryReq);
            chequeEnquiryReq.setTransactionType(39);

            HashMap<String, String> getParam = new HashMap<>();
            getParam.put("applicationId", EotWalletApplication.instance.getApplicationId());
            sendRequest(chequeEnquiryReq, "rest/txn/chequeStatus", getParam);

        } catch (WalletException e) {
            listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Exchange rate request with type 102, sent under rest/service rather than rest/txn and parsed
     * back as ExchangeRate.
     */
    public void fetchExchangeRate(ResultCallback listener) {
        try {
            this.listener = listener;
            ExchangeRate exchangeRateRequest = EotWalletApplication.getCurrentModel();
            populateModel(exchangeRateRequest);

            exchangeRateRequest.setTransactionType(102);

            HashMap<String, String> getParam = new HashMap<>();
            getParam.put("applicationId", EotWalletApplication.instance.getApplicationId());
            sendRequest(exchangeRateRequest, "rest/service/exchangeRate", getParam);
        } catch (WalletException e) {
            listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Service charge request with type 105. Unlike the other request methods, only getCurrentModel
     * sits in the try. If it fails, the stack trace is printed, the listener gets EXCEPTION and
     * the method returns before populateModel, so a null model is never used.
     */
    public void fetchServiceCharge(ResultCallback listener) {
        ServiceChargeCalculatorModel serviceChargeCalculatorModel = null;
        HashMap<String, String> getParam = new HashMap<String, String>();
        this.listener = listener;
        try {
            serviceChargeCalculatorModel = EotWalletApplication.getCurrentModel();
        } catch (WalletException e) {
            e.printStackTrace();
            listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
            return;
        }
        populateModel(serviceChargeCalculatorModel);
        serviceChargeCalculatorModel.setTransactionType(105);
        // Application type and banking type are both fixed to 1, and only for this request.
        serviceChargeCalculatorModel.setApplicationType(1);
        serviceChargeCalculatorModel.setTxnBankingType(1);

        getParam.put("applicationId", EotWalletApplication.instance.getApplicationId());

        sendRequest(serviceChargeCalculatorModel, "rest/service/serviceCharge", getParam);

    }

    /**
     * Sends the current fund transfer as an agent money transfer.
     *
     * @param listener callback for request errors
     */
    public void transferToAgent(ResultCallback listener) {
        // Type 133 is one of the three codes that onSuccess parses as FundTransfer.
        try {
            this.listener = listener;
            FundTransfer fundTransferLocal = EotWalletApplication.getCurrentModel();
            populateModel(fundTransferLocal);
            fundTransferLocal.setTransactionType(133);
            HashMap<String, String> getParam = new HashMap<>();
            getParam.put("applicationId", EotWalletApplication.instance.getApplicationId());
            sendRequest(fundTransferLocal, "rest/txn/agentMoneyTransfer", getParam);
        } catch (WalletException e) {
            listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Merchant-to-customer transfer with type 55, also parsed back as FundTransfer.
     */
    public void transferMerchantToCustomer(ResultCallback listener) {
        try {
            this.listener = listener;
            FundTransfer fundTransferOnline = EotWalletApplication.getCurrentModel();
            populateModel(fundTransferOnline);
            fundTransferOnline.setTransactionType(55);

            HashMap<String, String> getParam = new HashMap<>();
            getParam.put("applicationId", EotWalletApplication.instance.getApplicationId());

            sendRequest(fundTransferOnline, "rest/txn/merchantToCustomer", getParam);

        } catch (WalletException e) {
            listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }


    /**
     * Builds a map from account type to the locally stored accounts of one bank. A type with no
     * rows gets no key at all, so a missing key means no accounts. Any database error is wrapped
     * in WalletException and thrown, and each iteration's cursor is closed in finally.
     */
    public HashMap<WalletConstants.AccountType, List<MasterData.Account>> getAccountsByBank(int bankId) throws WalletException {

        HashMap<WalletConstants.AccountType, List<MasterData.Account>> accounts = new HashMap<WalletConstants.AccountType, List<MasterData.Account>>();

        List<MasterData.Account> accountList = null;
        WalletConstants.AccountType[] accountTypes = WalletConstants.AccountType.values();
        Cursor cursor = null;

        // only the first three account types are queried
        for (int typeIndex = 0; typeIndex < 3; typeIndex++) {
            WalletConstants.AccountType accountType = accountTypes[typeIndex];
            try {
                String query = "select * from MWAccount WHERE account_alias_type = " + accountType.valueId() + " AND bank_id = " + bankId;
                AppLog.debug(TAG, "Query : " + query);
                cursor = EotWalletApplication.database.rawQuery(query, null);
                MasterData.Account account = null;
                // moveToFirst checks that at least one row exists, and moveToPrevious steps back
                // before it, so the moveToNext loop visits every row including the first. Example:
                // two matching rows give a list of two accounts.
                if (cursor != null && cursor.moveToFirst()) {
                    accountList = new ArrayList<>();
                    cursor.moveToPrevious();
                    while (cursor.moveToNext()) {
                        account = new MasterData().new Account();

                        account.setAccountAlias(cursor.getString(cursor.getColumnIndex("account_alias")));
                        account.setAccountAliasType(cursor.getInt(cursor.getColumnIndexOrThrow("account_alias_type")));
                        account.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("bank_id")));

                        accountList.add(account);

                        AppLog.debug(TAG, "Account Details : " + account.toString());
                    }
                } else {
                    // accountList is shared across loop iterations, so this reset keeps a type
                    // with no rows from reusing the previous type's list.
                    accountList = null;
                }
                if (accountList != null) {
                    accounts.put(accountType, accountList);
                }
            } catch (Exception e) {
                throw new WalletException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        AppLog.debug(TAG, "Returned Map : " + accounts.toString());
        return accounts;

    }

    /**
     * Runs the same query as getAccountsByBank for a single type, but returns null rather than an
     * empty list when no rows match. Errors are only printed, so the caller gets null or the rows
     * read before the failure.
     */
    public List<MasterData.Account> getAccounts(int bankId, WalletConstants.AccountType accountType) {

        List<MasterData.Account> accountList = null;
        Cursor cursor = null;
        MasterData.Account account = null;
        try {
            String query = "select * from MWAccount WHERE account_alias_type = " + accountType.valueId() + " AND bank_id = " + bankId;
            AppLog.debug(TAG, "Query : " + query);
            cursor = EotWalletApplication.database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                accountList = new ArrayList<>();
                cursor.moveToPrevious();
                while (cursor.moveToNext()) {
                    account = new MasterData().new Account();

                    account.setAccountAlias(cursor.getString(cursor.getColumnIndex("account_alias")));
                    account.setAccountAliasType(cursor.getInt(cursor.getColumnIndexOrThrow("account_alias_type")));
                    account.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("bank_id")));

                    accountList.add(account);

                    AppLog.debug(TAG, "Account Details : " + account.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return accountList;
    }

    /**
     * Reads every Country row but keeps only those whose country_isd_code equals
     * getCountryIsdCode(). Returns an empty list when nothing matches, and null only if the query
     * fails before the list is created.
     */
    public List<MasterData.Country> getCountries() {

        List<MasterData.Country> countries = null;
        Cursor cursor = null;

        try {
            String query = "select * from Country";

            cursor = EotWalletApplication.database.rawQuery(query, null);

            MasterData.Country country = null;
            countries = new ArrayList<>();
            while (cursor.moveToNext()) {
                // getCountryIsdCode is called for each row but queries ApplicationProfile only
                // while the cached code is still 0.
                if (getCountryIsdCode() == cursor.getInt(cursor.getColumnIndexOrThrow("country_isd_code"))) {
                    country = new MasterData().new Country();
                    country.setCountryName(cursor.getString(cursor.getColumnIndex("name")));
                    country.setCountryCodeNumeric(cursor.getInt(cursor.getColumnIndexOrThrow("country_code")));
                    country.setIsdCode(cursor.getInt(cursor.getColumnIndexOrThrow("country_isd_code")));
                    // mobile_no_length is read as an int and stored as its decimal string.
                    country.setMobileNumberLength(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("mobile_no_length"))));

                    countries.add(country);
                }
                AppLog.debug(TAG, "Country Details : " + countries.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return countries;
    }

    /**
     * Loads all currencies and returns null when the table is empty. Any error goes to the
     * listener stored by the last request method, and whatever was read so far is returned.
     */
    public List<MasterData.Currency> getCurrencies() {

        List<MasterData.Currency> currencies = null;
        Cursor cursor = null;

        try {
            String query = "select * from Currencies";
            AppLog.debug(TAG, "Query : " + query);
            cursor = EotWalletApplication.database.rawQuery(query, null);

            MasterData.Currency currency = null;
            if (cursor != null && cursor.moveToFirst()) {
                currencies = new ArrayList<>();
                cursor.moveToPrevious();

                while (cursor.moveToNext()) {
                    currency = new MasterData().new Currency();

                    currency.setCurrencyId(cursor.getInt(cursor.getColumnIndex("currency_id")));
                    currency.setCurrencyName(cursor.getString(cursor.getColumnIndexOrThrow("currency_name")));

                    currencies.add(currency);

                    AppLog.debug(TAG, "Currencies   : " + currencies.toString());
                }
            }

        } catch (Exception e) {
            listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return currencies;
    }

    /**
     * Makes two passes over the operator table. The first reads every row; the second keeps only
     * rows with the given country_id, bound as a query argument, and its list is the one returned.
     * In both passes the denomination text is split at commas into Long values, and an operator is
     * kept only when text remains after the last comma.
     */
    public List<MasterData.Operator> getOperators(String countryId) {

        List<MasterData.Operator> operators = null;
        Cursor cursor = null;

        try {

            String query = "select * from operator";
            AppLog.debug(TAG, "Query : " + query);

            cursor = EotWalletApplication.database.rawQuery(query, null);

            MasterData.Operator operator = null;
            operators = new ArrayList<>();
            while (cursor.moveToNext()) {


                operator = new MasterData().new Operator();

                operator.setOperatorName(cursor.getString(cursor.getColumnIndex("operator_name")));
                operator.setCountryCode(cursor.getString(cursor.getColumnIndexOrThrow("country_id")));
                operator.setOperatorId(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("operator_id"))));

                // Brackets and all whitespace are stripped first. Example: "[10, 20, 50]" becomes
                // "10,20,50"; the loop adds 10 and 20 at each comma, and the remainder "50" is
                // added after it.
                String rawDenomination = cursor.getString(cursor.getColumnIndexOrThrow("denomination")).
                        replaceAll("\\[", "").replaceAll("]", "").replaceAll("\\s", "");
                List<Long> denomination = new ArrayList<>();

                Pattern p = Pattern.compile(",");

                Matcher m = p.matcher(rawDenomination);
                int firstMatchIndex = 0;
                while (m.find()) {
                    denomination.add(Long.valueOf(rawDenomination.substring(firstMatchIndex, m.start())));
                    firstMatchIndex = m.end();
                }
                String matchTrimmed = rawDenomination.substring(firstMatchIndex).trim();
                // An empty remainder, as from "[]", leaves the operator out of the list.
                if (!TextUtils.isEmpty(matchTrimmed)) {
                    denomination.add(Long.valueOf(matchTrimmed.trim()));
                    operator.setDenominationList(denomination);
                    operators.add(operator);
                }

                AppLog.debug(TAG, "Operator Details : " + operators.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        System.out.println("operators = " + operators.size());
        Log.d(TAG, "Operators List: " + operators);
        // Only this second query fills the returned list.
        List<MasterData.Operator> operatorsList = new ArrayList<>();
        try {
            String query = "select * from operator where country_id = ?";
            AppLog.debug(TAG, "Query : " + query);

            cursor = EotWalletApplication.database.rawQuery(query, new String[]{countryId});


            MasterData.Operator operator = null;
            while (cursor.moveToNext()) {
                operator = new MasterData().new Operator();
                operator.setOperatorName(cursor.getString(cursor.getColumnIndex("operator_name")));
                operator.setCountryCode(cursor.getString(cursor.getColumnIndexOrThrow("country_id")));
                operator.setOperatorId(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("operator_id"))));

                String rawDenomination = cursor.getString(cursor.getColumnIndexOrThrow("denomination"));
                // Here only the first and last characters are dropped, and each piece is trimmed
                // instead. Example: "[5, 10]" gives "5, 10", then 5 from before the comma and "
                // 10" after it, trimmed to 10.
                String denomination1 = rawDenomination.substring(1, rawDenomination.length() - 1);
                List<Long> denomination = new ArrayList<>();

                Pattern p = Pattern.compile(",");

                Matcher m = p.matcher(denomination1);
                int firstMatchIndex = 0;
                while (m.find()) {
                    denomination.add(Long.valueOf(denomination1.substring(firstMatchIndex, m.start()).trim()));
                    firstMatchIndex = m.end();
                }
                String match = denomination1.substring(firstMatchIndex);
                System.out.println("match = " + match);
                if (!TextUtils.isEmpty(match)) {
                    denomination.add(Long.valueOf(match.trim()));

                    operator.setDenominationList(denomination);
                    operatorsList.add(operator);
                }
                AppLog.debug(TAG, "Operator Details : " + operatorsList.toString());
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Unlike in the first pass, a failure here is also reported to the listener; the
            // operators parsed so far are still returned.
            listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return operatorsList;
    }


    /**
     * Reads customer_country_isd_code from the first ApplicationProfile row once and caches it in
     * the static field. If the table is empty or the value is 0, the cache stays 0 and the next
     * call queries again. final keeps subclasses from changing this lookup.
     */
    public final int getCountryIsdCode() {

        Cursor cursor = null;
        try {
            if (countryIsdCode == 0) {
                cursor = EotWalletApplication.database.rawQuery("select * from ApplicationProfile", null);
                if (cursor.moveToNext()) {
                    countryIsdCode = cursor.getInt(cursor.getColumnIndex("customer_country_isd_code"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return countryIsdCode;
    }

    @Override
    public void onFailure(String errorMessage) {
        // Every failure path ends here with success false and the message, including server status
        // errors from onSuccess and exceptions from onError.
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setSuccess(false);
        apiResponse.setMessage(errorMessage);
        // setValue delivers at once but is only allowed on the main thread, so other threads use
        // postValue, which hands the value to the main thread later.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) observer.setValue(apiResponse); else observer.postValue(apiResponse); // two replies posted together would keep only the last
    }

    @Override
    public void onSuccess(String response) {
        // The transaction type is the reply's own (the request's, echoed), else the current model's,
        // so a late reply to an earlier request is not parsed for a newer one.
        BaseModel baseModel = EotWalletApplication.getCurrentModel();
        Log.d(TAG, "onSuccess : response : " + response);
        // Starts from the current model's type, which is replaced below when the reply carries its
        // own.
        int transactionType = baseModel.getTransactionType();
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setSuccess(true);

        Class apimodel = null;


        // The reply is first parsed as the common TransactionBaseModel only to read its status and
        // transaction type; it is parsed again below into the specific class.
        TransactionBaseModel tmp = (TransactionBaseModel) AppUtils.decryptAndParse(response, TransactionBaseModel.class);
        if (tmp.getTransactionType() != null) transactionType = tmp.getTransactionType();

        // A null status counts as 0. Any positive status is an error: its messageDescription goes
        // to onFailure and nothing more is parsed. Example: status 1 posts success false.
        int errorStatus = tmp.getStatus() != null ? tmp.getStatus() : 0;
        if (errorStatus > 0) {
            onFailure(tmp.getMessageDescription());
            return;
        }

        // the response model class depends on the transaction type of the request
        if (transactionType == 30) {
            apimodel = BalanceEnquiry.class;
        } else if (transactionType == 35) {
            apimodel = MiniStatement.class;
        } else if (transactionType == 54
                || transactionType == 55
                || transactionType == 133) {
            // Three codes share FundTransfer, among them 55 and 133 sent by the transfer methods
            // here. Likewise 128, 146 and 147 share ValidatePayModel, and 123 and 129 share
            // TransactionBaseModel.
            apimodel = FundTransfer.class;
        } else if (transactionType == 39) {
            apimodel = ChequeEnquiry.class;
        } else if (transactionType == 102) {
            apimodel = ExchangeRate.class;
        } else if (transactionType == 105) {
            apimodel = ServiceChargeCalculatorModel.class;
        } else if (transactionType == 122) {
            apimodel = RecentRecipientModel.class;
        } else if (transactionType == 123) {
            apimodel = TransactionBaseModel.class;
        } else if (transactionType == 146) {
            apimodel = ValidatePayModel.class;
        } else if (transactionType == 124) {
            apimodel = UpdateKycModel.class;
        } else if (transactionType == 125) {
            apimodel = ReceiveCashModel.class;
        } else if (transactionType == 126) {
            apimodel = WitthdrawSmsCashModel.class;
        } else if (transactionType == 147 || transactionType == 128) {
            apimodel = ValidatePayModel.class;
        } else if (transactionType == 129) {
            apimodel = TransactionBaseModel.class;
        } else if (transactionType == 130) {
            apimodel = ForgotPinModel.class;
        } else if (transactionType == 134) {
            apimodel = ReportsModel.class;
        } else {
            // An unmapped transaction type returns without posting, so the observer receives
            // nothing for that reply.
            return;
        }

        // The second decrypt and parse, into the class chosen above, becomes the response data.
        apiResponse.setData(AppUtils.decryptAndParse(response, apimodel));
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) observer.setValue(apiResponse); else observer.postValue(apiResponse); // two replies posted together would keep only the last

    }

    /**
     * Drops the reference to the listener stored by the last request method; the next request
     * method stores a new one.
     */
    public void releaseCallback() {
        if (this.listener != null) {
            this.listener = null;
        }
    }

    @Override
    public void onError(Exception exception) {
        // Exceptions from the request layer are reduced to their localized message and posted like
        // any other failure.
        onFailure(exception.getLocalizedMessage());
    }
}
