/*
 * Holds an SMS cash withdrawal on top of TransactionBaseModel: a boxed id that can be null, a PIN
 * string and the withdrawee name, each read and written by a plain accessor with no checks.
 */
package com.allanor.merchant.model;

public class WitthdrawSmsCashModel extends TransactionBaseModel{
	private Long smsCashId;
	private String smsCashPIN;
	private String withdraweName;
	public Long getSmsCashId() {
		return this.smsCashId;
	}
	public String getSmsCashPIN() {
		return smsCashPIN;
	}
	public String getWithdraweName() {
		return this.withdraweName;
	}
	public void setSmsCashId(Long smsCashId) {
		this.smsCashId = smsCashId;
	}
	public void setSmsCashPIN(String smsCashPIN) {
		this.smsCashPIN = smsCashPIN;
	}
	public void setWithdraweName(String withdraweName) {
		this.withdraweName = withdraweName;
	}
}
