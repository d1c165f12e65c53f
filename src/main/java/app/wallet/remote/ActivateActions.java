/*
 * Sends wallet activation, login-PIN change, transaction-PIN change and PIN-reset requests, and
 * turns the server's replies into local database writes and ResultCallback results. Each public
 * request method stores the callback in the inherited listener field, fills a model with
 * populateModel, replaces PINs with the secure channel's digestHex output, and passes the model
 * and headers to sendRequest. The reply comes back through onSuccess, which picks a handler by the
 * request type of the application's current model, so that model must still describe the pending
 * request when the reply arrives. A successful activation reply re-encrypts the session key under
 * the plain activation PIN, clears and refills the master-data tables, and writes the single
 * ApplicationProfile row. A status that is null or at most zero counts as success; otherwise the
 * server's message description is reported, with a session-timeout special case in the two
 * PIN-change handlers.
 */
package app.wallet.remote;

import app.common.AppUtils;
import app.crypto.SecureChannel;
import app.crypto.error.WalletException;
import app.data.ApplicationProfileTable;
import app.log.AppLog;
import app.resources.MessageCatalog;
import app.wallet.remote.ResultCallback.Status;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.Activation;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.ChangePIN;
import com.allanor.merchant.model.ChangeTransactionPin;
import com.allanor.merchant.model.LocateUs;
import com.allanor.merchant.model.LoginDataModel;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.Payee;
import com.allanor.merchant.model.TransactionBaseModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import static app.wallet.remote.ResultCallback.Status.EXCEPTION;
import static app.wallet.remote.ResultCallback.Status.FAILED;
import static app.wallet.remote.ResultCallback.Status.SUCCESS;

/**
 * Relies on the inherited sendRequest, populateModel, wrapSessionKey and listener members. One
 * instance holds one listener at a time, so starting a second request before the first reply
 * arrives replaces the callback that the first reply will reach.
 */
public class ActivateActions extends TransactionRequest
{
    /**
     * Full class name, used as the log tag for every AppLog and Log call here.
     */
    public final String tag = ActivateActions.class.getName();

    /**
     * Only the exception's message is passed on, so the caller gets FAILED with a string (possibly
     * null), never the exception object.
     */
    @Override
    public void onError(Exception e) {
       onFailure(e.getMessage());
    }

    /**
     * Reports FAILED with the given text. When no listener is set, for example after
     * handleActivateTerminalResponse has cleared it, the result reaches nobody.
     */
    @Override
    public void onFailure(String error) {
        System.out.println("ActivateActions.onError()===="+error);
        if (listener != null) {
            listener.onActionResult(FAILED, error);
        }
    }

