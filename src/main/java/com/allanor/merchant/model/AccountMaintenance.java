/*
 * Holds one bank account's alias, number, bank code and branch code as plain strings on top of the
 * transaction fields inherited from TransactionBaseModel. Each field starts null and changes only
 * through its setter, with no checks on length or format.
 */
package com.allanor.merchant.model;

public class AccountMaintenance extends TransactionBaseModel {

    private String bankAccountAlias;
    private String bankAccountNumber;
    private String bankCode;
    private String branchCode;

    public String getBankAccountAlias() {
        return bankAccountAlias;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBankAccountAlias(String bankAccountAlias) {
        this.bankAccountAlias = bankAccountAlias;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }
}
