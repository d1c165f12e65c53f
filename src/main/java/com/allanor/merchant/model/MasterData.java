/*
 * Holds reference lists as plain fields behind getters and setters, and declares each row type as
 * a Serializable inner class with its own fields and a toString for debugging. Rows nest: a
 * Country holds its Cities, each City its Quarters, and a CustomerBankAccount holds a whole Bank.
 * Nothing here fills, checks or copies a list, so each list is whatever the last setter stored,
 * and null before that.
 */
package com.allanor.merchant.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reference data sent with the activation and profile-sync replies (and the customer accounts
 * reply): banks, billers, countries with their cities and quarters, accounts, payees and so on,
 * plus the customer's country and bank. The nested classes are inner classes, so code outside
 * creates them as new MasterData().new X().
 */
public class MasterData extends TransactionBaseModel {

    /**
     * No list field has an initial value, so a reply that leaves a list out gives null, not an
     * empty list; check for null before iterating any of them.
     */
    private List<CustomerBankAccount> customerBankAccountList;
    private List<HelpDeskItem> helpDeskList;
    private List<Bank> listOfBank;
    private List<Operator> listOfOperator;
    private List<BillerType> listOfBillerType;
    private List<Biller> listOfBiller;
    private List<Branch> listOfBranch;
    private List<BankEnum> listOfBankEnums;
    private List<Account> listOfAccount;
    private List<Country> listOfCountry;
    private List<Payee> listOfPayee;
    private List<Currency> listOfCurrency;
    /**
     * Its element type, LocateUs, is a top-level class, so unlike the other rows here these need
     * no MasterData instance to create.
     */
    private List<LocateUs> listOfLocateUsDTO;
    private List<NetworkType> listOfNetworkType;
    private List<Title> titleList;
    /**
     * These customer fields are boxed, so each may be null; comparing customerCountryIsdCode with
     * an int such as Country.isdCode unboxes it and throws NullPointerException when it is null.
     */
    private Integer customerCountryId;
    private String customerCountryName;
    private Integer customerCountryIsdCode;
    /**
     * Bank ids appear in three types: bankId is Integer, defaultbankId is String and
     * BankEnum.bankId is int. Integer.valueOf(12).equals("12") is false, so matching one against
     * another needs an explicit conversion such as String.valueOf.
     */
    private Integer bankId;
    private String defaultbankId;
    private Integer profileId;

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this object;
     * every list getter below works the same way.
     */
    public List<CustomerBankAccount> getCustomerBankAccountList() {
        return customerBankAccountList;
    }

    public List<HelpDeskItem> getHelpDeskList() {
        return helpDeskList;
    }

    public List<Bank> getListOfBank() {
        return listOfBank;
    }

    public List<Operator> getListOfOperator() {
        return listOfOperator;
    }

    public List<BillerType> getListOfBillerType() {
        return listOfBillerType;
    }

    public List<Biller> getListOfBiller() {
        return listOfBiller;
    }

    public List<Branch> getListOfBranch() {
        return listOfBranch;
    }

    public List<BankEnum> getListOfBankEnums() {
        return listOfBankEnums;
    }

    public List<Account> getListOfAccount() {
        return listOfAccount;
    }

    public List<Country> getListOfCountry() {
        return listOfCountry;
    }

    public List<Payee> getListOfPayee() {
        return listOfPayee;
    }

    public List<Currency> getListOfCurrency() {
        return listOfCurrency;
    }

    public List<LocateUs> getListOfLocateUsDTO() {
        return listOfLocateUsDTO;
    }

    public List<NetworkType> getListOfNetworkType() {
        return listOfNetworkType;
    }

    public List<Title> getTitleList() {
        return titleList;
    }

    public Integer getCustomerCountryId() {
        return customerCountryId;
    }

    public String getCustomerCountryName() {
        return customerCountryName;
    }

    public Integer getCustomerCountryIsdCode() {
        return customerCountryIsdCode;
    }

    public Integer getBankId() {
        return bankId;
    }

    public String getDefaultbankId() {
        return defaultbankId;
    }

