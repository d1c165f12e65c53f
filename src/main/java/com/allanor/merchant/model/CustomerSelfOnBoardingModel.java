/*
 * Carries the fields a customer submits during self-onboarding. Each field is pinned to an
 * explicit JSON key through Gson's @SerializedName. Every value, including IDs and date of birth,
 * is a String here, so any conversion to numbers happens outside this class.
 */
package com.allanor.merchant.model;

import com.google.gson.annotations.SerializedName;

public class CustomerSelfOnBoardingModel extends TransactionBaseModel {

	@SerializedName("cityId")
	private String cityId;
	@SerializedName("dob")
	private String dob;
	@SerializedName("firstName")
	private String firstName;
	@SerializedName("idProof")
	private String idProof;
	/** The profile photo (Base64), the name the other registration models send it under. */
	@SerializedName("customerPhoto")
	private String customerPhoto;
	/**
	 * Sent as text even though the KYC type list elsewhere uses Integer IDs.
	 */
	@SerializedName("kycTypeId")
	private String kycTypeId;
	@SerializedName("lastName")
	private String lastName;
	@SerializedName("middleName")
	private String middleName;
	/**
	 * The wire key keeps the spelling "qaurterId", so the receiving side must use that exact key.
	 */
	@SerializedName("qaurterId")
	private String qaurterId;

	public String getCityId() {
		return cityId;
	}

	public String getDob() {
		return dob;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getIdProof() {
		return idProof;
	}

	public String getKycTypeId() {
		return kycTypeId;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getQaurterId() {
		return qaurterId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setIdProof(String idProof) {
		this.idProof = idProof;
	}

	/**
	 * customerPhoto has a setter but no getter in this class. Gson reads fields directly, so the
	 * value still reaches the serialized JSON.
	 */
	public void setCustomerPhoto(String customerPhoto) {
		this.customerPhoto = customerPhoto;
	}

	public void setKycTypeId(String kycTypeId) {
		this.kycTypeId = kycTypeId;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setQaurterId(String qaurterId) {
		this.qaurterId = qaurterId;
	}
}
