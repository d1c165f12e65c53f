/*
 * Adds a payee mobile number, a PIN generation mode code and a PIN string to the shared
 * transaction fields. The same three fields also appear on ReceiveCashModel.ReceivedCash.
 */
package com.allanor.merchant.model;

public class SMSCash extends TransactionBaseModel {

    private String payeeMobileNumber;
    /**
     * Integer, so it is null when unset rather than 0.
     */
    private Integer pinGenerationMode;
    private String smsCashPIN;

    public String getPayeeMobileNumber() {
        return payeeMobileNumber;
    }

    public Integer getPinGenerationMode() {
        return pinGenerationMode;
    }

    public String getSmsCashPIN() {
        return smsCashPIN;
    }

    public void setPayeeMobileNumber(String payeeMobileNumber) {
        this.payeeMobileNumber = payeeMobileNumber;
    }

    public void setPinGenerationMode(Integer pinGenerationMode) {
        this.pinGenerationMode = pinGenerationMode;
    }

    public void setSmsCashPIN(String smsCashPIN) {
        this.smsCashPIN = smsCashPIN;
    }
}