    /**
     * Empties every master-data table so that storeMasterData, which only inserts, does not pile
     * new rows on top of those from an earlier activation.
     */
    public  void clearMasterTables(){
        if(EotWalletApplication.database==null) {
            try {
                throw new NullPointerException();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // A WalletException from any delete ends the block, so the tables after the failing one
        // keep their old rows and storeMasterData then adds to them.
        try {
            EotWalletApplication.database.delete("Bank",null,null);
            EotWalletApplication.database.delete("HelpDeskTable",null,null);
            EotWalletApplication.database.delete("Bank_Enum",null,null);
            EotWalletApplication.database.delete("operator",null,null);
            EotWalletApplication.database.delete("BillerType",null,null);
            EotWalletApplication.database.delete("Biller",null,null);
            EotWalletApplication.database.delete("Branch",null,null);
            EotWalletApplication.database.delete("MWAccount",null,null);
            EotWalletApplication.database.delete("Country",null,null);
            EotWalletApplication.database.delete("Cities",null,null);
            EotWalletApplication.database.delete("Quarters",null,null);
            EotWalletApplication.database.delete("NetworkType",null,null);
            EotWalletApplication.database.delete("LocationType",null,null);
            EotWalletApplication.database.delete("Currencies",null,null);
            EotWalletApplication.database.delete("Payee",null,null);
            EotWalletApplication.database.delete("Title",null,null);
            EotWalletApplication.database.delete("HelpDeskTable",null,null);
            EotWalletApplication.database.delete("bank_accounts",null,null);
        }
        catch (WalletException e){
            e.printStackTrace();
        }


    }

    /**
     * Starts activation: the request carries the hashed activation PIN and a wrapped key, and the
     * reply is handled by handleActivateTerminalResponse through onSuccess.
     */
    public void activate(ResultCallback listener)
    {
        try
        {

            this.listener = listener;

            // The current model must be an Activation here; it is read for the PIN and is not
            // itself sent.
            Activation model = EotWalletApplication.getCurrentModel();
            // A fresh TransactionBaseModel is the request body, so only the fields populateModel
            // fills plus the hashed PIN go to the server.
            TransactionBaseModel baseModel = new TransactionBaseModel();
            populateModel(baseModel);

            AppLog.debug(tag,"TransactionBaseModel : "+baseModel.toString());

            // The activation PIN goes out only as digestHex output. The plain value
            // stays in the Activation model for saveActivationPin when the response arrives.
            baseModel.setActivationPIN(EotWalletApplication.instance.secureChannel.digestHex(model.getActivationPin()));
            // The rsaEncrypt output is raw bytes; it is Base64-encoded below because header values
            // must be text.
            byte[] wrappedPKey = EotWalletApplication.instance.secureChannel.rsaEncrypt();

            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());
            // Base64 output is plain ASCII, so turning it into a String with the default charset
            // does not change it.
            headers.put("wrappedTranEncKey", new String(org.apache.commons.codec.binary.Base64.encodeBase64(wrappedPKey)));

            // The outcome arrives later through onSuccess, onError or onFailure, not as a return
            // value.
            sendRequest(baseModel, "rest/act/activate", headers);
        }
        catch (WalletException e)
        {
           // Errors while hashing or wrapping the key are reported as FAILED, and no request is
           // sent.
           onFailure(e.getMessage());
        }
    }


    /**
     * Refills the local master-data tables from an activation reply. A null argument does nothing
     * at all, not even the clearing step. Apart from single bank-account inserts, a
     * WalletException from any insert propagates and stops the remaining lists.
     */
    public void storeMasterData(MasterData masterData) throws WalletException
    {
        if(masterData != null)
        {
            // Clearing comes first so each table ends up holding only the rows from this reply.
            clearMasterTables();

            // Unlike the later lists, this list and the help-desk list are iterated without a null
            // or empty check, so the reply must carry both.
            List<MasterData.CustomerBankAccount> customerBankAccountList = masterData.getCustomerBankAccountList();
            for(MasterData.CustomerBankAccount bankAcObj : customerBankAccountList) {
                if (bankAcObj == null) {
                    AppLog.debug(tag,"storeCustomerBankAccounts is null");
                    continue;
                }

                ContentValues v = new ContentValues();
                v.put("bank_account_number", bankAcObj.getBankAccountNumber());
                v.put("bank_account_type", bankAcObj.getBankAccountType());
                v.put("bank_account_alias", bankAcObj.getAlias());

                // The three bank columns are filled only when the account names a bank; otherwise
                // they are left out of the row.
                if (bankAcObj.getBank() != null) {
                    v.put("bank_code", bankAcObj.getBank().getBankCode());
                    v.put("bank_name", bankAcObj.getBank().getBankName());
                    v.put("bank_name_short", bankAcObj.getBank().getBankShortName());
                }

                v.put("created_date", bankAcObj.getCreatedDate());
                v.put("bank_account_holder_name", bankAcObj.getAccountHolderName());
                v.put("bank_reference_id", bankAcObj.getReferenceId());
                v.put("bank_reference_type", bankAcObj.getReferenceType());
                v.put("updated_date", bankAcObj.getUpdatedDate());
                v.put("bank_account_status", bankAcObj.getStatus());

                // A failed insert here is only printed; the loop goes on with the next account,
                // unlike the other tables, where a failure propagates.
                try {
                    EotWalletApplication.database.insert("bank_accounts", null, v);
                }catch (WalletException e) {
                    e.printStackTrace();
                }
            }

            // storeHelpDeskItem skips null items itself, so no null check is needed in this loop.
            List<MasterData.HelpDeskItem> helpDeskList = masterData.getHelpDeskList();
            for (MasterData.HelpDeskItem helpDeskItem : helpDeskList)
            {
                storeHelpDeskItem(helpDeskItem);
            }

            List<MasterData.Bank> listOfBank = masterData.getListOfBank();
            if (listOfBank!=null && listOfBank.size()>0){
                for (MasterData.Bank bankObj : listOfBank){
                    if (bankObj==null){
                        AppLog.debug(tag,"storeBankDetails is null");
                        continue;
                    }

                    AppLog.debug(tag,"bank ->  "+bankObj.toString());
                    ContentValues v = new ContentValues();
                    v.put("bank_id",bankObj.getBankCode());
                    v.put("name",bankObj.getBankShortName());
                    v.put("display_name",bankObj.getBankName());
                    EotWalletApplication.database.insert("Bank",null,v);
                }
            }

            List<MasterData.Operator> listOfOperator = masterData.getListOfOperator();
            if (listOfOperator!=null && listOfOperator.size()>0){
                for (MasterData.Operator operatorObj : listOfOperator){
                    if (operatorObj==null){
                        AppLog.debug(tag,"storeOperatorDetails is null");
                        continue;
                    }

                    AppLog.debug(tag,"operator ->  "+operatorObj.toString());
                    ContentValues v = new ContentValues();
                    v.put("country_id",operatorObj.getCountryCode());
                    v.put("operator_id",operatorObj.getOperatorId());
                    v.put("operator_name",operatorObj.getOperatorName());
                    // The denomination list is stored as its toString text in one column, so
                    // getDenominationList must not return null.
                    v.put("denomination",operatorObj.getDenominationList().toString());
                    EotWalletApplication.database.insert("operator",null,v);
                }
            }

            List<MasterData.BillerType> listOfBillerType = masterData.getListOfBillerType();
            if (listOfBillerType!=null && listOfBillerType.size()>0){
                for (MasterData.BillerType billerTypeObj : listOfBillerType){
                    if (billerTypeObj==null){
                        AppLog.debug(tag,"storeBillerTypeDetails is null");
                        continue;
                    }

                    AppLog.debug(tag,"biller type ->  "+billerTypeObj.toString());
                    ContentValues v = new ContentValues();
                    v.put("billerTypeId",billerTypeObj.getBillerId());
                    v.put("billerType",billerTypeObj.getBillerType());
                    EotWalletApplication.database.insert("BillerType",null,v);
                }
            }

            List<MasterData.Biller> listOfBiller = masterData.getListOfBiller();
            if (listOfBiller!=null && listOfBiller.size()>0){
                for (MasterData.Biller billerObj : listOfBiller){
                    if (billerObj==null){
                        AppLog.debug(tag,"storeBillerDetails is null");
                        continue;
                    }

                    AppLog.debug(tag,"biller ->  "+billerObj.toString());
                    ContentValues v = new ContentValues();
                    v.put("country_id",billerObj.getCountryCode());
                    v.put("biller_id",billerObj.getBillerId());
                    v.put("billerName",billerObj.getBillerName());
                    v.put("billerTypeId",billerObj.getBillerType());
                    EotWalletApplication.database.insert("Biller",null,v);
                }
            }

            List<MasterData.Branch> listOfBranch = masterData.getListOfBranch();
            if (listOfBranch!=null && listOfBranch.size()>0){
                for (MasterData.Branch branchObj : listOfBranch){
                    if (branchObj==null){
                        AppLog.debug(tag,"storeBranchDetails is null");
                        continue;
                    }

                    AppLog.debug(tag,"branch ->  "+branchObj.toString());
                    ContentValues v = new ContentValues();
                    v.put("branch_code",branchObj.getBranchCode());
                    v.put("branch_name",branchObj.getBranchName());
                    v.put("fk_bank_id",branchObj.getBankCode());
                    EotWalletApplication.database.insert("Branch",null,v);
                }
            }

            List<MasterData.BankEnum> listOfBankEnum = masterData.getListOfBankEnums();
            if (listOfBankEnum!=null && listOfBankEnum.size()>0){
                for (Iterator<MasterData.BankEnum>  bankEnumIterator= listOfBankEnum.iterator(); bankEnumIterator.hasNext();) {
                    MasterData.BankEnum bankEnumObj = bankEnumIterator.next();
                    if (bankEnumObj==null){
                        AppLog.debug(tag,"storeBankEnums is null");
                        continue;
                    }

                    AppLog.debug(tag,"bank ->  "+bankEnumObj.toString());
                    ContentValues v = new ContentValues();
                    v.put("bank_id",bankEnumObj.getBankId());
                    v.put("bank_name",bankEnumObj.getBankName());
                    try {
                        EotWalletApplication.database.insert("Bank_Enum",null,v);
                    } finally {
                        if(EotWalletApplication.database!=null){
                            EotWalletApplication.database.close();
                        }
                    }

                }
            }

            List<MasterData.Account> listOfAccount = masterData.getListOfAccount();
            if (listOfAccount != null && listOfAccount.size() > 0) {
                for (MasterData.Account account: listOfAccount) {
                    if (account == null) {
                        AppLog.debug(tag,"storeAccountDetails is null");
                        continue;
                    }

                    AppLog.debug(tag,"Account : "+account.toString());

                    ContentValues v = new ContentValues();
                    v.put("account_alias",account.getAccountAlias());
                    v.put("account_alias_type",account.getAccountAliasType());
                    v.put("bank_id",account.getStatus());
                    EotWalletApplication.database.insert("MWAccount",null,v);
                }
            }


            // Each country row is followed by its cities and each city by its quarters; cities
            // carry the country code and quarters carry both the city id and the country code.
            // Example: country 237 with city 5 holding quarters 1 and 2 gives one Country row,
            // Cities row (5, 237) and Quarters rows (1, 5, 237) and (2, 5, 237).
            List<MasterData.Country> listOfCountry = masterData.getListOfCountry();
            if (listOfCountry != null && listOfCountry.size() > 0) {
                for (MasterData.Country country : listOfCountry) {
                    if (country == null) {
                        AppLog.debug(tag,"storeCountryDetails is null");
                        continue;
                    }

                    ContentValues v = new ContentValues();
                    v.put("country_code", country.getCountryCodeNumeric());
                    v.put("name", country.getCountryName());
                    v.put("country_isd_code", country.getIsdCode());
                    v.put("mobile_no_length", country.getMobileNumberLength());
                    EotWalletApplication.database.insert("Country", null, v);

                    List<MasterData.City> listOfCity = country.getListOfCity();
                    if (listOfCity != null && listOfCity.size() > 0) {
                        for (MasterData.City city: listOfCity) {
                            System.out.println("city = "+city.getCityName());
                            // The parent country code is copied into every city row as
                            // fk_country_code.
                            Integer country_code=country.getCountryCodeNumeric();
                            ContentValues v1=new ContentValues();
                            v1.put("city_id",city.getCityId());
                            v1.put("city_name",city.getCityName());
                            v1.put("fk_country_code",country_code);
                            EotWalletApplication.database.insert("Cities",null,v1);

                            List<MasterData.Quarter> listOfQuarter=city.getListOfQuarter();
                            if (listOfQuarter != null && listOfQuarter.size() > 0) {
                                for (MasterData.Quarter quarterobj: listOfQuarter) {

                                    // The city id is read before the null check on the quarter; it
                                    // only depends on the enclosing city.
                                    Integer city_code=city.getCityId();
                                    if (quarterobj==null){
                                        AppLog.debug(tag,"storeQuarterDetails is null");
                                        continue;
                                    }
                                    ContentValues v2 = new ContentValues();
                                    v2.put("quarter_id",quarterobj.getQuarterId());
                                    v2.put("quarter_name",quarterobj.getQuarterName());
                                    v2.put("fk_city_id",city_code);
                                    v2.put("fk_country_code",country_code);
                                    EotWalletApplication.database.insert("Quarters",null,v2);
                                }
                            }
                        }

                    }
                }
            }

            // storePayee logs and skips null payees, so none are filtered here.
            List<Payee> listOfPayee = masterData.getListOfPayee();
            if (listOfPayee != null && listOfPayee.size() > 0) {
                for (Payee payeeObj: listOfPayee) {
                    storePayee(payeeObj);
                }
            }

            List<MasterData.Currency> listOfCurrency = masterData.getListOfCurrency();
            if (listOfCurrency != null && listOfCurrency.size() > 0) {
                for (MasterData.Currency currency : listOfCurrency) {
                    if (currency == null) {
                        AppLog.debug(tag,"storeCurrencyDetails is null");
                        continue;
                    }

                    ContentValues v=new ContentValues();
                    v.put("currency_id",currency.getCurrencyId());
                    v.put("currency_name",currency.getCurrencyName());
                    EotWalletApplication.database.insert("Currencies",null,v);
                }
            }

            // Only the location type id and name of each LocateUs entry are kept, in the
            // LocationType table.
            List<LocateUs> listOfLocateUs = masterData.getListOfLocateUsDTO();
            if (listOfLocateUs != null && listOfLocateUs.size() > 0) {
                for (LocateUs locateUsObj : listOfLocateUs) {
                    if (locateUsObj == null) {
                        AppLog.debug(tag,"storeLocateUsDetails is null");
                        continue;
                    }

                    ContentValues v=new ContentValues();
                    v.put("location_type_id",locateUsObj.getLocationTypeId());
                    v.put("location_type_name",locateUsObj.getLocationTypeName());
                    EotWalletApplication.database.insert("LocationType",null,v);
                }
            }

            List<MasterData.NetworkType> listOfNetworkType = masterData.getListOfNetworkType();
            if (listOfNetworkType != null && listOfNetworkType.size() > 0) {
                for (MasterData.NetworkType networkTypeObj : listOfNetworkType) {
                    if (networkTypeObj == null) {
                        AppLog.debug(tag,"storeNetworkTypeDetails is null");
                        continue;
                    }

                    ContentValues v=new ContentValues();
                    v.put("network_type_id",networkTypeObj.getNetworkTypeId());
                    v.put("network_type_name",networkTypeObj.getNetworkType());
                    EotWalletApplication.database.insert("NetworkType",null,v);
                }
            }

            List<MasterData.Title> listOfTitle = masterData.getTitleList();
            if (listOfTitle != null && listOfTitle.size() > 0) {
                for(MasterData.Title titleObj : listOfTitle) {
                    if(titleObj == null) {
                        AppLog.debug(tag, "storeTitles is null");
                        continue;
                    }
                    ContentValues v=new ContentValues();
                    v.put("titleId",titleObj.getTitleId());
                    v.put("titleName",titleObj.getTitleName());
                    EotWalletApplication.database.insert("Title",null,v);
                }
            }


        }
    }

    /**
     * Writes the customer details and counters from the activation reply into ApplicationProfile.
     * The table is kept to one row: a row is inserted only when none exists, otherwise every row
     * is updated.
     */
    public final void storeApplicationProfile(MasterData masterData)
            throws WalletException
    {
        // One timestamp is taken so that all five list-update columns get the same value.
        long currentTimeMS = System.currentTimeMillis();

        ContentValues v = new ContentValues();

        v.put("stan", masterData.getStan());
        v.put("rrn", masterData.getRrn());
        v.put("last_txn_time", masterData.getTransactionTime());
        v.put("defaultMWAccAlias", masterData.getAccountAlias());
        v.put("bankListLastUpdate", currentTimeMS);
        v.put("operatorListLastUpdate", currentTimeMS);
        v.put("countryListLastUpdate", currentTimeMS);
        v.put("billerTypeListLastUpdate",currentTimeMS);
        v.put("billerListLastUpdate", currentTimeMS);
        v.put("customer_name", masterData.getCustomerName());
        v.put("customer_mobile_no", masterData.getMobileNumber());
        v.put("customer_country_id", masterData.getCustomerCountryId());
        v.put("customer_country_name", masterData.getCustomerCountryName());
        v.put("customer_country_isd_code", masterData.getCustomerCountryIsdCode());
        v.put("customer_bank_id", masterData.getBankId());
        v.put("customer_bank_code", masterData.getDefaultbankId());
        v.put("customer_profile_id", masterData.getProfileId());
        // Status 1 is written here; updateApplicationStatus later writes 2 after a login-PIN
        // change and 3 after a transaction-PIN change.
        v.put("application_status", 1);

        if (!ApplicationProfileTable.hasProfile()) {
            EotWalletApplication.database.insert("ApplicationProfile", null, v);
        } else {
            // A null where clause updates all rows of the table.
            EotWalletApplication.database.update("ApplicationProfile", v, null, null);
        }
    }

    /**
     * Inserts one help-desk contact row; a null item is logged and skipped, while insert failures
     * propagate to storeMasterData.
     */
    public void storeHelpDeskItem(MasterData.HelpDeskItem helpDeskItemObj) throws WalletException {

        if (helpDeskItemObj==null){
            AppLog.debug(tag,"storeHelpDeskItemsInDb is null");
            return;
        }

        ContentValues v=new ContentValues();
        v.put("help_desk_id",helpDeskItemObj.getId());
        v.put("help_desk_email", helpDeskItemObj.getEmailId());
        v.put("help_desk_mobile", helpDeskItemObj.getMobileNumber());
        EotWalletApplication.database.insert("HelpDeskTable",null,v);

    }

    /**
     * Inserts one payee row; a null payee is logged and skipped, while insert failures propagate
     * to the caller.
     */
    public void storePayee(Payee payeeObj) throws WalletException  {

        if (payeeObj==null){
            AppLog.debug(tag,"storePayeeDetails is null");
            return;
        }else {

            ContentValues v=new ContentValues();
            v.put("payee_account_number",payeeObj.getPayeeAccountNumber());
            v.put("payee_name",payeeObj.getPayeeName());
            v.put("payee_type",payeeObj.getPayeeType());
            v.put("payee_alias",payeeObj.getPayeeAlias());
            v.put("payee_status",payeeObj.getStatus());

            EotWalletApplication.database.insert("Payee",null,v);

        }
    }

   /**
    * Copies the customer fields of the first ApplicationProfile row into the Application
    * singleton. An empty table leaves the singleton unchanged, and the cursor and database are
    * closed in the finally block even when the query throws.
    */
   public void loadProfileFromDb()
    {
        String qs ;
        Application application=Application.getInstance();
        Cursor cursor = null;

        try {
            // The database is opened here because the finally block always closes it afterwards.
            EotWalletApplication.database.open();

            qs = "select * from ApplicationProfile";

            cursor = EotWalletApplication.database.rawQuery(qs, null);

            if(cursor!=null && cursor.moveToFirst()) {

                // Name and mobile number are read without a column check, so those columns must
                // exist in the table.
                application.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                application.setCustomerMobileNo(cursor.getString(cursor.getColumnIndex("customer_mobile_no")));
                // getColumnIndex returns -1 for a column the table lacks, so each of the three
                // country fields is set only when its column exists.
                if (cursor.getColumnIndex("customer_country_id")!=-1)
                    application.setCustomerCountryId(cursor.getInt(cursor.getColumnIndex("customer_country_id")));
                if (cursor.getColumnIndex("customer_country_name")!=-1)
                    application.setCustomerCountryName(cursor.getString(cursor.getColumnIndex("customer_country_name")));
                if (cursor.getColumnIndex("customer_country_isd_code")!=-1)
                    application.setCoustomerCountryIsdCode(cursor.getInt(cursor.getColumnIndex("customer_country_isd_code")));
            }

        } finally {
            if (cursor!=null)
                cursor.close();

            if(EotWalletApplication.database!=null)
                EotWalletApplication.database.close();

        }
    }

    /**
     * Routes a decrypted reply by the request type of the current model. A request type without a
     * case is ignored and the listener is never called.
     */
    @Override
    public void onSuccess(String response)
    {
        BaseModel baseModel = EotWalletApplication.getCurrentModel();
        Log.d(tag, "onSuccess : response : " + response);

        switch (baseModel.getRequestType())
        {
            case 136:
                handleLoginResponse(response);
                break;

            case 10:
                handleActivateTerminalResponse(response);
                break;

            case 15:
                handleChangePinResponse(response);
                break;

            case 20:
                handleChangeTxnPinResponse(response);
                break;

            case 70:
            case 75:
                handleResetPinResponse(response);
                break;

            default:
        }


    }

    /**
     * The whole parsed LoginDataModel goes to the listener, with SUCCESS or FAILED depending on
     * its status.
     */
    private void handleLoginResponse(String response)
    {
        LoginDataModel model = (LoginDataModel) AppUtils.decryptAndParse(response, LoginDataModel.class);

        // As in the other handlers, a null status or any value of at most zero is success.
        Status status = model.getStatus() == null || model.getStatus() <= 0 ? SUCCESS : FAILED;
        listener.onActionResult(status, model);
    }

    /**
     * Handles the activation reply; on success it saves the PIN-encrypted key, the master data and
     * the profile, fills the Application singleton and reports SUCCESS with catalog message 23.
     */
    private void handleActivateTerminalResponse(String response)
    {
        MasterData model = (MasterData) AppUtils.decryptAndParse(response, MasterData.class);

        int status;

        // A missing status is treated as 0 and therefore as success.
        status = model.getStatus() != null ? model.getStatus() : 0;
        if (status<=0) {
            String activationPIN;
            Activation actModel;

            AppLog.debug(tag,"handleActivateTerminalResponse : Resp : "+model.toString());
            try {

                actModel = EotWalletApplication.getCurrentModel();
                // The plain activation PIN is still in the Activation model, since activate sent
                // only its digest.
                activationPIN = actModel.getActivationPin();

                // The key is saved under the PIN before the master data is stored, so a later
                // failure in storeMasterData leaves the new encrypted key already in place.
                saveActivationPin(activationPIN);
                storeMasterData(model);
                storeApplicationProfile(model);
                // The singleton is filled from the reply directly, matching what
                // storeApplicationProfile just wrote and what loadProfileFromDb reads back.
                Application application=Application.getInstance();
                application.setCustomerName(model.getCustomerName());
                application.setCustomerMobileNo(model.getMobileNumber());
                application.setCustomerCountryName(model.getCustomerCountryName());
                application.setCustomerCountryId(model.getCustomerCountryId());
                application.setCoustomerCountryIsdCode(model.getCustomerCountryIsdCode());
                //send success result
                listener.onActionResult(SUCCESS, MessageCatalog.getMessage(23));
            }

            catch (WalletException e){
                // Any WalletException from the steps above is reported as FAILED with its message.
                onError(e);
            }
            finally {
                // Runs after both success and error, so further results on this instance go
                // nowhere until a new request sets a listener; the failure branch below does not
                // clear it.
                listener = null;
            }
        }
        else{
            String error ;
            error = model.getMessageDescription();

            // The server's message description becomes the FAILED text.
            onFailure(error);
        }
    }

    /**
     * Handles the login-PIN change reply; on success the session key is re-encrypted under the
     * plain new PIN and the application status becomes 2.
     */
    private void handleChangePinResponse(String response) {
        ChangePIN model = (ChangePIN) AppUtils.decryptAndParse(response, ChangePIN.class);

        int status ;
        status = model.getStatus() != null ? model.getStatus() : 0;

        String error ;
        // Starts as EXCEPTION and is only changed on success, so the session-timeout report below
        // carries EXCEPTION.
        Status st = EXCEPTION;
        String successMessage;

        if (status <= 0) {

            AppLog.debug(tag,"handleChangePinResponse : >>> "+model);
            successMessage = model.getSuccessResponse();
            AppLog.debug(tag,"handleChangePinResponse : successMessage : "+successMessage);

            st = SUCCESS;

            try {

                // This is the ChangePIN that changePin made current; its plain new PIN was kept
                // there before the new PIN field was replaced by its digest.
                ChangePIN changePIN= EotWalletApplication.getCurrentModel();
                saveActivationPin(changePIN.getPlainNewPIN());
                // The status is written only after the key is saved; if saving fails, the status
                // stays as it was and FAILED is reported.
                updateApplicationStatus(2);
                listener.onActionResult(st, MessageCatalog.getMessage(94));

            }
            catch (WalletException e){
                e.printStackTrace();
                onFailure(e.getMessage());
            }

        } else {
            error = model.getMessageDescription();

            //hardcoding check for session timeout and calling back the app
            if(error.equalsIgnoreCase(MessageCatalog.getMessage(827))){
                if (listener != null){
                    listener.onActionResult(st, new WalletException(WalletException.SESSION_TIMEOUT));
                    return;
                }
            }

            if (listener != null) {
                onFailure(error);
            }
        }

        return;
    }

    /** The reply to resetPin: the server's text on success, its message on failure. */
    private void handleResetPinResponse(String response) {
        // As in the other handlers, a null status or any value of at most zero counts as success.
        TransactionBaseModel model = AppUtils.decryptAndParse(response, TransactionBaseModel.class);
        if (model.getStatus() == null || model.getStatus() <= 0) {
            listener.onActionResult(SUCCESS, model.getSuccessResponse());
        } else {
            onFailure(model.getMessageDescription());
        }
    }

    /**
     * Asks the server to reset the login PIN (current model of request type 70) or the
     * transaction PIN (75); the new PIN reaches the user by SMS.
     */
    public void resetPin(ResultCallback listener) {
        // The reply is routed by the request type already on the current model, which must be 70
        // or 75 to reach handleResetPinResponse.
        this.listener = listener;
        // The current model itself is cast, filled by populateModel and sent, so it must be a
        // TransactionBaseModel.
        TransactionBaseModel model = populateModel((TransactionBaseModel) EotWalletApplication.getCurrentModel());
        HashMap<String, String> headers = new HashMap<>();
        // This request sends the identification number and the wrapped key, but no applicationId
        // header.
        headers.put("identificationNumber", EotWalletApplication.instance.getIdentificationNumber());
        headers.put("wrappedTranEncKey", wrapSessionKey());
        sendRequest(model, "rest/service/forgetPin", headers);
    }

    /**
     * Handles the transaction-PIN change reply; on success only the application status changes to
     * 3, and no key is re-encrypted, unlike the login-PIN case.
     */
    private void handleChangeTxnPinResponse(String response)
    {
        ChangeTransactionPin model = (ChangeTransactionPin) AppUtils.decryptAndParse(response, ChangeTransactionPin.class);

        int status;
        status = model.getStatus() != null ? model.getStatus() : 0;
        String error;
        Status st = EXCEPTION;
        String successMessage;

        if (status <= 0) {

            AppLog.debug(tag, "handleChangeTxnPinResponse");

            successMessage = model.getSuccessResponse();
            st = SUCCESS;

            try {
                updateApplicationStatus(3);
                listener.onActionResult(st, successMessage);

            }
            catch (WalletException e){
                e.printStackTrace();
                onFailure(e.getMessage());
            }

        } else {
            error = model.getMessageDescription();

            //hardcoding check for session timeout and calling back the app
            if(error.equalsIgnoreCase(MessageCatalog.getMessage(828))){
                if (listener != null){
                    listener.onActionResult(st, new WalletException(WalletException.TXN_SESSION_TIMEOUT));
                    return;
                }
            }

            // Without a listener the failure is dropped silently.
            if (listener != null) {
                onFailure(error);
            }
        }
    }


    /**
     * Sends a login-PIN change with both PINs hashed and makes the changed model current so the
     * reply reaches handleChangePinResponse.
     */
    public void changePin(ResultCallback listener)
    {
        this.listener = listener;
        try
        {

            ChangePIN changePIN = EotWalletApplication.getCurrentModel();

            populateModel(changePIN);

            // Request type 15 routes the reply in onSuccess to handleChangePinResponse.
            changePIN.setRequestType(15);

            AppLog.debug(tag,"ChangePIN : "+changePIN.toString());

            // The old PIN travels in the activationPIN field, as its digest.
            changePIN.setActivationPIN(EotWalletApplication.instance.secureChannel.digestHex(changePIN.getOldPin()));
            String hashVal = EotWalletApplication.instance.secureChannel.digestHex(changePIN.getNewPIN());
            // The plain new PIN must be copied before the next line overwrites the new PIN with
            // its digest; in the opposite order the handler would save the key under the digest
            // instead.
            changePIN.setPlainNewPIN(changePIN.getNewPIN());
            changePIN.setNewPIN(hashVal);

            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());

            // The same model is made current so that onSuccess sees type 15 and the handler can
            // read the plain new PIN.
            EotWalletApplication.setCurrentModel(changePIN);
            sendRequest(changePIN, "rest/service/changeLoginPIN", headers);
        }
        catch (WalletException e)
        {
          onFailure(e.getMessage());
        }
    }


