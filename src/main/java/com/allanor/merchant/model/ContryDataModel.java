/*
 * Holds the location and identity-document reference data sent in a country response, as lists
 * nested inside the enclosing model. Countries carry cities, cities carry quarters, and the KYC
 * type list sits beside the country list at the top level. All four row classes are non-static
 * inner classes, so each instance needs an enclosing ContryDataModel, for example built as
 * model.new CountryList().
 */
package com.allanor.merchant.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ContryDataModel extends TransactionBaseModel {

	/**
	 * Both top-level lists start empty rather than null, so a freshly built model can be iterated
	 * at once. The setters can replace them with null.
	 */
	private ArrayList<KycTypeList> kycTypeList = new ArrayList<KycTypeList>();
	private ArrayList<CountryList> countryList = new ArrayList<CountryList>();

	public ArrayList<CountryList> getCountryList() {
		return countryList;
	}

	public ArrayList<KycTypeList> getKycTypeList() {
		return kycTypeList;
	}

	public void setCountryList(ArrayList<CountryList> countryList) {
		this.countryList = countryList;
	}

	public void setKycTypeList(ArrayList<KycTypeList> kycTypeList) {
		this.kycTypeList = kycTypeList;
	}

	/**
	 * One city row within a country. Its quarters are the third level, reached as country, then
	 * city, then quarter.
	 */
	public class CityList {
		private Integer cityId;
		private String cityName;
		/**
		 * Starts null, unlike the top-level lists, so callers must check for null before iterating
		 * a city that never had quarters set.
		 */
		private ArrayList<QuarterList> quarterList = null;

		public Integer getCityId() {
			return cityId;
		}

		public String getCityName() {
			return cityName;
		}

		public ArrayList<QuarterList> getQuarterList() {
			return quarterList;
		}

		public void setCityId(Integer cityId) {
			this.cityId = cityId;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public void setQuarterList(ArrayList<QuarterList> quarterList) {
			this.quarterList = quarterList;
		}
	}

	/**
	 * One country row with its codes and phone settings. mobileNumberLength is stored as given and
	 * is not checked against any number here.
	 */
	public class CountryList {
		private String countryCodeAlpha2;
		private String countryCodeAlpha3;
		private Integer countryCodeNumeric;
		private Integer countryId;
		private Integer isdCode;
		private Integer mobileNumberLength;
		/**
		 * Null until setCityList runs, so a country without cities has a null list, not an empty
		 * one.
		 */
		private ArrayList<CityList> cityList = null;

		public ArrayList<CityList> getCityList() {
			return cityList;
		}

		public String getCountryCodeAlpha2() {
			return countryCodeAlpha2;
		}

		public String getCountryCodeAlpha3() {
			return countryCodeAlpha3;
		}

		public Integer getCountryCodeNumeric() {
			return countryCodeNumeric;
		}

		public Integer getCountryId() {
			return countryId;
		}

		public Integer getIsdCode() {
			return isdCode;
		}

		public Integer getMobileNumberLength() {
			return mobileNumberLength;
		}

		public void setCityList(ArrayList<CityList> cityList) {
			this.cityList = cityList;
		}

		public void setCountryCodeAlpha2(String countryCodeAlpha2) {
			this.countryCodeAlpha2 = countryCodeAlpha2;
		}

		public void setCountryCodeAlpha3(String countryCodeAlpha3) {
			this.countryCodeAlpha3 = countryCodeAlpha3;
		}

		public void setCountryCodeNumeric(Integer countryCodeNumeric) {
			this.countryCodeNumeric = countryCodeNumeric;
		}

		public void setCountryId(Integer countryId) {
			this.countryId = countryId;
		}

		public void setIsdCode(Integer isdCode) {
			this.isdCode = isdCode;
		}

		public void setMobileNumberLength(Integer mobileNumberLength) {
			this.mobileNumberLength = mobileNumberLength;
		}
	}

	/**
	 * The only row type here declared Serializable. Its ID and name pair identifies a KYC document
	 * type.
	 */
	public class KycTypeList implements Serializable {
		private Integer kycTypeId;
		private String kycTypeName;

		public Integer getKycTypeId() {
			return kycTypeId;
		}

		public String getKycTypeName() {
			return kycTypeName;
		}

		public void setKycTypeId(Integer kycTypeId) {
			this.kycTypeId = kycTypeId;
		}

		public void setKycTypeName(String kycTypeName) {
			this.kycTypeName = kycTypeName;
		}
	}

	/**
	 * A leaf row holding only an ID and a name, with no further nesting below it.
	 */
	public class QuarterList {
		private Integer quarterId;
		private String quarterName;

		public Integer getQuarterId() {
			return quarterId;
		}

		public String getQuarterName() {
			return quarterName;
		}

		public void setQuarterId(Integer quarterId) {
			this.quarterId = quarterId;
		}

		public void setQuarterName(String quarterName) {
			this.quarterName = quarterName;
		}
	}
}
