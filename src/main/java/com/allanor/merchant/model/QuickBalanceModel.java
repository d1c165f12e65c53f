/*
 * Adds commission, current balance, organization name, sspBalance and usdBalance to the shared
 * transaction fields, and stores all of them as Strings.
 */
package com.allanor.merchant.model;

public class QuickBalanceModel extends TransactionBaseModel {


    /**
     * These amounts are Strings, not numbers, so they keep whatever text form they were set with.
     * They are separate from the inherited Double accountBalance.
     */
    private String commission;
    private String currentBalance;
    private String organizationName;
    private String sspBalance;
    private String usdBalance;

    public String getCommission() {
        return commission;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getSspBalance() {
        return sspBalance;
    }

    public String getUsdBalance() {
        return usdBalance;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setSspBalance(String sspBalance) {
        this.sspBalance = sspBalance;
    }

    public void setUsdBalance(String usdBalance) {
        this.usdBalance = usdBalance;
    }
}
