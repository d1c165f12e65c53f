package com.allanor.merchant.model;

import java.io.Serializable;
import java.util.List;

/**
 * Last-receipt request and reply (type 86): the kind of transaction whose receipt is wanted
 * (its transaction type id) and the receipts found, each holding the JSON of its transaction
 * model.
 */
public class LastTxnReceipt extends TransactionBaseModel {

    private int typeOfTxnReceipt;
    private List<TransactionRecipt> listOfLastTxnRecipt;

    public int getTypeOfTxnReceipt() {
        return typeOfTxnReceipt;
    }

    public List<TransactionRecipt> getListOfLastTxnRecipt() {
        return listOfLastTxnRecipt;
    }

    public void setTypeOfTxnReceipt(int typeOfTxnReceipt) {
        this.typeOfTxnReceipt = typeOfTxnReceipt;
    }

    public void setListOfLastTxnRecipt(List<TransactionRecipt> listOfLastTxnRecipt) {
        this.listOfLastTxnRecipt = listOfLastTxnRecipt;
    }

    public class TransactionRecipt implements Serializable {
        private String txnResponse;

        public String getTxnResponse() {
            return txnResponse;
        }

        public void setTxnResponse(String txnResponse) {
            this.txnResponse = txnResponse;
        }
    }
}
