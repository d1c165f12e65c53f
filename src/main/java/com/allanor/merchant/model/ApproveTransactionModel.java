/*
 * Carries one pending transaction for approval, with Gson @SerializedName mapping each field to
 * its JSON key. Some keys differ from the Java names: transactionId travels as pendingTxnRecordId
 * and name as agentName. Every field is a wrapper type or string, so a key Gson does not find
 * leaves the field null rather than zero.
 */
package com.allanor.merchant.model;

import com.google.gson.annotations.SerializedName;

public class ApproveTransactionModel  extends TransactionBaseModel {
    @SerializedName("referenceType")
    private Integer referenceType;
    @SerializedName("referenceId")
    private String referenceId;


    @SerializedName("pendingTxnRecordId")
    private Integer transactionId;
    @SerializedName("isApproved")
    private Integer isApproved;
    /**
     * Marked transient, so Gson skips this string in both directions. The amount reaches JSON only
     * through the parent's serviceCharge, which setServiceCharge fills.
     */
    @SerializedName("serviceCharge")
    private transient String serviceCharge;

    @SerializedName("transactionStatus")
    private Integer transactionStatus;

    /**
     * Kept as a Long, so Gson maps the JSON number directly and no date parsing happens in this
     * class.
     */
    @SerializedName("transactionDate")
    private Long transactionDate;

    @SerializedName("agentName")
    private  String name;

    @SerializedName("phone")
    private  String phone;

    @SerializedName("customerAccount")
    private String customerAccount;

    @SerializedName("txnType")
    private Integer txnType;

    @SerializedName("customerAccountType")
    private Long customerAccountType;




    public String getCustomerAccount() {
        return customerAccount;
    }

    public Long getCustomerAccountType() {
        return customerAccountType;
    }

    public Integer getIsApproved() {
        return isApproved;
    }


    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public Integer getReferenceType() {
        return referenceType;
    }

    public Long getTransactionDate() {
        return transactionDate;
    }

    public Integer getTransactionId() {
        return transactionId;
    }

    public Integer getTransactionStatus() {
        return transactionStatus;
    }

    public Integer getTxnType() {
        return txnType;
    }

    public void setCustomerAccount(String customerAccount) {
        this.customerAccount = customerAccount;
    }

    public void setCustomerAccountType(Long customerAccountType) {
        this.customerAccountType = customerAccountType;
    }

    public void setIsApproved(Integer isApproved) {
        this.isApproved = isApproved;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setReferenceType(Integer referenceType) {
        this.referenceType = referenceType;
    }

    /**
     * Stores the text first and then parses it with Double.valueOf, so "12.50" becomes 12.5 in the
     * parent. A null or non-numeric string throws after the local field is already set, leaving
     * the parent's value unchanged.
     */
    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
        // sent as the base model's serviceCharge: one JSON field of that name, as Gson requires
        super.setServiceCharge(Double.valueOf(serviceCharge));
    }

    public void setTransactionDate(Long transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTransactionId(Integer transactionId) {
        this.transactionId = transactionId;
    }

    public void setTransactionStatus(Integer transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setTxnType(Integer txnType) {
        this.txnType = txnType;
    }
}
