/*
 * Holds a billing address as nine public string fields with getters and setters, and flattens it
 * into an Android Bundle in getBillingData. Some setters are aliases that write the same field, so
 * whichever of them is called last decides the value.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.data;

import android.os.Bundle;

/**
 * The card holder's billing address as entered during registration. Empty strings stand for
 * fields not given.
 */
public class BillingInfoApp {
  /**
   * Every field starts as "", so a field never set reaches the Bundle as "" rather than null; a
   * setter given null stores null, and that key then holds null.
   */
  public String firstName = "";
  public String lastName = "";
  public String street1 = "";
  public String street2 = "";
  public String street3 = "";
  public String city = "";
  public String state = "";
  public String zip = "";
  public String country = "";

  public String getFirstName() {
    return this.firstName;
  }

  public String getLastName() {
    return this.lastName;
  }

  public String getStreet1() {
    return this.street1;
  }

  public String getStreet2() {
    return this.street2;
  }

  public String getStreet3() {
    return this.street3;
  }

  public String getCity() {
    return this.city;
  }

  public String getState() {
    return this.state;
  }

  public String getZip() {
    return this.zip;
  }

  public String getCountry() {
    return this.country;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  // The first address line
  public void setAddressMain(String address) {
    this.street1 = address;
  }

  // The second address line
  public void setAddressSub(String address) {
    this.street2 = address;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setState(String state) {
    this.state = state;
  }

  /**
   * Writes the same field as setZipCode: setPostcode("12345") followed by setZipCode("67890")
   * leaves zip as "67890".
   */
  public void setPostcode(String postcode) {
    this.zip = postcode;
  }

  public void setZipCode(String zipCode) {
    this.zip = zipCode;
  }

  // ISO country code
  public void setCountry(String country) {
    this.country = country;
  }

  /**
   * Writes the same field as setCountry, so either name changes the one country value.
   */
  public void setCountryCode(String countryCode) {
    this.country = countryCode;
  }

  /**
   * The address as key/value pairs, keyed by the field names above.
   */
  public Bundle getBillingData() {
    // Each call builds a new Bundle from the current fields, so later setter calls do not change a
    // Bundle already returned; the zip goes under "zip" whichever setter stored it.
    Bundle data = new Bundle();
    data.putString("firstName", this.firstName);
    data.putString("lastName", this.lastName);
    data.putString("street1", this.street1);
    data.putString("street2", this.street2);
    data.putString("street3", this.street3);
    data.putString("city", this.city);
    data.putString("state", this.state);
    data.putString("zip", this.zip);
    data.putString("country", this.country);
    return data;
  }
}
