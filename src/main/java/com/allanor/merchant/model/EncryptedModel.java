/*
 * An abstract base model carrying the agent, terminal and unique identifiers as strings, both
 * through getters and setters and through public fields.
 */
package com.allanor.merchant.model;

public abstract class EncryptedModel implements Model{


	private static final long serialVersionUID = 7420882710497322182L;
	/**
	 * These three fields are public, so code can assign them directly and bypass the setters.
	 */
	public String agentId;
	public String terminalId;
	public String uniqueId;

	
	public String getAgentId() {
		return agentId;
	}
	public String getTerminalId() {
		return terminalId;
	}
	public String getUniqueId() {
		return uniqueId;
	}
	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	
}
