/*
 * Holds a cheque number and its status as strings on top of the TransactionBaseModel fields. Both
 * stay null until their setters are called, and nothing here checks their format.
 */
package com.allanor.merchant.model;

public class ChequeEnquiry extends TransactionBaseModel{

    
    private String chequeNumber;
    private String chequeStatus;
    

    public String getChequeNumber() {
        return chequeNumber;
    }

    public String getChequeStatus() {
        return chequeStatus;
    }

    public void setChequeNumber(String chequeNumber) {
        this.chequeNumber = chequeNumber;
    }

    public void setChequeStatus(String chequeStatus) {
        this.chequeStatus = chequeStatus;
    }

}