    /**
     * Sends a transaction-PIN change. The model is the current model mutated in place, and nothing
     * here sets its request type, so it must already carry the type that onSuccess routes to
     * handleChangeTxnPinResponse.
     */
    public void changeTransactionPin(ResultCallback listener)
    {
        this.listener = listener;
        try
        {

            ChangeTransactionPin changeTransactionPin = EotWalletApplication.getCurrentModel();

            populateModel(changeTransactionPin);

            AppLog.debug(tag,"changeTxnPIN : "+changeTransactionPin.toString());

            // Both the old and the new transaction PIN are replaced in place by
            // digestHex output before sending, so the model no longer holds the plain
            // values afterwards.
            changeTransactionPin.setTransactionPIN(EotWalletApplication.instance.secureChannel.digestHex(changeTransactionPin.getOldPin()));
            changeTransactionPin.setNewTxnPIN(EotWalletApplication.instance.secureChannel.digestHex(changeTransactionPin.getNewTxnPIN()));

            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.instance.getApplicationId());
            // at a start before any login the application id can't be read: the number names the device
            headers.put("identificationNumber", EotWalletApplication.instance.getIdentificationNumber());
            // wrapSessionKey is the inherited helper, also used by resetPin, that supplies the
            // wrapped key header.
            headers.put("wrappedTranEncKey", wrapSessionKey());

            sendRequest(changeTransactionPin, "rest/service/changeTxnPIN", headers);
        }
        catch (WalletException e)
        {
            onFailure(e.getMessage());
        }
    }

    /**
     * Writes only the application_status column. When no profile exists yet, the inserted row
     * holds only this column.
     */
    public void updateApplicationStatus(int status)
            throws WalletException
    {
        ContentValues v = new ContentValues();
        v.put("application_status", status);

        if (!ApplicationProfileTable.hasProfile())
        {
            EotWalletApplication.database.insert("ApplicationProfile", null, v);
        }
        else
        {
            EotWalletApplication.database.update("ApplicationProfile", v, null, null);
        }
    }

    /**
     * Re-encrypts the session key with a cipher keyed by the plain PIN and saves the result in the
     * profile table, so the stored key follows the latest activation or login PIN.
     */
    public void saveActivationPin(String pin) throws WalletException
    {
        // The channel is the application-wide instance, so the encryptedKey assigned below is seen
        // by all its users.
        SecureChannel channel = EotWalletApplication.instance.secureChannel;
        try
        {
            // encrypt the key with the PIN and keep the result in the profile
            channel.pinKeyCipher.init(pin);
            // The assignment updates the in-memory encryptedKey before it is saved; if
            // saveEncryptedKey throws, memory already holds the new value while the table does
            // not.
            ApplicationProfileTable.saveEncryptedKey(channel.encryptedKey = channel.pinKeyCipher.encrypt(channel.sessionKey));
        }
        catch (Exception e)
        {
            // Any failure, checked or unchecked, is rethrown as SAVE_PIN_FAILED carrying the
            // original exception's text, so callers only need to catch WalletException.
            throw new WalletException(WalletException.SAVE_PIN_FAILED, e.toString());
        }
    }
}
