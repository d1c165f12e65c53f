/*
 * Builds a PIN change request. The constructor sets request type 15, puts the old PIN in the
 * parent's activation PIN slot and keeps the new PIN here.
 */
package com.allanor.merchant.model;

public class ChangePIN extends TransactionBaseModel {

    public ChangePIN(String oldPin, String newPin) {
        setRequestType(15);
        super.setActivationPIN(oldPin);;
        this.newPIN = newPin;
    }

    public String getNewPIN() {
        return newPIN;
    }

    /**
     * Reads the old PIN back from the parent's activation PIN, where the constructor placed it.
     */
    public String getOldPin() {
        return super.getActivationPIN();
    }

    public String getPlainNewPIN() {
        return plainNewPIN;
    }

    public void setNewPIN(String newPIN) {
        this.newPIN = newPIN;
    }



    public void setPlainNewPIN(String plainNewPIN) {
        this.plainNewPIN = plainNewPIN;
    }

    /**
     * The constructor does not set this field, so unlike newPIN it stays null until setPlainNewPIN
     * is called.
     */
    private String plainNewPIN;

    private String newPIN;

    public String getNewTxnPIN() {
        return newTxnPIN;
    }

    public void setNewTxnPIN(String newTxnPIN) {
        this.newTxnPIN = newTxnPIN;
    }

    private String newTxnPIN;

    @Override
    public String toString() {
        return "ChangePIN{" +
                super.toString() +
                "oldPin='" +  super.getActivationPIN() + '\'' +
                ", newPIN='" + newPIN + '\'' +
                ", newTxnPIN='" + newTxnPIN + '\'' +
                '}';
    }
}
