/*
 * Pairs report query fields (a from date, a to date, a page number and a head code) with the list
 * of Transaction rows returned for them. Both the wrapper and each row extend
 * TransactionBaseModel, so each row also carries the shared account and amount fields. The query
 * fields are primitives that read 0 until set, while the row fields are wrappers that stay null.
 */
package com.allanor.merchant.model;

import java.util.ArrayList;
import java.util.List;

public class ReportsModel extends TransactionBaseModel {

    /**
     * Primitive long, so an unset date reads as 0 rather than null. Callers cannot tell an unset
     * bound from an explicit 0.
     */
    private long fromDate;

    private int headCode;

    private long pageNo;

    private long toDate;

    /**
     * Starts as an empty ArrayList, so the getter gives an empty list when no rows were set. The
     * setter keeps the caller's list, not a copy.
     */
    private List<Transaction> transactions = new ArrayList<>();

    public long getFromDate() {
        return fromDate;
    }

    public int getHeadCode() {
        return headCode;
    }

    public long getPageNo() {
        return pageNo;
    }

    public long getToDate() {
        return toDate;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public void setFromDate(long fromDate) {
        this.fromDate = fromDate;
    }

    public void setHeadCode(int headCode) {
        this.headCode = headCode;
    }

    public void setPageNo(long pageNo) {
        this.pageNo = pageNo;
    }

    public void setToDate(long toDate) {
        this.toDate = toDate;
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }

    /**
     * Non-static inner class that extends TransactionBaseModel. Building one with new needs an
     * enclosing ReportsModel, as in reports.new Transaction().
     */
    public class Transaction extends TransactionBaseModel {

        private String debitCredit;
        private String name;
        private String requestChannel;
        private String transactionLabels;
        private Integer transactionStatus;
        private Long txnDate;
        private String txnId;
        private Integer txnType;

        public String getDebitCredit() {
            return debitCredit;
        }

        public String getName() {
            return name;
        }

        public String getRequestChannel() {
            return requestChannel;
        }

        public String getTransactionLabels() {
            return transactionLabels;
        }

        public Integer getTransactionStatus() {
            return transactionStatus;
        }

        public Long getTxnDate() {
            return txnDate;
        }

        public String getTxnId() {
            return txnId;
        }

        public Integer getTxnType() {
            return txnType;
        }

        public void setDebitCredit(String debitCredit) {
            this.debitCredit = debitCredit;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRequestChannel(String requestChannel) {
            this.requestChannel = requestChannel;
        }

        public void setTransactionLabels(String transactionLabels) {
            this.transactionLabels = transactionLabels;
        }

        public void setTransactionStatus(Integer transactionStatus) {
            this.transactionStatus = transactionStatus;
        }

        public void setTxnDate(Long txnDate) {
            this.txnDate = txnDate;
        }

        public void setTxnId(String txnId) {
            this.txnId = txnId;
        }

        public void setTxnType(Integer txnType) {
            this.txnType = txnType;
        }
    }

}
