/*
 * Carries login credentials and the status values returned for a user. The three status fields are
 * primitive ints, so they read 0 when never set, while the String fields read null.
 */
package com.allanor.merchant.model;

public class LoginDataModel extends TransactionBaseModel {

	private String agentCode;
	/**
	 * Primitive int, so the absence of a value cannot be told apart from an explicit 0.
	 */
	private int applicationStatus;
	private int customerStatus;
	private String identificationNumber;
	/**
	 * Kept as the plain String passed to setPassword. This class does no hashing or masking.
	 */
	private String password;
	private int userType;

	public String getAgentCode() {
		return agentCode;
	}

	public int getApplicationStatus() {
		return applicationStatus;
	}

	public int getCustomerStatus() {
		return customerStatus;
	}

	public String getIdentificationNumber() {
		return identificationNumber;
	}

	public String getPassword() {
		return password;
	}

	public int getUserType() {
		return userType;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public void setApplicationStatus(int applicationStatus) {
		this.applicationStatus = applicationStatus;
	}

	public void setCustomerStatus(int customerStatus) {
		this.customerStatus = customerStatus;
	}

	public void setIdentificationNumber(String identificationNumber) {
		this.identificationNumber = identificationNumber;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
