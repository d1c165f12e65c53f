/*
 * Holds the PIN for an activation request; both constructors pass the fixed value 10 to the
 * BaseModel constructor.
 */
package com.allanor.merchant.model;

public class Activation extends BaseModel {

    //""""""""""""""""""""""""""""""""""""
    // Constructors
    //""""""""""""""""""""""""""""""""""""
    public Activation() {
        super(10);
    }
    /**
     * Only this constructor calls setServerPKWrapKeyRequired(true); the no-arg one leaves that
     * flag as BaseModel sets it.
     */
    public Activation(String activationPin) {
        super(10);
        this.activationPin = activationPin;
        this.setServerPKWrapKeyRequired(true);
    }

    private String activationPin;

    public String getActivationPin() {
        return activationPin;
    }




    public void setActivationPin(String activationPin) {
        this.activationPin = activationPin;
    }
}
