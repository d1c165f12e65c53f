/*
 * Carries one conversion between a base currency and a counter currency, identified by numeric
 * IDs, along with a rate and a demonination value. The class does no arithmetic and only stores
 * what is set.
 */
package com.allanor.merchant.model;

public class CurrencyConverter extends TransactionBaseModel {

    private Integer baseCurrencyId;
    /**
     * Boxed Double, so an unset rate reads as null. Unboxing it in arithmetic would then throw
     * NullPointerException.
     */
    private Double conversionRate;
    private Integer counterCurrencyId;
    private Double demonination;

    public Integer getBaseCurrencyId() {
        return baseCurrencyId;
    }

    public Double getConversionRate() {
        return conversionRate;
    }

    public Integer getCounterCurrencyId() {
        return counterCurrencyId;
    }

    public Double getDemonination() {
        return demonination;
    }

    public void setBaseCurrencyId(Integer baseCurrencyId) {
        this.baseCurrencyId = baseCurrencyId;
    }

    public void setConversionRate(Double conversionRate) {
        this.conversionRate = conversionRate;
    }

    public void setCounterCurrencyId(Integer counterCurrencyId) {
        this.counterCurrencyId = counterCurrencyId;
    }

    public void setDemonination(Double demonination) {
        this.demonination = demonination;
    }
}