    public Integer getProfileId() {
        return profileId;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list change
     * this object as well; every list setter below does the same.
     */
    public void setCustomerBankAccountList(List<CustomerBankAccount> customerBankAccountList) {
        this.customerBankAccountList = customerBankAccountList;
    }

    public void setHelpDeskList(List<HelpDeskItem> helpDeskList) {
        this.helpDeskList = helpDeskList;
    }

    public void setListOfBank(List<Bank> listOfBank) {
        this.listOfBank = listOfBank;
    }

    public void setListOfOperator(List<Operator> listOfOperator) {
        this.listOfOperator = listOfOperator;
    }

    public void setListOfBillerType(List<BillerType> listOfBillerType) {
        this.listOfBillerType = listOfBillerType;
    }

    public void setListOfBiller(List<Biller> listOfBiller) {
        this.listOfBiller = listOfBiller;
    }

    public void setListOfBranch(List<Branch> listOfBranch) {
        this.listOfBranch = listOfBranch;
    }

    public void setListOfBankEnums(List<BankEnum> listOfBankEnums) {
        this.listOfBankEnums = listOfBankEnums;
    }

    public void setListOfAccount(List<Account> listOfAccount) {
        this.listOfAccount = listOfAccount;
    }

    public void setListOfCountry(List<Country> listOfCountry) {
        this.listOfCountry = listOfCountry;
    }

    public void setListOfPayee(List<Payee> listOfPayee) {
        this.listOfPayee = listOfPayee;
    }

    public void setListOfCurrency(List<Currency> listOfCurrency) {
        this.listOfCurrency = listOfCurrency;
    }

    public void setListOfLocateUsDTO(List<LocateUs> listOfLocateUsDTO) {
        this.listOfLocateUsDTO = listOfLocateUsDTO;
    }

    public void setListOfNetworkType(List<NetworkType> listOfNetworkType) {
        this.listOfNetworkType = listOfNetworkType;
    }

    public void setTitleList(List<Title> titleList) {
        this.titleList = titleList;
    }

    public void setCustomerCountryId(Integer customerCountryId) {
        this.customerCountryId = customerCountryId;
    }

    public void setCustomerCountryName(String customerCountryName) {
        this.customerCountryName = customerCountryName;
    }

    public void setCustomerCountryIsdCode(Integer customerCountryIsdCode) {
        this.customerCountryIsdCode = customerCountryIsdCode;
    }

    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }

