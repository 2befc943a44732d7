/*
 * Plain mutable holder of a billing address plus the cardholder's name. The address parts are set
 * one at a time through setters, but the two name fields can only be given through the
 * two-argument constructor. No field is checked or formatted, and any field never set reads back
 * as null.
 */
package com.samsung.android.spaycf.appinterface;

/**
 * Billing address of a card being enrolled, as the issuer needs it.
 */
public class BillingInfo {
    private String street1;
    private String street2;
    private String street3;
    private String city;
    private String state;
    private String zip;
    private String country;
    private String firstName;
    private String lastName;

    /**
     * Leaves every field null, both names included; the names have no setters, so they stay null
     * for the life of this instance.
     */
    public BillingInfo() {
    }

    /**
     * This is the only way to fill the name fields, and the address fields still start as null
     * here.
     */
    public BillingInfo(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getStreet3() {
        return street3;
    }

    public void setStreet3(String street3) {
        this.street3 = street3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
