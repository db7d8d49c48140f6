/*
 * One selectable country: display name, dialing area code, short code and the index letter used to
 * group the list.
 */
package com.gartelio.merchant.activity;

import java.io.Serializable;

/**
 * Serializable so that an instance can be put into an Intent extra and returned to the calling
 * screen.
 */
public class CountryEntity implements Serializable {
    private String addressName;
    private String areaCode;
    private String sortLetters;
    private String codeShort;

    public CountryEntity() {

    }

    /**
     * Leaves codeShort and sortLetters null.
     */
    public CountryEntity(String countryNameEN, String countryCode) {
        this.addressName = countryNameEN;
        this.areaCode = countryCode;
    }


    /**
     * Leaves sortLetters null; CountryCodeActivity sets it on a copy in sortEntities.
     */
    public CountryEntity(String countryName, String countryCode, String countryShort) {
        this.addressName = countryName;
        this.areaCode = countryCode;
        this.codeShort = countryShort;
    }

    public void setCodeShort(String codeShort) {
        this.codeShort = codeShort;
    }

    public String getCodeShort() {
        return codeShort;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public String toString() {
        // The text includes addressName, areaCode and sortLetters, but not codeShort.
        return "CountryEntity{" +
                "addressName='" + addressName + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }
}
