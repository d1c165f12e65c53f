/*
 * Builds a transaction PIN change request with request type 20. The old PIN goes into the parent's
 * transaction PIN and the new one into newTxnPIN.
 */
package com.allanor.merchant.model;

public class ChangeTransactionPin extends TransactionBaseModel {

    public ChangeTransactionPin(String oldPin, String newTxnPIN) {
        super.setRequestType(20);
        super.setTransactionPIN(oldPin);;
        this.newTxnPIN = newTxnPIN;
    }


    public String getNewTxnPIN() {
        return newTxnPIN;
    }

    public String getOldPin() {
        return super.getTransactionPIN();
    }

    public void setNewTxnPIN(String newTxnPIN) {
        this.newTxnPIN = newTxnPIN;
    }

    /**
     * getOldPin and setOldPin both go through the parent's transaction PIN, so this class has no
     * separate old-PIN field.
     */
    public void setOldPin(String oldPin) {
        super.setTransactionPIN(oldPin);
    }

    private String newTxnPIN;

    @Override
    public String toString() {
        return "ChangeTransactionPin{" +
                "newTxnPIN='" + newTxnPIN + '\'' +
                "} " + super.toString();
    }
}
