/*
 * Adds the payee's mobile number, kept as a String, to the transaction base.
 */
package com.allanor.merchant.model;

public class FundTransfer extends TransactionBaseModel {

	private String payeeMobileNumber;

	public String getPayeeMobileNumber() {
		return payeeMobileNumber;
	}

	public void setPayeeMobileNumber(String payeeMobileNumber) {
		this.payeeMobileNumber = payeeMobileNumber;
	}
}
