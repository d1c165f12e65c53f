package com.allanor.merchant.model;

/**
 * Merchant pay validation/confirmation (types 128, 146, 147): the merchant (agent) code entered
 * and the merchant name the server returns.
 */
public class ValidatePayModel extends TransactionBaseModel {

    private String agentCode;
    private String agentName;

    public String getAgentCode() {
        return agentCode;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }
}
