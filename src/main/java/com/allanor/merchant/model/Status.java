/*
 * Holds a status code, an error code and a message description, with a toString for logging.
 */
package com.allanor.merchant.model;

public class Status implements Model {

	/**
	 * Fixed id for Java serialization. Changing it stops earlier serialized instances from being
	 * read back.
	 */
	private static final long serialVersionUID = 4316637576458252994L;
	
	private String errorCode;
	
	private String messageDescription;
	
	private String statusCode;

	public String getErrorCode() {
		return errorCode;
	}

	public String getMessageDescription() {
		return messageDescription;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setMessageDescription(String messageDescription) {
		this.messageDescription = messageDescription;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public String toString() {
		// Null fields print as null. For example, statusCode 200 with nothing else set gives
		// Status [statusCode=200, errorCode=null, messageDescription=null].
		return new StringBuilder("Status [statusCode=")
				.append(statusCode).append(", errorCode=").append(errorCode)
				.append(", messageDescription=").append(messageDescription).append("]")
				.toString();
	}
}
