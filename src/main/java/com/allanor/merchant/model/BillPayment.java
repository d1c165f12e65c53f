/*
 * Gathers the details of one bill payment: amount, customer and consumer, biller identity, due and
 * extension dates, payment type, and a lookup of biller types with the selected type id. The
 * fields are plain storage with no checks. Beyond these values and a combined toString, the class
 * adds nothing to the TransactionBaseModel it extends.
 */
package com.allanor.merchant.model;

import java.util.LinkedHashMap;

public class BillPayment extends TransactionBaseModel {

    private Double billAmount;
    private String customerId;
    private String consumerName;
    private String billerId;
    private String billerName;
    /**
     * Both dates are kept as Long numbers; this class does not fix their unit or format.
     */
    private Long paymentDueDate;
    private Long paymentExtensionDate;
    private Integer paymentType;
    /**
     * A LinkedHashMap keeps entries in insertion order, so iterating it lists the biller types in
     * the order they were added.
     */
    private LinkedHashMap<Integer,String> billerTypes;
    /**
     * A primitive int, so unlike the wrapper fields it reads 0 rather than null when never set.
     */
    private int billerTypeId;

    public Double getBillAmount() {
        return billAmount;
    }

    public String getBillerId() {
        return billerId;
    }

    public String getBillerName() {
        return billerName;
    }

    public int getBillerTypeId() {
        return billerTypeId;
    }

    public LinkedHashMap<Integer, String> getBillerTypes() {
        return billerTypes;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public Long getPaymentDueDate() {
        return paymentDueDate;
    }

    public Long getPaymentExtensionDate() {
        return paymentExtensionDate;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setBillAmount(Double billAmount) {
        this.billAmount = billAmount;
    }

    public void setBillerId(String billerId) {
        this.billerId = billerId;
    }

    public void setBillerName(String billerName) {
        this.billerName = billerName;
    }

    public void setBillerTypeId(int billerTypeId) {
        this.billerTypeId = billerTypeId;
    }

    /**
     * Keeps the caller's map object itself, so later changes made to that map show up here.
     */
    public void setBillerTypes(LinkedHashMap<Integer, String> billerTypes) {
        this.billerTypes = billerTypes;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setPaymentDueDate(Long paymentDueDate) {
        this.paymentDueDate = paymentDueDate;
    }

    public void setPaymentExtensionDate(Long paymentExtensionDate) {
        this.paymentExtensionDate = paymentExtensionDate;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    @Override
    public String toString() {
        // Places the parent's text straight after the opening brace with no separator before
        // billAmount. The map prints through its own toString, for example {1=Water, 2=Power}.
        return "BillPayment{" +
                super.toString() +
                "billAmount=" + billAmount +
                ", customerId='" + customerId + '\'' +
                ", consumerName='" + consumerName + '\'' +
                ", billerId='" + billerId + '\'' +
                ", billerName='" + billerName + '\'' +
                ", paymentDueDate=" + paymentDueDate +
                ", paymentExtensionDate=" + paymentExtensionDate +
                ", paymentType=" + paymentType +
                ", billerTypes=" + billerTypes +
                ", billerTypeId=" + billerTypeId +
                '}';
    }
}
