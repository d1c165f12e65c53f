/*
 * Maps a JSON payload into an approval flag and a list of pending transactions, on top of the
 * shared transaction fields, using Gson's SerializedName annotations. Each ListOfPendingTxn entry
 * is a standalone holder, and in places its Java field names differ from the JSON keys it reads
 * and writes. The annotations, not the field names, fix the wire format: renaming a Java field
 * leaves the JSON unchanged, while changing an annotation value changes the key.
 */
package com.allanor.merchant.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionModel extends TransactionBaseModel {

    /**
     * Integer, so an absent isApproved key leaves it null rather than 0.
     */
    @SerializedName("isApproved")
    private Integer isApproved;

    /**
     * Read from and written to the JSON key list. It starts null, so when the key is missing the
     * getter returns null rather than an empty list.
     */
    @SerializedName("list")
    private List<ListOfPendingTxn> listOfPendingTxn = null;

    public Integer getIsApproved() {
        return isApproved;
    }

    public List<ListOfPendingTxn> getListOfPendingTxn() {
        return listOfPendingTxn;
    }

    public void setIsApproved(Integer isApproved) {
        this.isApproved = isApproved;
    }

    public void setListOfPendingTxn(List<ListOfPendingTxn> listOfPendingTxn) {
        this.listOfPendingTxn = listOfPendingTxn;
    }

    /**
     * Non-static inner class that does not extend TransactionBaseModel, so it has only the fields
     * below. Creating one with new needs an enclosing TransactionModel.
     */
    public class ListOfPendingTxn {
        @SerializedName("amount")
        private Double amount;

        @SerializedName("customerAccount")
        private String customerAccount;

        @SerializedName("customerAccountType")
        private Long customerAccountType;

        /**
         * The JSON key agentName maps to this name field, so the getter and setter names do not
         * match the wire key.
         */
        @SerializedName("agentName")
        private String name;

        @SerializedName("phone")
        private String phone;

        @SerializedName("referenceId")
        private String referenceId;

        @SerializedName("referenceType")
        private Integer referenceType;

        /**
         * Held as a String here, unlike the Double serviceCharge inherited by the outer model, so
         * it is not read as a number.
         */
        @SerializedName("serviceCharge")
        private String serviceCharge;

        @SerializedName("transactionDate")
        private Long transactionDate;

        /**
         * Filled from pendingTxnRecordId, not from a key named transactionId.
         */
        @SerializedName("pendingTxnRecordId")
        private Integer transactionId;

        @SerializedName("transactionStatus")
        private Integer transactionStatus;

        /**
         * Filled from the transactionType key, although the field is named txnType.
         */
        @SerializedName("transactionType")
        private Integer txnType;

        public Double getAmount() {
            return amount;
        }

        public String getCustomerAccount() {
            return customerAccount;
        }

        public Long getCustomerAccountType() {
            return customerAccountType;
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

        public String getServiceCharge() {
            return serviceCharge;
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

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public void setCustomerAccount(String customerAccount) {
            this.customerAccount = customerAccount;
        }

        public void setCustomerAccountType(Long customerAccountType) {
            this.customerAccountType = customerAccountType;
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

        public void setServiceCharge(String serviceCharge) {
            this.serviceCharge = serviceCharge;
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
}
