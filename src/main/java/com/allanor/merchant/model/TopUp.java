package com.allanor.merchant.model;

/**
 * Airtime top-up request and reply (type 80): the chosen operator; amount, remarks, account
 * and PIN come from TransactionBaseModel.
 */
public class TopUp extends TransactionBaseModel {

    private Long operatorId;
    private String operatorName;

    public Long getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}
