/*
 * Extends the shared transaction fields with customer alias details, merchant name and location,
 * an image URL, an auth code, and a map of customer accounts grouped by
 * WalletConstants.AccountType. It holds no logic: values are set and read through the accessors.
 */
package com.allanor.merchant.model;

import com.allanor.merchant.ui.listners.WalletConstants;

import java.util.HashMap;
import java.util.List;

public class Sale extends TransactionBaseModel {


    /**
     * Kept apart from the inherited accountAlias and aliasType, so setting one pair does not
     * change the other.
     */
    private String customerAccountAlias;
    private Integer customerAccountAliasType;

    /**
     * Exposed through getCustomerAccounts and setCustomerAccounts, not under its own name. It is
     * null until set, and each key maps to a list of MasterData.Account entries for that account
     * type.
     */
    private HashMap<WalletConstants.AccountType, List<MasterData.Account>> accountTypeListHashMap;

    private String customerMobileNumber;
    private String imgUrl;
    private String merchantLocation;
    private String merchantName;
    private String txnAuthCode;

    public String getCustomerAccountAlias() {
        return customerAccountAlias;
    }

    public Integer getCustomerAccountAliasType() {
        return customerAccountAliasType;
    }

    public HashMap<WalletConstants.AccountType, List<MasterData.Account>> getCustomerAccounts() {
        return accountTypeListHashMap;
    }

    public String getCustomerMobileNumber() {
        return customerMobileNumber;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMerchantLocation() {
        return merchantLocation;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getTxnAuthCode() {
        return txnAuthCode;
    }

    public void setCustomerAccountAlias(String customerAccountAlias) {
        this.customerAccountAlias = customerAccountAlias;
    }

    public void setCustomerAccountAliasType(Integer customerAccountAliasType) {
        this.customerAccountAliasType = customerAccountAliasType;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to it show through the
     * getter.
     */
    public void setCustomerAccounts(HashMap<WalletConstants.AccountType, List<MasterData.Account>> accountTypeListHashMap) {
        this.accountTypeListHashMap = accountTypeListHashMap;
    }

    public void setCustomerMobileNumber(String customerMobileNumber) {
        this.customerMobileNumber = customerMobileNumber;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMerchantLocation(String merchantLocation) {
        this.merchantLocation = merchantLocation;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setTxnAuthCode(String txnAuthCode) {
        this.txnAuthCode = txnAuthCode;
    }
}
