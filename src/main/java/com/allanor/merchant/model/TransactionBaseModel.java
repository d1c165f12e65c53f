/*
 * Shared base for the transaction models. It holds account, amount, customer, PIN and OTP,
 * reference number and timing fields that the request and response subclasses reuse, and it passes
 * construction on to BaseModel. Every field is a private wrapper or String, so an unset value is
 * null and subclasses reach the fields only through the accessors. Values go in through setters
 * and come back out through getters; no method here computes anything.
 */
package com.allanor.merchant.model;

public class TransactionBaseModel extends BaseModel {

    /**
     * All fields are private, so subclasses such as PrintReceiptDetail cannot name them directly
     * and must go through the getters.
     */
    private String accountAlias;
    private Double accountBalance;
    private String accountNumber;
    private String activationPIN;
    private Integer aliasType;
    /**
     * Wrapper types mean a missing amount or balance is null, not 0.0. Unboxing one without a
     * check throws NullPointerException.
     */
    private Double amount;
    private Integer appType;
    private Integer bankMode;
    private String channel;
    private String customerName;
    private String customerOTP;
    private String merchantCode;
    private String mobileNumber;
    private String remarks;
    /**
     * rrn and stan are Long, so values beyond the int range fit, and both stay null until set.
     */
    private Long rrn;
    /**
     * serviceCharge and serviceChargeAmt are two independent fields; setting one leaves the other
     * unchanged.
     */
    private Double serviceCharge;
    private Double serviceChargeAmt;
    private Long stan;
    private String transactionPIN;
    /**
     * Both times are plain Long values, with no unit or conversion applied here.
     */
    private Long transactionTime;
    private Long transmissionTime;

    private String username;

    /**
     * Leaves BaseModel to its own no-argument constructor. Subclasses that declare no constructor
     * get a default one that calls this.
     */
    public TransactionBaseModel(){

    }

    /**
     * Forwards clientRequestFrom to BaseModel unchanged. None of the subclasses above declares a
     * constructor, so they are built only through the no-argument one.
     */
    public TransactionBaseModel(int clientRequestFrom) {
        super(clientRequestFrom);
    }

    public String getAccountAlias() {
        return accountAlias;
    }

    public Double getAccountBalance() {
        return accountBalance;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getActivationPIN() {
        return activationPIN;
    }

    public Integer getAliasType() {
        return aliasType;
    }

    public Double getAmount() {
        return amount;
    }

    public Integer getAppType() {
        return appType;
    }

    public Integer getBankMode() {
        return bankMode;
    }

    public String getChannel() {
        return channel;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerOTP() {
        return customerOTP;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public Long getRrn() {
        return rrn;
    }

    public Double getServiceCharge() {
        return serviceCharge;
    }

    public Double getServiceChargeAmt() {
        return serviceChargeAmt;
    }

    public Long getStan() {
        return stan;
    }

    public String getTransactionPIN() {
        return transactionPIN;
    }

    public Long getTransactionTime() {
        return transactionTime;
    }

    public Long getTransmissionTime() {
        return transmissionTime;
    }

    public String getUsername() {
        return username;
    }

    public void setAccountAlias(String accountAlias) {
        this.accountAlias = accountAlias;
    }

    public void setAccountBalance(Double accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setActivationPIN(String activationPIN) {
        this.activationPIN = activationPIN;
    }

    public void setAliasType(Integer aliasType) {
        this.aliasType = aliasType;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public void setBankMode(Integer bankMode) {
        this.bankMode = bankMode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerOTP(String customerOTP) {
        this.customerOTP = customerOTP;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRrn(Long rrn) {
        this.rrn = rrn;
    }

    public void setServiceCharge(Double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public void setServiceChargeAmt(Double serviceChargeAmt) {
        this.serviceChargeAmt = serviceChargeAmt;
    }

    public void setStan(Long stan) {
        this.stan = stan;
    }

    public void setTransactionPIN(String transactionPIN) {
        this.transactionPIN = transactionPIN;
    }

    public void setTransactionTime(Long transactionTime) {
        this.transactionTime = transactionTime;
    }

    public void setTransmissionTime(Long transmissionTime) {
        this.transmissionTime = transmissionTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "";
    }
}
