/*
 * Holds receipt data as a list of PrintReceiptDetail entries. Each entry itself extends
 * TransactionBaseModel, so both the wrapper and every entry carry the shared transaction fields.
 * The list starts empty and the setter replaces it whole. Callers read entries through the getter
 * and can format each one with the detail's toString.
 */
package com.allanor.merchant.model;

import java.util.ArrayList;
import java.util.List;

public class PrintReceiptModel extends TransactionBaseModel {

    /**
     * Starts as an empty ArrayList, so the getter returns a non-null list until
     * setPrintReceiptDetails is given null. The setter keeps the passed list itself, not a copy.
     */
    private List<PrintReceiptDetail> printReceiptDetails = new ArrayList<>();

    public List<PrintReceiptDetail> getPrintReceiptDetails() {
        return printReceiptDetails;
    }

    public void setPrintReceiptDetails(List<PrintReceiptDetail> printReceiptDetails) {
        this.printReceiptDetails = printReceiptDetails;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing PrintReceiptModel
     * instance, as in model.new PrintReceiptDetail().
     */
    public class PrintReceiptDetail extends TransactionBaseModel {

        private String agentCode;
        private Integer transactionId;
        private String businessName;
        private String customerMobileNumber;
        private String transactionDesc;
        private String address;


        public String getAddress() {
            return address;
        }

        public String getAgentCode() {
            return agentCode;
        }

        public String getBusinessName() {
            return businessName;
        }

        public String getCustomerMobileNumber() {
            return customerMobileNumber;
        }

        public String getTransactionDesc() {
            return transactionDesc;
        }

        public Integer getTransactionId() {
            return transactionId;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAgentCode(String agentCode) {
            this.agentCode = agentCode;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public void setCustomerMobileNumber(String customerMobileNumber) {
            this.customerMobileNumber = customerMobileNumber;
        }

        public void setTransactionDesc(String transactionDesc) {
            this.transactionDesc = transactionDesc;
        }

        public void setTransactionId(Integer transactionId) {
            this.transactionId = transactionId;
        }


        @Override
        public String toString() {
            // Builds one line of text from the detail's own fields plus transactionType, uniqueId,
            // agentId and terminalId, which come from higher in the model hierarchy. A null field
            // prints as the word null, for example agentCode='null'.
            return "PrintReceiptDetail{" +
                    "agentCode='" + agentCode + '\'' +
                    ", transactionId=" + transactionId +
                    ", businessName='" + businessName + '\'' +
                    ", customerMobileNumber='" + customerMobileNumber + '\'' +
                    ", transactionDesc='" + transactionDesc + '\'' +
                    ", transactionType=" + transactionType +
                    ", uniqueId='" + uniqueId + '\'' +
                    ", agentId='" + agentId + '\'' +
                    ", terminalId='" + terminalId + '\'' +
                    '}';
        }
    }

}
