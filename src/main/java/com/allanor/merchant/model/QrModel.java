package com.allanor.merchant.model;

import java.io.Serializable;

/**
 * Contents of the customer's QR code, written and read as JSON: country ISD code, mobile
 * number and the format version (patch).
 */
public class QrModel implements Serializable {

    private String code;
    private String mobile;
    private String patch;

    public String getCode() {
        return code;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPatch() {
        return patch;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }
}
