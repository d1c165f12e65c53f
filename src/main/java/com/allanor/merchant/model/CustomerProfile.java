/*
 * Holds one customer's personal, address, bank and security-question details in a transaction
 * model. generateFullCheckSum can then seal these details with a newly drawn master key. Every
 * field is a boxed or reference type, so unset values stay null and not zero.
 */
package com.allanor.merchant.model;

import app.security.token.CheckSumGenerator;
import app.util.format.AmountFormatter;

public class CustomerProfile extends TransactionBaseModel{

	private String address;
	private String addressProof;
	private String answer;
	private Integer bankId;
	private Integer cbsBranchCode;
	private Integer cityId;
	private Integer countryId;
	private String customerPhoto;
	/**
	 * Epoch-style Long, not a date object. Nothing here validates its range.
	 */
	private Long dob;
	private String firstName;
	private String gender;
	private String idProof;
	private Integer languageCode;
	private String lastName;
	private String middleName;
	private Integer profileId;
	/**
	 * A Long, whereas the other location IDs in this class are Integer. The self-onboarding model
	 * carries the same value as a String under the same spelling.
	 */
	private Long qaurterId;
	private Integer questionId;
	private String signature;
	private String title;




	public String getAddress() {
		return address;
	}

	public String getAddressProof() {
		return addressProof;
	}

	public String getAnswer() {
		return answer;
	}

	public Integer getBankId() {
		return bankId;
	}

	public Integer getCbsBranchCode() {
		return cbsBranchCode;
	}

	public Integer getCityId() {
		return cityId;
	}

	public Integer getCountryId() {
		return countryId;
	}

	public String getCustomerPhoto() {
		return customerPhoto;
	}

	public Long getDob() {
		return dob;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGender() {
		return gender;
	}

	public String getIdProof() {
		return idProof;
	}

	public Integer getLanguageCode() {
		return languageCode;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public Integer getProfileId() {
		return profileId;
	}

	public Long getQaurterId() {
		return qaurterId;
	}

	public Integer getQuestionId() {
		return questionId;
	}

	public String getSignature() {
		return signature;
	}

	public String getTitle() {
		return title;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressProof(String addressProof) {
		this.addressProof = addressProof;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setBankId(Integer bankId) {
		this.bankId = bankId;
	}

	public void setCbsBranchCode(Integer cbsBranchCode) {
		this.cbsBranchCode = cbsBranchCode;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public void setCountryId(Integer countryId) {
		this.countryId = countryId;
	}

	public void setCustomerPhoto(String customerPhoto) {
		this.customerPhoto = customerPhoto;
	}

	public void setDob(Long dob) {
		this.dob = dob;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIdProof(String idProof) {
		this.idProof = idProof;
	}

	public void setLanguageCode(Integer languageCode) {
		this.languageCode = languageCode;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setProfileId(Integer profileId) {
		this.profileId = profileId;
	}

	public void setQaurterId(Long qaurterId) {
		this.qaurterId = qaurterId;
	}

	public void setQuestionId(Integer questionId) {
		this.questionId = questionId;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sets a fresh masterKey and the checksum of all of this profile's fields under it.
	 */
	public void generateFullCheckSum() {
		// Clears the previous checksum before hashing. Otherwise the old value would still be on
		// this object when generateCode reads it.
		setCheckSumString(null);
		// Draws the key before the checksum, because generateCode on the next line reads it back
		// through getMasterKey(). Each call replaces the earlier key, so a checksum from an
		// earlier call no longer matches.
		setMasterKey(AmountFormatter.randomLetters());
		// Hashes the whole object under the new key. Changing any field after this call leaves the
		// stored checksum out of step until the method runs again.
		setCheckSumString(CheckSumGenerator.shared.generateCode(getMasterKey(), this));
	}
}
