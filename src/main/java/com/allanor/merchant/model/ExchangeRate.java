/*
 * Holds a buying and a selling rate for one currency ID. Both rates are boxed, so they read as
 * null when unset.
 */
package com.allanor.merchant.model;

public class ExchangeRate extends TransactionBaseModel {

	private Double buyingRate;
	private Integer currencyId;
	private Double sellingRate;

	public Double getBuyingRate() {
		return buyingRate;
	}

	public Integer getCurrencyId() {
		return currencyId;
	}

	public Double getSellingRate() {
		return sellingRate;
	}

	public void setBuyingRate(Double buyingRate) {
		this.buyingRate = buyingRate;
	}

	public void setCurrencyId(Integer currencyId) {
		this.currencyId = currencyId;
	}

	public void setSellingRate(Double sellingRate) {
		this.sellingRate = sellingRate;
	}

}
