/*
 * Holds the inputs for a service charge lookup: application type, amount, banking type and
 * transaction type id.
 */
package com.allanor.merchant.model;

public class ServiceChargeCalculatorModel extends TransactionBaseModel {

    /**
     * applicationType and txnBankingType are primitives that default to 0, while txnAmount and
     * txnTypeId can be null. None of these are the inherited appType or amount fields.
     */
    private int applicationType;
    private Double txnAmount;
    private int txnBankingType;
    private Integer txnTypeId;

    public int getApplicationType() {
        return applicationType;
    }

    public Double getTxnAmount() {
        return txnAmount;
    }

    public int getTxnBankingType() {
        return txnBankingType;
    }

    public Integer getTxnTypeId() {
        return txnTypeId;
    }

    public void setApplicationType(int applicationType) {
        this.applicationType = applicationType;
    }

    public void setTxnAmount(Double txnAmount) {
        this.txnAmount = txnAmount;
    }

    public void setTxnBankingType(int txnBankingType) {
        this.txnBankingType = txnBankingType;
    }

    public void setTxnTypeId(Integer txnTypeId) {
        this.txnTypeId = txnTypeId;
    }
}
