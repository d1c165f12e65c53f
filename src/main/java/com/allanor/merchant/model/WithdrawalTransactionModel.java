/*
 * Carries a withdrawal on top of the TransactionBaseModel fields: an agent code, an image URL, a
 * name and a list of per-transaction entries of the inner ReversalModel type. Every accessor reads
 * or writes one field with no checks, so null and empty values pass through unchanged. The list
 * setter stores the caller's list reference and the getter returns that same reference, so later
 * changes to the list through either side are seen by both.
 */
package com.allanor.merchant.model;

import java.util.List;

public class WithdrawalTransactionModel extends TransactionBaseModel {
	private String agentCode;
	private String imgUrl;
	private String name;
	/**
	 * Stays null until setWithdrawTransactions is called, so callers that iterate
	 * getWithdrawTransactions must handle null.
	 */
	private List<ReversalModel> withdrawTransactions;
	
	public String getAgentCode() {
		return this.agentCode;
	}
	public String getImgUrl() {
		return this.imgUrl;
	}
	public String getName() {
		return this.name;
	}
	public List<ReversalModel> getWithdrawTransactions() {
		return this.withdrawTransactions;
	}
	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setWithdrawTransactions(List<ReversalModel> withdrawTransactions) {
		this.withdrawTransactions = withdrawTransactions;
	}
	
	/**
	 * Non-static inner class, so each entry can only be created through an existing
	 * WithdrawalTransactionModel instance, as in outer.new ReversalModel(), and it holds a
	 * reference to that instance.
	 */
	public class ReversalModel extends TransactionBaseModel {
		
		private String agentAccount;
	    private String agentName;
	    
	    private String appId;
	    
	    private String channelType;
	    
	    private String custAccount;
	    
	    private String description;

		/**
		 * The fee is kept as text, so any arithmetic on it needs parsing first.
		 */
		private  String fee;
	   
		private  String referenceId;
	    
	    /**
	     * A primitive int, so it reads 0 until set, where the String fields read null.
	     */
	    private int  referenceType;
	    
	    /**
	     * Starts true, so a new entry counts as one to reverse unless setToReverse(false) is
	     * called.
	     */
	    private boolean toReverse = true;
	    
	    /**
	     * Boxed Long, so it is null until set, and unboxing a null getTransactionDate result into
	     * a long throws NullPointerException.
	     */
	    private  Long transactionDate;
	    
	    private String transactionId;
	    
	    private String transactionTypeRef;
	    
		public String getAgentAccount() {
			return this.agentAccount;
		}
		public String getAgentName() {
			return this.agentName;

		}
		public String getAppId() {
			return this.appId;
		}
		public String getChannelType() {
			return this.channelType;

		}
		public String getCustAccount() {
			return this.custAccount;

		}
		public String getDescription() {
			return this.description;
		}
		public String getFee() {
			return this.fee;
		}
		public String getReferenceId() {
			return referenceId;
		}
		public int getReferenceType() {
			return this.referenceType;
		}
		public Long getTransactionDate() {
			return this.transactionDate;
		}
		public String getTransactionId() {
			return this.transactionId;
		}
		public String getTransactionTypeRef() {
			return this.transactionTypeRef;
		}
		public boolean isToReverse() {
			return this.toReverse;
		}
		public void setAgentAccount(String agentAccount) {
			this.agentAccount = agentAccount;
		}
		public void setAgentName(String agentName) {
			this.agentName = agentName;
		}
		public void setAppId(String appId) {
			this.appId = appId;
		}
		public void setChannelType(String channelType) {
			this.channelType = channelType;
		}
		public void setCustAccount(String custAccount) {
			this.custAccount = custAccount;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public void setFee(String fee) {
			this.fee = fee;
		}
		public void setReferenceId(String referenceId) {
			this.referenceId = referenceId;
		}
		public void setReferenceType(int referenceType) {
			this.referenceType = referenceType;
		}
		public void setToReverse(boolean toReverse) {
			this.toReverse = toReverse;
		}
		public void setTransactionDate(Long transactionDate) {
			this.transactionDate = transactionDate;
		}
		public void setTransactionId(String transactionId) {
			this.transactionId = transactionId;
		}
		public void setTransactionTypeRef(String transactionTypeRef) {
			this.transactionTypeRef = transactionTypeRef;
		}
	    
	}
}
