/*
 * Carries a list of Recipient entries, each a customer name and mobile number, on top of the
 * shared transaction fields.
 */
package com.allanor.merchant.model;

import java.util.List;

public class RecentRecipientModel extends  TransactionBaseModel {


    /**
     * Public and never initialized, so it is null until it is set, either through the setter or by
     * direct assignment. Readers must check for null.
     */
    public List<Recipient> recentReciepentList;

    public List<Recipient> getRecentReciepentList() {
        return recentReciepentList;
    }

    public void setRecentReciepentList(List<Recipient> recentReciepentList) {
        this.recentReciepentList = recentReciepentList;
    }

    public class Recipient{
        private String customerName;

        public String getCustomerName() {
            return customerName;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        private String mobileNumber;
    }

}
