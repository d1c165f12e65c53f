package com.allanor.merchant.model;

/**
 * One saved-registration document sent to rest/service/uploadCustomerDocument: the image data
 * (base64) and its field name; mobile number, application id and checksum come from the base
 * classes.
 */
public class UploadProfileModel extends TransactionBaseModel {

    private String data;
    private String dataName;

    public String getData() {
        return data;
    }

    public String getDataName() {
        return dataName;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }
}
