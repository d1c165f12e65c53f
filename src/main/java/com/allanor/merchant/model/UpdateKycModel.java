/*
 * Adds four String fields (address proof, customer photo, ID proof and signature photo) to the
 * shared transaction fields. Each is null until set and passes through its accessors unchanged.
 */
package com.allanor.merchant.model;

public class UpdateKycModel extends TransactionBaseModel {

    private String addressProof;
    private String customerPhoto;
    private String idProof;
    private String signaturePhoto;

    public String getAddressProof() {
        return addressProof;
    }

    public String getCustomerPhoto() {
        return customerPhoto;
    }

    public String getIdProof() {
        return idProof;
    }

    public String getSignaturePhoto() {
        return signaturePhoto;
    }

    public void setAddressProof(String addressProof) {
        this.addressProof = addressProof;
    }

    public void setCustomerPhoto(String customerPhoto) {
        this.customerPhoto = customerPhoto;
    }

    public void setIdProof(String idProof) {
        this.idProof = idProof;
    }

    public void setSignaturePhoto(String signaturePhoto) {
        this.signaturePhoto = signaturePhoto;
    }
}
