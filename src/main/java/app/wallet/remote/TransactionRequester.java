/*
 * Connects the wallet's outgoing transaction requests to its local reference tables. Each request
 * method takes the app-wide current model, fills it through populateModel, stamps a transaction
 * type and passes it to sendRequest with an applicationId header. The overridden callbacks then
 * decode the reply and post an ApiResponse to emitter. onSuccess reads the transaction type back
 * from the current model, so that model must still be the one that was sent when the reply
 * arrives. The load and has methods read biller, country, city, quarter, location and network rows
 * from the app database through raw cursors. The customer ISD code is cached in a static field
 * that every instance shares.
 */
package app.wallet.remote;

import app.data.ApplicationProfileTable;
import app.data.BillerTable;
import app.data.BillerTypeTable;
import app.data.CitiesTable;
import app.data.CountryTable;
import app.data.LocationTypeTable;
import app.data.NetworkTypeTable;
import app.data.QuartersTable;
import app.common.AppUtils;
import app.crypto.error.WalletException;
import app.log.AppLog;
import app.data2.ApiResponse;

import android.database.Cursor;
import android.util.Log;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.BillPayment;
import com.allanor.merchant.model.CurrencyConverter;
import com.allanor.merchant.model.LocateUs;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.PrintReceiptModel;
import com.allanor.merchant.model.SMSCash;
import com.allanor.merchant.model.Sale;
import com.allanor.merchant.model.TopUp;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.model.TransactionModel;
import com.allanor.merchant.model.WalletBankTransafer;
import com.allanor.merchant.model.WithdrawalTransactionModel;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class TransactionRequester extends TransactionRequest implements WalletConstants {
    public static final String TAG = TransactionRequester.class.getSimpleName();
    /**
     * Caches the ISD code read by getCustomerCountryIsdCode for all instances; 0 means not read
     * yet, so a stored profile value of 0 is queried again on every call.
     */
    public static int customerCountryIsdCode;
    /**
     * Receives every ApiResponse from onFailure and onSuccess; postValue hands the value to the
     * main thread, so the callbacks may run on a background thread.
     */
    public MutableLiveData<ApiResponse> emitter;

    public TransactionRequester(MutableLiveData<ApiResponse> emitter)
    {
        this.emitter = emitter;
    }

    /**
     * Leaves emitter null, so only the table readers are usable from an instance built this way;
     * onFailure and onSuccess both post to emitter.
     */
    public TransactionRequester() {
    }

    @Override
    public void onError(Exception e) {
        // Sends exceptions down the same path as server failures, using the localized message as
        // the response text, which may be null.
        onFailure(e.getLocalizedMessage());
    }

    @Override
    public void onFailure(String message) {
        // Observers tell failures apart by the success flag being false; no data is attached, only
        // the message.
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setSuccess(false);
        apiResponse.setMessage(message);
        emitter.postValue(apiResponse);
    }

    @Override
    public void onSuccess(String response) {
        // The reply is parsed according to the type stored on the current model, not according to
        // anything in the reply. For example, requestSale stamps 90, so a later reply is parsed as
        // a Sale.
        BaseModel model = EotWalletApplication.getCurrentModel();
        Log.d(TAG, "onSuccess : response : " + response);
        int transactionType = model.getTransactionType();

        BaseModel transactionBaseModel = null;

        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setSuccess(true);

        int requestType = model.getRequestType();

        MasterData masterData = null;
        // Stays 0 when the parsed reply has no status, and 0 is treated as success below.
        int errorCode = 0;
        // 85: customer account details request
        if(transactionType == 85)
        {
            // For type 85 the reply is parsed as MasterData, so the account list and customer name
            // are available further down; the status is read from the same object.
            masterData = AppUtils.decryptAndParse(response, MasterData.class);
            if (masterData.getStatus() != null) {
                errorCode = masterData.getStatus();
                Log.d(TAG, "onSuccess : " + "CUSTOMER_ACC_DETAILS_REQ : " + errorCode);
                transactionBaseModel = masterData;
            }
        }
        else
        {
            // Other types are parsed into the generic model first, only to read status and
            // description; the specific class is parsed from the same response again further down.
            transactionBaseModel = AppUtils.decryptAndParse(response, TransactionBaseModel.class);
            if (transactionBaseModel.getStatus() != null) {
                errorCode = transactionBaseModel.getStatus();
                Log.d(TAG, "onSuccess : transactionBaseModel : " + errorCode);
                Log.d(TAG, "onSuccess : transactionBaseModel : " + transactionType);
            }
        }

        // Any positive status is a server-reported error: its description goes to onFailure and no
        // data is posted. A status of 0, or a negative one, continues as success.
        if(errorCode > 0)
        {
            String description = transactionBaseModel.getMessageDescription();
            Log.d(TAG, "onError : transactionBaseModel : " + errorCode);
            onFailure(description);
            return;
        }

        Object transObj = null;
        if(transactionType == 85) {
            // For type 85 the reply is not posted itself. The current model, read as a Sale,
            // receives the customer name and the grouped accounts, and that model becomes the
            // response data.
            Sale sale = EotWalletApplication.getCurrentModel();
            HashMap<AccountType, List<MasterData.Account>> accountHashMap = new HashMap<>();
            if(masterData != null && masterData.getListOfAccount()!= null && masterData.getListOfAccount().size() > 0) {
                for (MasterData.Account acc :
                        masterData.getListOfAccount()) {
                    int accType = acc.getAccountAliasType();
                    // An alias type that matches the bank or card id maps to that type; every
                    // other value, including one matching neither, falls into the wallet group.
                    AccountType accountType = AccountType.WALLET_ACCOUNT;
                    if (accType == AccountType.BANK_ACCOUNT.valueId()) {
                        accountType = AccountType.BANK_ACCOUNT;
                    } else if (accType == AccountType.CARD_ACCOUNT.valueId()) {
                        accountType = AccountType.CARD_ACCOUNT;
                    }
                    // Get-or-create per account type. Two bank accounts in the reply end up as one
                    // bank entry holding a list of two, in reply order.
                    List<MasterData.Account> accountList = accountHashMap.get(accountType);
                    if (accountList == null) {
                        accountList = new ArrayList<>();
                        accountList.add(acc);
                    } else {
                        accountList.add(acc);
                    }
                    accountHashMap.put(accountType, accountList);
                }
            }
            if(masterData != null)
            {
                sale.setCustomerName(masterData.getCustomerName());
            }
            // Set even when the reply has no accounts, so observers receive an empty map rather
            // than a missing one.
            sale.setCustomerAccounts(accountHashMap);

            transObj = sale;

            apiResponse.setData(transObj);
            emitter.postValue(apiResponse);
            return;
        }

        // Types 90, 100, 116 and 115 are stamped by requestSale, requestEncash, requestWithdrawal
        // and requestDeposit. Their replies parse as Sale unless the request type is 288, in which
        // case they parse as WithdrawalTransactionModel.
        if(transactionType == 90 || transactionType == 100 || transactionType == 116 || transactionType == 115) {
            if(requestType != 288) {
                transObj =  AppUtils.decryptAndParse(response, Sale.class);
            } else {
                transObj =  AppUtils.decryptAndParse(response, WithdrawalTransactionModel.class);
            }
        }
        else if(transactionType == 83) {
            // Type 83 is stamped by requestSmsCash.
            transObj =  AppUtils.decryptAndParse(response, SMSCash.class);
        }
        else if(transactionType == 167) {
            transObj =  AppUtils.decryptAndParse(response, PrintReceiptModel.class);
            Log.d(TAG, "onError : transactionBaseModel : " + transObj);
        }
        else if(transactionType == 80) {
            // Type 80 is stamped by requestTopUp.
            transObj = AppUtils.decryptAndParse(response, TopUp.class);
        }
        else if(transactionType == 81 ||
                transactionType == 82) {
                // Types 81 and 82 come from requestBillPresentment and requestBillPayment, which
                // share one reply class.
                transObj =  AppUtils.decryptAndParse(response, BillPayment.class);
        }
        else if(transactionType == 103) {
            // Type 103 is stamped by requestLocateUs, and 104 below by requestCurrencyConversion.
            transObj =  AppUtils.decryptAndParse(response, LocateUs.class);
        }
        else if(transactionType == 104) {
                transObj =  AppUtils.decryptAndParse(response, CurrencyConverter.class);
        }
        else if(transactionType == 109 || transactionType == 110) {
            transObj =  AppUtils.decryptAndParse(response, TransactionModel.class);
        }
        else if(transactionType == 132)
            transObj = AppUtils.decryptAndParse(response, TransactionBaseModel.class);
        else if(transactionType == 140) {
            // Type 140 is stamped by requestMerchantCashOut and parses like a sale.
            transObj =  AppUtils.decryptAndParse(response, Sale.class);
        }
        else if((transactionType == 128 && requestType == 288) || transactionType == 61)
        {
            // Type 128 matches here only together with request type 288; with any other request
            // type it reaches the final else.
            transObj = AppUtils.decryptAndParse(response,WithdrawalTransactionModel.class);
        }
        else if(transactionType == 55)
            transObj = AppUtils.decryptAndParse(response, WalletBankTransafer.class);
        else
            return;
        // Reached only for the listed types. Any other type returns in the else above without
        // posting, so an observer of emitter gets no value for that reply.
        apiResponse.setData(transObj);
        emitter.postValue(apiResponse);
    }

    /**
     * Request methods report only local failures through listener. The server reply reaches
     * observers later, through onSuccess or onFailure on emitter.
     */
    public void requestTopUp(ResultCallback listener) {

        // Stored before the try so that the catch below can report through it.
        this.listener = listener;

        try {
            TopUp model = EotWalletApplication.getCurrentModel();

            // If this throws WalletException, nothing is sent and the listener gets EXCEPTION with
            // the exception message.
            populateModel(model);

            // Set after populateModel, so this is the type the model carries when sent and the one
            // onSuccess reads back.
            model.setTransactionType(80);

            // Add application id
            HashMap<String, String> headers = new HashMap<>();
            // The same applicationId header is built by every request method in this class.
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

            // Send the payload request
            sendRequest(model, "rest/txn/topUp", headers);
        } catch (WalletException e) {
            this.listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Like requestWithdrawal and requestMerchantCashOut, copies the customer's mobile number and
     * account alias into the model's own mobile number and alias fields before sending.
     */
    public void requestDeposit(ResultCallback listener) {

        this.listener = listener;

        try {
            Sale model = EotWalletApplication.getCurrentModel();

            populateModel(model);

            model.setMobileNumber(model.getCustomerMobileNumber());

            model.setAccountAlias(model.getCustomerAccountAlias());

            model.setTransactionType(115);

            // Add application id
            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

            // Send the payload request
            sendRequest(model, "rest/txn/deposit", headers);
        } catch (WalletException e) {
            this.listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Stamps type 116. The reply parses as Sale, or as WithdrawalTransactionModel when the request
     * type is 288.
     */
    public void requestWithdrawal(ResultCallback listener) {

        this.listener = listener;

        try {
            Sale model = EotWalletApplication.getCurrentModel();

            populateModel(model);

            model.setMobileNumber(model.getCustomerMobileNumber());

            model.setAccountAlias(model.getCustomerAccountAlias());

            model.setTransactionType(116);

            // Add application id
            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

            // Send the payload request
            sendRequest(model, "rest/txn/withdrawal", headers);
        } catch (WalletException e) {
            this.listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Stamps type 104; onSuccess parses the reply as CurrencyConverter.
     */
    public void requestCurrencyConversion(ResultCallback listener) {

        this.listener = listener;

        try {
            CurrencyConverter model = EotWalletApplication.getCurrentModel();

            populateModel(model);

            model.setTransactionType(104);

            // Add application id
            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

            // Send the payload request
            sendRequest(model, "rest/service/convertCurrency", headers);
        } catch (WalletException e) {
            this.listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Stamps type 100 with no customer field copying, unlike deposit and withdrawal.
     */
    public void requestEncash(ResultCallback listener) {
        this.listener = listener;

        try {
            Sale model = EotWalletApplication.getCurrentModel();

            populateModel(model);

            model.setTransactionType(100);

            // Add application id
            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

            // Send the payload request
            sendRequest(model, "rest/txn/encash", headers);
        } catch (WalletException e) {
            this.listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }

    }

    /**
     * Returns biller type names keyed by id, in table row order. The result is null when the table
     * is empty or the query fails. If a later row fails, the method returns only the rows read
     * before it, because the exception is caught after the map exists. A repeated id overwrites
     * the name but keeps the position where it was first inserted.
     */
    public LinkedHashMap<Integer, String> loadBillerTypes() {

        LinkedHashMap<Integer, String> billerTypesList = null;
        Cursor cur = null;
        try {
            String tag = BillerTypeTable.TAG;
            String query = "select * from " + "BillerType";

            AppLog.debug(TAG, "Query : " + query);

            cur = EotWalletApplication.database.rawQuery(query, null);

            if (cur != null)
                if (cur.moveToFirst()) {
                    billerTypesList = new LinkedHashMap<>();
                    // moveToFirst only proves that a row exists; stepping back before the first
                    // row lets the moveToNext loop visit every row, including the first.
                    cur.moveToPrevious();
                    while (cur.moveToNext()) {
                        tag = BillerTypeTable.TAG;
                        // getColumnIndex gives -1 for a missing column, and reading -1 throws,
                        // which ends the loop through the catch below.
                        int billerTypeIndex = cur.getColumnIndex("billerType");
                        String billerType = cur.getString(billerTypeIndex);

                        int billerTypeIdIndex = cur.getColumnIndexOrThrow("billerTypeId");
                        int billerTypeId = cur.getInt(billerTypeIdIndex);
                        billerTypesList.put(billerTypeId, billerType);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return billerTypesList;
    }

    /**
     * Stamps type 103; the reply parses as LocateUs.
     */
    public void requestLocateUs(ResultCallback listener) {
        this.listener = listener;

        try {

            LocateUs model = EotWalletApplication.getCurrentModel();

            populateModel(model);

            model.setTransactionType(103);

            // Add application id
            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

            // Send the payload request
            sendRequest(model, "rest/service/locateUs", headers);
        } catch (WalletException e) {
            this.listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Groups the billers of one type by country id, with countries ordered by first appearance.
     * For example, rows with country ids 12, 34, 12 give two keys, with 12 first and holding two
     * billers. Returns null when there are no rows; a failure partway through returns only the
     * groups built so far.
     */
    public LinkedHashMap<Integer, List<MasterData.Biller>> loadBillers(int billerTypeId) {

        LinkedHashMap<Integer, List<MasterData.Biller>> billers = null;

        Cursor cur = null;
        try {
            String tag = BillerTable.TAG;
            String query = "select * from " + "Biller" + " where "
                    + "billerTypeId" + " = " + billerTypeId;

            AppLog.debug(TAG, "Query : " + query);

            cur = EotWalletApplication.database.rawQuery(query, null);

            MasterData.Biller biller = null;

            if (cur != null)
                if (cur.moveToFirst()) {
                    billers = new LinkedHashMap<Integer, List<MasterData.Biller>>();
                    cur.moveToPrevious();
                    while (cur.moveToNext()) {
                        biller = new MasterData().new Biller();
                        tag = BillerTable.TAG;
                        int billerIndex = cur.getColumnIndex("biller_id");
                        String bId = cur.getString(billerIndex);
                        // biller_id is read as text and parsed, so a non-numeric value throws
                        // NumberFormatException and stops the loop through the catch.
                        biller.setBillerId(Integer.parseInt(bId));

                        int countryIndex = cur.getColumnIndexOrThrow("country_id");
                        int countryId = cur.getInt(countryIndex);
                        // The numeric country id is stored as a string in the country code field,
                        // and the country name is looked up once per row.
                        biller.setCountryCode(String.valueOf(countryId));

                        int billerNameIndex = cur.getColumnIndex("billerName");
                        String bName = cur.getString(billerNameIndex);
                        biller.setBillerName(bName);

                        int billerTypeIndex = cur.getColumnIndexOrThrow("billerTypeId");
                        int bType = cur.getInt(billerTypeIndex);
                        biller.setBillerType(String.valueOf(bType));
                        biller.setCountryName(CountryTable.getCountryName(countryId));
                        List<MasterData.Biller> billerList = billers.get(countryId);
                        if(billerList == null)
                        {
                            billerList = new ArrayList<>();
                            billerList.add(biller);
                        }
                        else
                        {
                            billerList.add(biller);
                        }
                        // Put after every add keeps the map entry pointing at the list, whether it
                        // was just created or already present.
                        billers.put(countryId, billerList);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return billers;
    }

    /**
     * Loads the customer's countries, then each country's cities, then each city's quarters. Any
     * database failure is reported as WalletException DB_READ_FAILED.
     */
    public ArrayList<MasterData.Country> loadCountries() throws WalletException {

        // Filled in three passes over the same list: countries, then cities for each country, then
        // quarters for each city.
        ArrayList<MasterData.Country> countries = null;

        Cursor cur = null;
        try {
            String tag = CountryTable.TAG;
            String query = "select * from " + "Country";

            AppLog.debug(TAG, "Query : " + query);

            cur = EotWalletApplication.database.rawQuery(query, null);

            MasterData.Country country = null;

            if (cur != null)
                if (cur.moveToFirst()) {
                    countries = new ArrayList<>();
                    cur.moveToPrevious();
                    while (cur.moveToNext()) {
                        tag = CountryTable.TAG;
                        int countryIsdCodeIndex = cur.getColumnIndexOrThrow("country_isd_code");

                        int countryIsdCode = cur.getInt(countryIsdCodeIndex);
                        // Keeps only rows whose ISD code equals the customer's. If the table has
                        // rows but none match, the result is an empty list, and the later passes
                        // loop over nothing.
                        if(countryIsdCode != getCustomerCountryIsdCode())
                            continue;
                        country = new MasterData().new Country();
                        int countryCodeIndex = cur.getColumnIndexOrThrow("country_code");
                        int countryCode = cur.getInt(countryCodeIndex);
                        country.setCountryCodeNumeric(countryCode);

                        int countryNameIndex = cur.getColumnIndexOrThrow("name");
                        String countryName = cur.getString(countryNameIndex);
                        country.setCountryName(countryName);

                        countries.add(country);
                    }
                }
        } catch (Exception e) {
            // The original exception is dropped; callers see only the DB_READ_FAILED code.
            throw new WalletException(WalletException.DB_READ_FAILED);

        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        // With no country rows, countries is still null here. The iterator call then throws, and
        // that surfaces as WalletException DB_READ_FAILED rather than as an empty result.
        try {
            Iterator<MasterData.Country> countryIt = countries.iterator();
            while (countryIt.hasNext()) {
                MasterData.Country c = countryIt.next();
                int countryCode = c.getCountryCodeNumeric();
                MasterData.City city = null;
                String tag = CitiesTable.TAG;
                String query = "select * from " + "Cities" + " where " + "fk_country_code" + "=" + countryCode;
                AppLog.debug(TAG, "Query : " + query);

                // Each new query replaces cur, so the previous cursor is closed first and only the
                // latest stays open; finally closes the last one.
                if (cur != null) {
                    cur.close();
                }
                cur = EotWalletApplication.database.rawQuery(query, null);
                if (cur != null) {
                    // setListOfCity runs only when the country has at least one city row.
                    if (cur.moveToFirst()) {
                        ArrayList<MasterData.City> cities = new ArrayList<>();
                        cur.moveToPrevious();
                        while (cur.moveToNext()) {
                            city = new MasterData().new City();
                            tag = CitiesTable.TAG;
                            int cityIdIndex = cur.getColumnIndexOrThrow("city_id");
                            int cityId = cur.getInt(cityIdIndex);
                            city.setCityId(cityId);

                            int cityNameIndex = cur.getColumnIndexOrThrow("city_name");
                            String cityName = cur.getString(cityNameIndex);
                            city.setCityName(cityName);

                            cities.add(city);
                        }
                        c.setListOfCity(cities);
                    }
                }
            }
        }
        catch (Exception e) {
            throw new WalletException(WalletException.DB_READ_FAILED);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }

        // Reuses cur from the city pass; each city triggers its own quarters query.
        try {
            Iterator<MasterData.Country> countryIt = countries.iterator();
            while (countryIt.hasNext()) {
                MasterData.Country c = countryIt.next();
                // ciList is whatever the city step set. If a country got no list, the loop throws
                // and the method reports WalletException DB_READ_FAILED.
                List<MasterData.City> ciList = c.getListOfCity();
                for (MasterData.City city : ciList) {
                    int cityId = city.getCityId();
                    String tag = QuartersTable.TAG;
                    String query = "select * from " + "Quarters" + " where " + "fk_city_id" + "=" + cityId;
                    AppLog.debug(TAG, "Query : " + query);
                    if (cur != null) {
                        cur.close();
                    }
                    cur = EotWalletApplication.database.rawQuery(query, null);
                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            ArrayList<MasterData.Quarter> quarters = new ArrayList<>();
                            cur.moveToPrevious();
                            while (cur.moveToNext()) {
                                MasterData.Quarter quarter = new MasterData().new Quarter();
                                tag = QuartersTable.TAG;
                                int quarterIdIndex = cur.getColumnIndexOrThrow("quarter_id");
                                // Quarter ids are read as long, whereas city and country codes are
                                // read as int.
                                long quarterId = cur.getLong(quarterIdIndex);
                                quarter.setQuarterId(quarterId);

                                int quarterNameIndex = cur.getColumnIndexOrThrow("quarter_name");
                                String quarterName = cur.getString(quarterNameIndex);
                                quarter.setQuarterName(quarterName);

                                quarters.add(quarter);
                            }
                            // Like the city pass, a city with no quarter rows never has
                            // setListOfQuarter called.
                            city.setListOfQuarter(quarters);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            throw new WalletException(WalletException.DB_READ_FAILED);
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }

        return countries;

    }

    /**
     * Returns null when LocationType is empty. Any read failure becomes WalletException
     * DB_READ_FAILED.
     */
    public ArrayList<LocateUs> loadLocationTypes() throws WalletException {

        ArrayList<LocateUs> locationsTypesList = null;

        Cursor cur = null;
        try {
            String tag = LocationTypeTable.TAG;
            String query = "select * from " + "LocationType";

            AppLog.debug(TAG, "Query : " + query);

            cur = EotWalletApplication.database.rawQuery(query, null);

            LocateUs locateUs = null;

            if (cur != null)
                if (cur.moveToFirst()) {
                    locationsTypesList = new ArrayList<>();
                    cur.moveToPrevious();
                    while (cur.moveToNext()) {
                        // Each row becomes a fresh LocateUs holding only the type id and name,
                        // reusing the request model class as a list item.
                        locateUs = new LocateUs();
                        tag = LocationTypeTable.TAG;

                        int locationTypeIdIndex = cur.getColumnIndexOrThrow("location_type_id");
                        int locationTypeId = cur.getInt(locationTypeIdIndex);
                        locateUs.setLocationTypeId(locationTypeId);

                        int locationNameIndex = cur.getColumnIndexOrThrow("location_type_name");
                        String locationTypeName = cur.getString(locationNameIndex);
                        locateUs.setLocationTypeName(locationTypeName);

                        locationsTypesList.add(locateUs);
                    }
                }
        } catch (Exception e) {
            throw new WalletException(WalletException.DB_READ_FAILED);

        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return locationsTypesList;

    }

    /**
     * Returns null when NetworkType is empty. Any read failure becomes WalletException
     * DB_READ_FAILED.
     */
    public ArrayList<MasterData.NetworkType> loadNetworkTypes() throws WalletException {

        ArrayList<MasterData.NetworkType> networkTypesList = null;

        Cursor cur = null;
        try {
            String tag = NetworkTypeTable.TAG;
            String query = "select * from " + "NetworkType";

            AppLog.debug(TAG, "Query : " + query);

            cur = EotWalletApplication.database.rawQuery(query, null);

            MasterData.NetworkType networkType = null;

            if (cur != null)
                if (cur.moveToFirst()) {
                    networkTypesList = new ArrayList<>();
                    cur.moveToPrevious();
                    while (cur.moveToNext()) {
                        networkType = new MasterData().new NetworkType();
                        tag = NetworkTypeTable.TAG;
                        int networkTypeIdIndex = cur.getColumnIndexOrThrow("network_type_id");
                        int networkTypeId = cur.getInt(networkTypeIdIndex);
                        networkType.setNetworkTypeId(networkTypeId);

                        int networkTypeNameIndex = cur.getColumnIndexOrThrow("network_type_name");
                        String networkTypeName = cur.getString(networkTypeNameIndex);
                        // The type name goes into the NetworkType field, next to its numeric id.
                        networkType.setNetworkType(networkTypeName);

                        networkTypesList.add(networkType);
                    }
                }
        } catch (Exception e) {
            throw new WalletException(WalletException.DB_READ_FAILED);

        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return networkTypesList;

    }

    /**
     * Returns true only when the count for the given biller type is above zero; any failure yields
     * false, because count is reset to 0.
     */
    public boolean hasBillers(int billerTypeId) {
        int count = 0;

        Cursor cur = null;
        try {
            String tag = BillerTable.TAG;
            String query = "select COUNT(*) as count from " + "Biller" + " where "
                    + "billerTypeId" + " = " + billerTypeId;

            AppLog.debug(TAG, "Query : " + query);

            cur = EotWalletApplication.database.rawQuery(query, null);

            if (cur != null) {
                if (cur.moveToFirst()) {
                    // Once the count query yields a row, that cursor is closed and the same query
                    // runs again; the count is read from the second cursor.
                    cur.close();
                    cur = EotWalletApplication.database.rawQuery(query, null);
                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            // The COUNT(*) is aliased as count so that getColumnIndex can find it
                            // by name.
                            count = cur.getInt(cur.getColumnIndex("count"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            count = 0;
            e.printStackTrace();

        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return count > 0;
    }

    /**
     * Reads customer_country_isd_code from the first ApplicationProfile row once and returns the
     * cached value afterwards. If the table is empty, the cache stays 0 and the query repeats on
     * the next call.
     */
    public int getCustomerCountryIsdCode() {

        String tag = ApplicationProfileTable.TAG;

        // Read once from the application profile and cache it
        if(TransactionRequester.customerCountryIsdCode == 0) {

            String query = "select * from " + "ApplicationProfile";

            Cursor cur = EotWalletApplication.database.rawQuery(query, null);

            // A fresh cursor starts before the first row, so one moveToNext reaches the first row;
            // any further rows are ignored.
            if (cur.moveToNext()) {
                int customerCountryIsdCode = cur.getInt(cur.getColumnIndex("customer_country_isd_code"));
                TransactionRequester.customerCountryIsdCode = customerCountryIsdCode;
            }
            cur.close();
        }
        return TransactionRequester.customerCountryIsdCode;

    }

    /**
     * Stamps type 140 after copying the customer mobile number and alias, like deposit; the reply
     * parses as Sale.
     */
    public void requestMerchantCashOut(ResultCallback listener) {

        this.listener = listener;

        try {
            Sale model = EotWalletApplication.getCurrentModel();

            populateModel(model);

            model.setMobileNumber(model.getCustomerMobileNumber());

            model.setAccountAlias(model.getCustomerAccountAlias());

            model.setTransactionType(140);

            // Add application id
            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

            // Send the payload request
            sendRequest(model, "rest/txn/merchantCashOut", headers);
        } catch (WalletException e) {
            this.listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Stamps type 82; the reply parses as BillPayment.
     */
    public void requestBillPayment(ResultCallback listener) {

        this.listener = listener;

        try {
            BillPayment model = EotWalletApplication.getCurrentModel();

            populateModel(model);

            model.setTransactionType(82);

            // Add application id
            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

            // Send the payload request
            sendRequest(model, "rest/txn/billPayment", headers);
        } catch (WalletException e) {
            this.listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Stamps type 90. The reply parses as Sale, or as WithdrawalTransactionModel when the request
     * type is 288.
     */
    public void requestSale(ResultCallback listener) {

        this.listener = listener;

        try {
            Sale model = EotWalletApplication.getCurrentModel();

            populateModel(model);

            model.setTransactionType(90);

            // Add application id
            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

            // Send the payload request
            sendRequest(model, "rest/txn/sale", headers);
        } catch (WalletException e) {
            this.listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Stamps type 83; the reply parses as SMSCash.
     */
    public void requestSmsCash(ResultCallback listener) {

        this.listener = listener;

        try {
            SMSCash model = EotWalletApplication.getCurrentModel();

            populateModel(model);

            model.setTransactionType(83);

            // Add application id
            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

            // Send the payload request
            sendRequest(model, "rest/txn/smsCash", headers);
        } catch (WalletException e) {
            this.listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Stamps type 81; it shares the BillPayment model and reply class with requestBillPayment.
     */
    public void requestBillPresentment(ResultCallback listener) {

        this.listener = listener;

        try {
            BillPayment model = EotWalletApplication.getCurrentModel();

            populateModel(model);

            model.setTransactionType(81);

            // Add application id
            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

            // Send the payload request
            sendRequest(model, "rest/txn/billPresentment", headers);
        } catch (WalletException e) {
            this.listener.onActionResult(ResultCallback.Status.EXCEPTION, e.getMessage());
        }
    }


}