    public void setDefaultbankId(String defaultbankId) {
        this.defaultbankId = defaultbankId;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    /**
     * Each row type is a non-static inner class, so it holds a hidden reference to the MasterData
     * that created it; Java serialization of a row writes that enclosing object too, lists and
     * all, and fails if it cannot be serialized.
     */
    public class Account implements Serializable {
        private String accountAlias;
        /**
         * accountAliasType and status are primitives, so a row without them reads as 0 and cannot
         * be told apart from a real 0.
         */
        private int accountAliasType;
        private int status;

        public String getAccountAlias() {
            return accountAlias;
        }

        public int getAccountAliasType() {
            return accountAliasType;
        }

        public int getStatus() {
            return status;
        }

        public void setAccountAlias(String accountAlias) {
            this.accountAlias = accountAlias;
        }

        public void setAccountAliasType(int accountAliasType) {
            this.accountAliasType = accountAliasType;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Joins every field with string concatenation, so nulls print as the word null, e.g.
         * Account{accountAlias=null, accountAliasType=0, status=0} for a fresh row.
         */
        @Override
        public String toString() {
            return "Account{" +
                    "accountAlias=" + accountAlias +
                    ", accountAliasType=" + accountAliasType +
                    ", status=" + status +
                    '}';
        }
    }

    /**
     * A Bank is keyed by the string bankCode; CustomerBankAccount embeds a whole Bank object
     * rather than this code.
     */
    public class Bank implements Serializable {
        private String bankCode;
        private String bankName;
        private String bankShortName;

        public String getBankCode() {
            return bankCode;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankShortName() {
            return bankShortName;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setBankShortName(String bankShortName) {
            this.bankShortName = bankShortName;
        }

        @Override
        public String toString() {
            // No quotes are added around the strings: bankCode "01", bankName "North" and
            // bankShortName "NB" give Bank{bankCode=01, bankName=North, bankShortName=NB}.
            return "Bank{" +
                    "bankCode=" + bankCode +
                    ", bankName=" + bankName +
                    ", bankShortName=" + bankShortName +
                    '}';
        }
    }

    /**
     * Pairs an int id, 0 when absent, with a bank name; it has no bankCode field of its own.
     */
    public class BankEnum implements Serializable {
        private int bankId;
        private String bankName;

        public int getBankId() {
            return bankId;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankId(int bankId) {
            this.bankId = bankId;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        @Override
        public String toString() {
            // Gives, for example, BankEnum{bankId=3, bankName=East}; an unset id prints as 0.
            return "BankEnum{" +
                    "bankId=" + bankId +
                    ", bankName=" + bankName +
                    '}';
        }
    }

    public class Biller implements Serializable {
        /**
         * billerId is int here, so a missing id reads as 0, whereas BillerType.billerId is an
         * Integer that stays null.
         */
        private int billerId;
        private String billerName;
        /**
         * billerType is held as a String; no field here refers to a BillerType row, so linking the
         * two is up to the caller.
         */
        private String billerType;
        private String countryCode;
        private String countryName;

        public int getBillerId() {
            return billerId;
        }

        public String getBillerName() {
            return billerName;
        }

        public String getBillerType() {
            return billerType;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setBillerId(int billerId) {
            this.billerId = billerId;
        }

        public void setBillerName(String billerName) {
            this.billerName = billerName;
        }

        public void setBillerType(String billerType) {
            this.billerType = billerType;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        @Override
        public String toString() {
            // countryCode and countryName are plain text copied into each Biller, which holds no
            // Country object; the five fields print in declaration order.
            return "Biller{" +
                    "billerId=" + billerId +
                    ", billerName=" + billerName +
                    ", billerType=" + billerType +
                    ", countryCode=" + countryCode +
                    ", countryName=" + countryName +
                    '}';
        }
    }

    public class BillerType implements Serializable {
        private Integer billerId;
        private String billerType;

        public Integer getBillerId() {
            return billerId;
        }

        public String getBillerType() {
            return billerType;
        }

        public void setBillerId(Integer billerId) {
            this.billerId = billerId;
        }

        public void setBillerType(String billerType) {
            this.billerType = billerType;
        }

        @Override
        public String toString() {
            // An unset billerId prints as billerId=null here, where Biller prints billerId=0,
            // because one is Integer and the other int.
            return "BillerType{" +
                    "billerId=" + billerId +
                    ", billerType=" + billerType +
                    '}';
        }
    }

    /**
     * A Branch refers to its bank only through the bankCode string; filtering branches for one
     * bank means comparing with String.equals, since == compares references.
     */
    public class Branch implements Serializable {
        private String bankCode;
        private String branchCode;
        private String branchName;

        public String getBankCode() {
            return bankCode;
        }

        public String getBranchCode() {
            return branchCode;
        }

        public String getBranchName() {
            return branchName;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public void setBranchCode(String branchCode) {
            this.branchCode = branchCode;
        }

        public void setBranchName(String branchName) {
            this.branchName = branchName;
        }

        @Override
        public String toString() {
            // Prints bankCode first, in declaration order, e.g. Branch{bankCode=01,
            // branchCode=002, branchName=Main}.
            return "Branch{" +
                    "bankCode=" + bankCode +
                    ", branchCode=" + branchCode +
                    ", branchName=" + branchName +
                    '}';
        }
    }

    /**
     * Second level of the place tree: reached through Country.getListOfCity, it holds an Integer
     * cityId that may be null.
     */
    public class City implements Serializable {
        private Integer cityId;
        private String cityName;
        /**
         * listOfQuarter starts as null like the top-level lists, so a city without quarters may
         * give null instead of an empty list.
         */
        private List<Quarter> listOfQuarter;

        public Integer getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }

        /**
         * Returns the stored quarter list itself, so edits through it change this City.
         */
        public List<Quarter> getListOfQuarter() {
            return listOfQuarter;
        }

        public void setCityId(Integer cityId) {
            this.cityId = cityId;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setListOfQuarter(List<Quarter> listOfQuarter) {
            this.listOfQuarter = listOfQuarter;
        }

        @Override
        public String toString() {
            // Appends listOfQuarter through the list's own toString, which calls Quarter.toString
            // for each element, so a city prints as City{cityId=5, cityName=C,
            // listOfQuarter=[Quarter{quarterId=1, quarterName=Q}]} with a standard list.
            return "City{" +
                    "cityId=" + cityId +
                    ", cityName=" + cityName +
                    ", listOfQuarter=" + listOfQuarter +
                    '}';
        }
    }

    /**
     * Top of the place tree; its toString walks down through every City and Quarter beneath it.
     */
    public class Country implements Serializable {
        private Integer countryCodeNumeric;
        private String countryName;
        /**
         * isdCode is int, so a country without one reads as 0.
         */
        private int isdCode;
        /**
         * Held as text: Integer.parseInt turns "9" into 9 but throws NumberFormatException for
         * null, an empty string or any non-digit text.
         */
        private String mobileNumberLength;
        /**
         * Each City in this list carries its own quarter list, so walking a country's places takes
         * two nested loops, each needing its own null check.
         */
        private List<City> listOfCity;

        public Integer getCountryCodeNumeric() {
            return countryCodeNumeric;
        }

        public String getCountryName() {
            return countryName;
        }

        public int getIsdCode() {
            return isdCode;
        }

        public String getMobileNumberLength() {
            return mobileNumberLength;
        }

        public List<City> getListOfCity() {
            return listOfCity;
        }

        public void setCountryCodeNumeric(Integer countryCodeNumeric) {
            this.countryCodeNumeric = countryCodeNumeric;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public void setIsdCode(int isdCode) {
            this.isdCode = isdCode;
        }

        public void setMobileNumberLength(String mobileNumberLength) {
            this.mobileNumberLength = mobileNumberLength;
        }

        public void setListOfCity(List<City> listOfCity) {
            this.listOfCity = listOfCity;
        }

        @Override
        public String toString() {
            // Prints every city and, through City.toString, every quarter, so the result grows
            // with the whole tree under this country.
            return "Country{" +
                    "countryCodeNumeric=" + countryCodeNumeric +
                    ", countryName=" + countryName +
                    ", isdCode=" + isdCode +
                    ", mobileNumberLength=" + mobileNumberLength +
                    ", listOfCity=" + listOfCity +
                    '}';
        }
    }

    public class Currency implements Serializable {
        /**
         * currencyId is int, 0 when the reply leaves it out.
         */
        private int currencyId;
        private String currencyName;

        public int getCurrencyId() {
            return currencyId;
        }

        public String getCurrencyName() {
            return currencyName;
        }

        public void setCurrencyId(int currencyId) {
            this.currencyId = currencyId;
        }

        public void setCurrencyName(String currencyName) {
            this.currencyName = currencyName;
        }

        @Override
        public String toString() {
            // For id 1 and name SSP this gives Currency{currencyId=1, currencyName=SSP}.
            return "Currency{" +
                    "currencyId=" + currencyId +
                    ", currencyName=" + currencyName +
                    '}';
        }
    }

    /**
     * createdDate, updatedDate, referenceType and status are boxed and may each be null; status is
     * Integer here while Account.status is int.
     */
    public class CustomerBankAccount implements Serializable {
        private String accountHolderName;
        private String alias;
        private Bank bank;
        private String bankAccountNumber;
        private String bankAccountType;
        /**
         * createdDate and updatedDate are stored as received, with no conversion or formatting
         * anywhere in this class.
         */
        private Long createdDate;
        private String referenceId;
        private Integer referenceType;
        private Integer status;
        private Long updatedDate;

        public String getAccountHolderName() {
            return accountHolderName;
        }

        public String getAlias() {
            return alias;
        }

        /**
         * Returns the embedded Bank object itself, not a copy.
         */
        public Bank getBank() {
            return bank;
        }

        public String getBankAccountNumber() {
            return bankAccountNumber;
        }

        public String getBankAccountType() {
            return bankAccountType;
        }

        public Long getCreatedDate() {
            return createdDate;
        }

        public String getReferenceId() {
            return referenceId;
        }

        public Integer getReferenceType() {
            return referenceType;
        }

        public Integer getStatus() {
            return status;
        }

        public Long getUpdatedDate() {
            return updatedDate;
        }

        public void setAccountHolderName(String accountHolderName) {
            this.accountHolderName = accountHolderName;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setBank(Bank bank) {
            this.bank = bank;
        }

        public void setBankAccountNumber(String bankAccountNumber) {
            this.bankAccountNumber = bankAccountNumber;
        }

        public void setBankAccountType(String bankAccountType) {
            this.bankAccountType = bankAccountType;
        }

        public void setCreatedDate(Long createdDate) {
            this.createdDate = createdDate;
        }

        public void setReferenceId(String referenceId) {
            this.referenceId = referenceId;
        }

        public void setReferenceType(Integer referenceType) {
            this.referenceType = referenceType;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setUpdatedDate(Long updatedDate) {
            this.updatedDate = updatedDate;
        }

        @Override
        public String toString() {
            // Includes all ten fields and the embedded Bank through Bank.toString, so the account
            // number and holder name appear in full in the text.
            return "CustomerBankAccount{" +
                    "accountHolderName=" + accountHolderName +
                    ", alias=" + alias +
                    ", bank=" + bank +
                    ", bankAccountNumber=" + bankAccountNumber +
                    ", bankAccountType=" + bankAccountType +
                    ", createdDate=" + createdDate +
                    ", referenceId=" + referenceId +
                    ", referenceType=" + referenceType +
                    ", status=" + status +
                    ", updatedDate=" + updatedDate +
                    '}';
        }
    }

    /**
     * All three fields are objects, so each stays null when absent; id is an Integer, not an int,
     * and does not fall back to 0.
     */
    public class HelpDeskItem implements Serializable {
        private Integer id;
        private String emailId;
        private String mobileNumber;

        public Integer getId() {
            return id;
        }

        public String getEmailId() {
            return emailId;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setEmailId(String emailId) {
            this.emailId = emailId;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        @Override
        public String toString() {
            // Prints id, emailId and mobileNumber, e.g. HelpDeskItem{id=2, emailId=null,
            // mobileNumber=null} when only the id was set.
            return "HelpDeskItem{" +
                    "id=" + id +
                    ", emailId=" + emailId +
                    ", mobileNumber=" + mobileNumber +
                    '}';
        }
    }

    /**
     * networkTypeId is int, 0 when absent; the String field named networkType holds the name text.
     */
    public class NetworkType implements Serializable {
        private int networkTypeId;
        private String networkType;

        public int getNetworkTypeId() {
            return networkTypeId;
        }

        public String getNetworkType() {
            return networkType;
        }

        public void setNetworkTypeId(int networkTypeId) {
            this.networkTypeId = networkTypeId;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        @Override
        public String toString() {
            // For id 4 and name Bus it returns NetworkType{networkTypeId=4, networkType=Bus}.
            return "NetworkType{" +
                    "networkTypeId=" + networkTypeId +
                    ", networkType=" + networkType +
                    '}';
        }
    }

    public class Operator implements Serializable {
        private String countryCode;
        /**
         * Denominations and operatorId are Long objects; adding or comparing denominations unboxes
         * each element, so a null element throws NullPointerException at that point.
         */
        private List<Long> denominationList;
        private Long operatorId;
        private String operatorName;

        public String getCountryCode() {
            return countryCode;
        }

        /**
         * Returns the denomination list itself, possibly null.
         */
        public List<Long> getDenominationList() {
            return denominationList;
        }

        /**
         * Returns the boxed Long, so assigning it to a long unboxes it and throws
         * NullPointerException when it was never set.
         */
        public Long getOperatorId() {
            return operatorId;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setDenominationList(List<Long> denominationList) {
            this.denominationList = denominationList;
        }

        public void setOperatorId(Long operatorId) {
            this.operatorId = operatorId;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        @Override
        public String toString() {
            // denominationList prints through the list's toString, e.g. denominationList=[5, 10]
            // for a standard list holding 5 and 10.
            return "Operator{" +
                    "countryCode=" + countryCode +
                    ", denominationList=" + denominationList +
                    ", operatorId=" + operatorId +
                    ", operatorName=" + operatorName +
                    '}';
        }
    }

    public class Quarter implements Serializable {
        /**
         * quarterId is Long, while LocateUs keeps its quarter filter as an int; passing one into
         * the other needs intValue(), which keeps only the low 32 bits of larger values.
         */
        private Long quarterId;
        private String quarterName;

        public Long getQuarterId() {
            return quarterId;
        }

        public String getQuarterName() {
            return quarterName;
        }

        public void setQuarterId(Long quarterId) {
            this.quarterId = quarterId;
        }

        public void setQuarterName(String quarterName) {
            this.quarterName = quarterName;
        }

        @Override
        public String toString() {
            // For id 7 and name Q7 it returns Quarter{quarterId=7, quarterName=Q7}; an unset id
            // prints as null.
            return "Quarter{" +
                    "quarterId=" + quarterId +
                    ", quarterName=" + quarterName +
                    '}';
        }
    }

    public class Title implements Serializable {
        /**
         * Like the other boxed ids, titleId stays null when the reply leaves it out.
         */
        private Integer titleId;
        private String titleName;

        public Integer getTitleId() {
            return titleId;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleId(Integer titleId) {
            this.titleId = titleId;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        @Override
        public String toString() {
            // Prints the id and name only, e.g. Title{titleId=null, titleName=null} for a fresh
            // row.
            return "Title{" +
                    "titleId=" + titleId +
                    ", titleName=" + titleName +
                    '}';
        }
    }
}
