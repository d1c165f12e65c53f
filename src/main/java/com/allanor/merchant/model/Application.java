/*
 * Keeps device, version and customer details for the running app in one shared object reached
 * through getInstance, so every caller reads and writes the same fields. The private constructor
 * blocks other instances. The first getInstance call creates the object with encryption required,
 * a login count of zero and every other field at its default. Nothing here resets the state, so
 * values set by one caller stay visible to the next for as long as the instance lives.
 */
package com.allanor.merchant.model;

import com.allanor.merchant.EotWalletApplication;

public class Application {

    private boolean applicationLevelEncryptionRequired = true;

    /**
     * Returns the constant 2 on every call. The value read from EotWalletApplication.appType is
     * not used, and a value stored with setApplicationType does not change the result.
     */
    public int getApplicationType() {
        int appType = EotWalletApplication.appType;
        return 2;
    }

    private int applicationType;

    private String IMEINo;
    private String versionNumber;
    private long requestStan;


    //""""""""""""""""""""""""""""""""""""
    // Personal Data
    //""""""""""""""""""""""""""""""""""""
    private String customerName;
    private String customerMobileNo;
    private int customerCountryId;
    private String customerCountryName;
    private int coustomerCountryIsdCode;
    private long rrn;
    private String preferedLanguage;

    /**
     * Counts login attempts; starts at 0 and changes only through setNoOfLoginTried, so callers do
     * any incrementing and resetting.
     */
    private int noOfLoginTried = 0;

    private String deviceId;

    /**
     * Null until the first getInstance call; after that it holds the single shared instance.
     */
    private static Application applicationInstance ;

    private Application() {

    }

    /**
     * Creates the instance on the first call and returns that same object on each later call.
     */
    public static Application getInstance() {
        if(applicationInstance == null) {
            applicationInstance = new Application();

        }
        return applicationInstance;
    }

    public int getCoustomerCountryIsdCode() {
        return coustomerCountryIsdCode;
    }

    public int getCustomerCountryId() {
        return customerCountryId;
    }

    public String getCustomerCountryName() {
        return customerCountryName;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIMEINo() {
        return IMEINo;
    }

    public int getNoOfLoginTried() {
        return noOfLoginTried;
    }

    public String getPreferedLanguage() {
        return preferedLanguage;
    }

    public long getRequestStan() {
        return requestStan;
    }

    public long getRrn() {
        return rrn;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public boolean isApplicationLevelEncryptionRequired() {
        return applicationLevelEncryptionRequired;
    }

    public void setApplicationLevelEncryptionRequired(boolean applicationLevelEncryptionRequired) {
        this.applicationLevelEncryptionRequired = applicationLevelEncryptionRequired;
    }

    /**
     * Stores the field that toString prints, which getApplicationType does not read, so the two
     * can differ: after setApplicationType(5), toString shows applicationType=5 while
     * getApplicationType still returns 2.
     */
    public void setApplicationType(int applicationType) {
        this.applicationType = applicationType;
    }

    public void setCoustomerCountryIsdCode(int coustomerCountryIsdCode) {
        this.coustomerCountryIsdCode = coustomerCountryIsdCode;
    }

    public void setCustomerCountryId(int customerCountryId) {
        this.customerCountryId = customerCountryId;
    }

    public void setCustomerCountryName(String customerCountryName) {
        this.customerCountryName = customerCountryName;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        this.customerMobileNo = customerMobileNo;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIMEINo(String IMEINo) {
        this.IMEINo = IMEINo;
    }

    public void setNoOfLoginTried(int noOfLoginTried) {
        this.noOfLoginTried = noOfLoginTried;
    }

    public void setPreferedLanguage(String preferedLanguage) {
        this.preferedLanguage = preferedLanguage;
    }

    public void setRequestStan(long requestStan) {
        this.requestStan = requestStan;
    }

    public void setRrn(long rrn) {
        this.rrn = rrn;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    @Override
    public String toString() {
        // Lists every field, including customer name and mobile number, with string values in
        // single quotes and unset strings printed as null.
        return "Application{" +
                "applicationType=" + applicationType +
                ", IMEINo='" + IMEINo + '\'' +
                ", versionNumber='" +  versionNumber + '\'' +
                ", requestStan=" + requestStan +
                ", customerName='" + customerName + '\'' +
                ", customerMobileNo='" + customerMobileNo + '\'' +
                ", customerCountryId=" + customerCountryId +
                ", customerCountryName='" + customerCountryName + '\'' +
                ", coustomerCountryIsdCode=" + coustomerCountryIsdCode +
                ", rrn=" + rrn +
                ", applicationLevelEncryptionRequired=" + applicationLevelEncryptionRequired +
                ", preferedLanguage='" + preferedLanguage + '\'' +
                ", noOfLoginTried=" + noOfLoginTried +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }

}
