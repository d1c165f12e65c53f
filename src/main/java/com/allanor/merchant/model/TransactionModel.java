package com.allanor.merchant.model;

import a.e.c.d0.b_2;

import java.util.List;

public class TransactionModel extends TransactionBaseModel {

    /**
     * Each annotation string here is independent of the Java field name. Renaming a field leaves
     * its annotation string unchanged.
     */
    @b_2("isApproved")
    private Integer isApproved;

    /**
     * Tagged "list", not "listOfPendingTxn". It starts null, unlike the empty-list defaults in
     * other models.
     */
    @b_2("list")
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
     * Non-static inner class, and it does not extend TransactionBaseModel. Its String
     * serviceCharge therefore does not clash with the base Double of the same name.
     */
    public class ListOfPendingTxn {
        @b_2("amount")
        private Double amount;

        @b_2("customerAccount")
        private String customerAccount;

        @b_2("customerAccountType")
        private Long customerAccountType;

        /**
         * The field is "name" but the annotation string is "agentName".
         */
        @b_2("agentName")
        private String name;

        @b_2("phone")
        private String phone;

        @b_2("referenceId")
        private String referenceId;

        @b_2("referenceType")
        private Integer referenceType;

        /**
         * A String here, while TransactionBaseModel holds serviceCharge as a Double.
         */
        @b_2("serviceCharge")
        private String serviceCharge;

        @b_2("transactionDate")
        private Long transactionDate;

        /**
         * The field is "transactionId" but the annotation string is "pendingTxnRecordId".
         */
        @b_2("pendingTxnRecordId")
        private Integer transactionId;

        @b_2("transactionStatus")
        private Integer transactionStatus;

        /**
         * The field is "txnType" but the annotation string is "transactionType".
         */
        @b_2("transactionType")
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
