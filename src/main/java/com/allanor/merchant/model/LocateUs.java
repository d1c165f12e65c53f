/*
 * Carries the fields of a locate-us search and its result as plain getters and setters with no
 * logic. Int filters read as 0 when unset, while countryId and cityId are boxed and stay null, so
 * an unset filter looks different depending on its type: 0 versus null.
 */
package com.allanor.merchant.model;

import java.util.List;

/**
 * Locate-us request (type 103) and reply: the location type searched for, optional network,
 * country, city, quarter and bank filters, and the addresses found. Also one row of the
 * LocationType reference table (id and name only).
 */
public class LocateUs extends TransactionBaseModel {

    private int locationTypeId;
    private String locationTypeName;
    private int networkTypeId;
    /**
     * Unboxing countryId or cityId into an int, for example by passing it to a method taking int,
     * throws NullPointerException when the filter was never set.
     */
    private Integer countryId;
    private Integer cityId;
    private int quaterId;
    private String bankId;
    private List<String> address;

    public int getLocationTypeId() {
        return locationTypeId;
    }

    public String getLocationTypeName() {
        return locationTypeName;
    }

    public int getNetworkTypeId() {
        return networkTypeId;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public Integer getCityId() {
        return cityId;
    }

    public int getQuaterId() {
        return quaterId;
    }

    public String getBankId() {
        return bankId;
    }

    /**
     * Returns the stored list itself, or null when no addresses were set.
     */
    public List<String> getAddress() {
        return address;
    }

    public void setLocationTypeId(int locationTypeId) {
        this.locationTypeId = locationTypeId;
    }

    public void setLocationTypeName(String locationTypeName) {
        this.locationTypeName = locationTypeName;
    }

    public void setNetworkTypeId(int networkTypeId) {
        this.networkTypeId = networkTypeId;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public void setQuaterId(int quaterId) {
        this.quaterId = quaterId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setAddress(List<String> address) {
        this.address = address;
    }
}
