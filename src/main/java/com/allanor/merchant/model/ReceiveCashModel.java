/*
 * Wraps a list of ReceivedCash entries in a TransactionBaseModel, so the shared request and
 * response fields sit on the wrapper and each entry holds only its own cash record fields. The
 * list starts empty and the setter swaps it whole. Entries are plain holders with getters and
 * setters and no logic.
 */
package com.allanor.merchant.model;

import java.util.ArrayList;
import java.util.List;

public class ReceiveCashModel extends TransactionBaseModel {

    /**
     * Initialized empty, so reading it before any set gives an empty list, not null. The setter
     * stores the caller's list directly.
     */
    private List<ReceivedCash> listOfSMSCashDetails = new ArrayList<>();

    public List<ReceivedCash> getListOfSMSCashDetails() {
        return listOfSMSCashDetails;
    }

    public void setListOfSMSCashDetails(List<ReceivedCash> listOfSMSCashDetails) {
        this.listOfSMSCashDetails = listOfSMSCashDetails;
    }


    /**
     * Unlike PrintReceiptDetail and ReportsModel.Transaction, this class does not extend
     * TransactionBaseModel, so it has only the fields below. As a non-static inner class it needs
     * an enclosing ReceiveCashModel to be created with new.
     */
    public class ReceivedCash{

        /**
         * Every field is a wrapper type, so any of them can be null when not supplied. Callers
         * that unbox beneficiaryAmount, statusFlag or the mode codes must check for null first.
         */
        private Double beneficiaryAmount;
        private String customerName;
        private String payeeMobileNumber;
        private Integer pinGenerationMode;
        private String smsCashDate;
        private Long smsCashId;
        private String smsCashPIN;
        private Integer statusFlag;
        private Integer withdrawalMode;

        public Double getBeneficiaryAmount() {
            return beneficiaryAmount;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getPayeeMobileNumber() {
            return payeeMobileNumber;
        }

        public Integer getPinGenerationMode() {
            return pinGenerationMode;
        }

        public String getSmsCashDate() {
            return smsCashDate;
        }

        public Long getSmsCashId() {
            return smsCashId;
        }

        public String getSmsCashPIN() {
            return smsCashPIN;
        }

        public Integer getStatusFlag() {
            return statusFlag;
        }

        public Integer getWithdrawalMode() {
            return withdrawalMode;
        }

        public void setBeneficiaryAmount(Double beneficiaryAmount) {
            this.beneficiaryAmount = beneficiaryAmount;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setPayeeMobileNumber(String payeeMobileNumber) {
            this.payeeMobileNumber = payeeMobileNumber;
        }

        public void setPinGenerationMode(Integer pinGenerationMode) {
            this.pinGenerationMode = pinGenerationMode;
        }

        public void setSmsCashDate(String smsCashDate) {
            this.smsCashDate = smsCashDate;
        }

        public void setSmsCashId(Long smsCashId) {
            this.smsCashId = smsCashId;
        }

        public void setSmsCashPIN(String smsCashPIN) {
            this.smsCashPIN = smsCashPIN;
        }

        public void setStatusFlag(Integer statusFlag) {
            this.statusFlag = statusFlag;
        }

        public void setWithdrawalMode(Integer withdrawalMode) {
            this.withdrawalMode = withdrawalMode;
        }
    }
}
