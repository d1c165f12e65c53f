/*
 * Holds a balance and a list of TransactionDTO entries on top of the inherited
 * TransactionBaseModel fields. The list getter and setter pass the same reference through, so
 * anyone holding it sees later changes.
 */
package com.allanor.merchant.model;

import java.util.ArrayList;

public class MiniStatement extends TransactionBaseModel {

    private Double currentBalance;

    public Double getCurrentBalance() {
        return currentBalance;
    }

    public ArrayList<TransactionDTO> getListOfTxn() {
        return listOfTxn;
    }

    public void setCurrentBalance(Double currentBalance) {
        this.currentBalance = currentBalance;
    }

    public void setListOfTxn(ArrayList<TransactionDTO> listOfTxn) {
        this.listOfTxn = listOfTxn;
    }

    /**
     * Starts as an empty list, so getListOfTxn returns non-null unless setListOfTxn was given
     * null; the initializer runs at construction even though it sits below the methods.
     */
    private ArrayList<TransactionDTO> listOfTxn = new ArrayList<>();


    @Override
    public String toString() {
        // Prints each entry through TransactionDTO.toString, then the superclass text;
        // currentBalance is left out.
        return "MiniStatement{" +
                "listOfTxn=" + listOfTxn +
                "} " + super.toString();
    }


    /**
     * This is a non-static inner class, so creating one needs an enclosing MiniStatement, as in
     * statement.new TransactionDTO().
     */
    public class TransactionDTO {
        private Double amount;
        private Long transDate;
        private String transDesc;
        private String transType;

        public Double getAmount()
        {
            return amount;
        }

        public Long getTransDate()
        {
            return transDate;
        }

        public String getTransDesc()
        {
            return transDesc;
        }

        public String getTransType()
        {
            return transType;
        }

        public void setAmount(Double amount)
        {
            this.amount = amount;
        }

        public void setTransDate(Long transDate)
        {
            this.transDate = transDate;
        }

        public void setTransDesc(String transDesc)
        {
            this.transDesc = transDesc;
        }

        public void setTransType(String transType)
        {
            this.transType = transType;
        }




        @Override
        public String toString() {
            return "TransactionDTO{" +
                    "amount=" + amount +
                    ", transDate=" + transDate +
                    ", transDesc='" + transDesc + '\'' +
                    ", transType='" + transType + '\'' +
                    '}';
        }
    }

}
