package com.allanor.merchant.model;

public class BalanceEnquiry extends TransactionBaseModel
{
	/**
	 * Passes 30 to the TransactionBaseModel constructor. The three balances are boxed and stay
	 * null until their setters run.
	 */
	public BalanceEnquiry() {
		super(30);
	}
	
	private Double availableBalance;
	private Double unclearBalance;
	private Double	totalBalance;
	public Double getAvailableBalance() {
		return availableBalance;
	}
	public Double getTotalBalance() {
		return totalBalance;
	}
	public Double getUnclearBalance() {
		return unclearBalance;
	}
	public void setAvailableBalance(Double availableBalance) {
		this.availableBalance = availableBalance;
	}
	public void setTotalBalance(Double totalBalance) {
		this.totalBalance = totalBalance;
	}
	public void setUnclearBalance(Double unclearBalance) {
		this.unclearBalance = unclearBalance;
	}
	/**
	 * Prints this class's fields first and appends the base class text after "} ".
	 */
	@Override
	public String toString() {
		return "BalanceEnquiry{" +
				"availableBalance=" + availableBalance +
				", unclearBalance=" + unclearBalance +
				", totalBalance=" + totalBalance +
				"} " + super.toString();
	}



}
