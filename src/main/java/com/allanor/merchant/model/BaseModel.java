/*
 * Keeps the common envelope fields private behind getters and setters that only store or return
 * values, with no checks, defaults or copies. Field names double as the JSON names, so renaming
 * one here changes the wire name for every request and reply that uses this envelope.
 */
package com.allanor.merchant.model;

/**
 * Common envelope of every request and reply: the routing types, the reply status and message,
 * and the checksum/encryption fields. Gson reads and writes the fields by name.
 */
public class BaseModel extends RequestModel {

    /**
     * Fixed so Java serialization can read back an object written before fields were added or
     * removed; changing it makes earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 7420882710497322182L;

    private String applicationId;
    private String appUpdateURL;
    private String checkSumString;
    private String currency;
    private byte[] encPayload;
    private String masterKey;
    private String messageDescription;
    /**
     * Primitive int, so it is 0 unless set by the one-argument constructor or setRequestType.
     */
    private int requestType;
    private boolean serverPKWrapKeyRequired;
    /**
     * Boxed: a reply without a status leaves it null rather than 0, and unboxing it into an int
     * without a null check throws NullPointerException.
     */
    private Integer status;
    private String successResponse;
    private String versionNumber;
    /**
     * Not private: subclasses read it directly. A null or positive status is checked by callers;
     * transactionType is echoed by the server and picks the reply handler.
     */
    protected Integer transactionType;

    /**
     * Leaves every field at its default: null for objects, 0 for requestType, false for
     * serverPKWrapKeyRequired.
     */
    public BaseModel() {
    }

    public BaseModel(int requestType) {
        this.requestType = requestType;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getAppUpdateURL() {
        return appUpdateURL;
    }

    public String getCheckSumString() {
        return checkSumString;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Returns the array itself, not a copy, so writing into it changes this model's payload;
     * setEncPayload likewise keeps the caller's array.
     */
    public byte[] getEncPayload() {
        return encPayload;
    }

    public String getMasterKey() {
        return masterKey;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public int getRequestType() {
        return requestType;
    }

    public boolean isServerPKWrapKeyRequired() {
        return serverPKWrapKeyRequired;
    }

    public Integer getStatus() {
        return status;
    }

    public String getSuccessResponse() {
        return successResponse;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAppUpdateURL(String appUpdateURL) {
        this.appUpdateURL = appUpdateURL;
    }

    public void setCheckSumString(String checkSumString) {
        this.checkSumString = checkSumString;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEncPayload(byte[] encPayload) {
        this.encPayload = encPayload;
    }

    public void setMasterKey(String masterKey) {
        this.masterKey = masterKey;
    }

    public void setMessageDescription(String messageDescription) {
        this.messageDescription = messageDescription;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setServerPKWrapKeyRequired(boolean serverPKWrapKeyRequired) {
        this.serverPKWrapKeyRequired = serverPKWrapKeyRequired;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSuccessResponse(String successResponse) {
        this.successResponse = successResponse;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * May return null, since the field is an Integer that nothing here initialises.
     */
    public Integer getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }
}
