package com.allanor.merchant.model;

/**
 * Forgot-PIN request and reply (type 130): the new PIN and the OTP, both encrypted by the caller;
 * the mobile number comes from TransactionBaseModel.
 */
public class ForgotPinModel extends TransactionBaseModel {

    private String newPin;
    private String otp;

    public String getNewPin() {
        return newPin;
    }

    public String getOtp() {
        return otp;
    }

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
