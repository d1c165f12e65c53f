/*
 * Holds one card's number, alias, confirmation code, expiry date and CVV on top of the
 * TransactionBaseModel fields, without validation. Each field is null until it is set.
 */
package com.allanor.merchant.model;

public class CardMaintenance extends TransactionBaseModel {

    private String cardNumber;
    private String cardAlias;
    private String confirmationCode;
    private String expiryDate;
    /**
     * Stored as an Integer, so a code with leading zeros such as 012 is held as 12.
     */
    private Integer cvv;

    public String getCardAlias() {
        return cardAlias;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public Integer getCvv() {
        return cvv;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setCardAlias(String cardAlias) {
        this.cardAlias = cardAlias;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setConfirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }

    public void setCvv(Integer cvv) {
        this.cvv = cvv;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
