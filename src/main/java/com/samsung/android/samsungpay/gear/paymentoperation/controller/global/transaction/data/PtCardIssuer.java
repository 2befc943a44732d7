/*
 * Holds issuer contact data, terms and the issuer app as plain fields. Several fields have two
 * setters under different names: setName and setIssuerName, setEmail and setIssuerEmail, setPhone
 * and setIssuerPhone, setWebAddress and setIssuerWebsite, setTnc and setTncList. Whichever of a
 * pair runs last decides the value.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

import java.util.List;

/**
 * The issuer of a card and how to reach it.
 */
public class PtCardIssuer {
    /**
     * issuerId and issuerCode can be set, but this class has no getter for them.
     */
    private String issuerId;
    private String issuerCode;
    private String name;
    private String email;
    /**
     * Read back through getContactNumber; there is no getPhone.
     */
    private String phone;
    private String address;
    private String website;
    /**
     * description, facebook, twitter, pinterest and accountNumber have setters only in this class.
     */
    private String description;
    private String facebook;
    private String twitter;
    private String pinterest;
    private String accountNumber;
    private PtCardIssuerApp issuerApp;
    /**
     * Stored and returned as the same list object, so later changes to the caller's list show
     * through getTnCList; null stays null.
     */
    private List<PtTnC> tncList;

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public void setIssuerCode(String issuerCode) {
        this.issuerCode = issuerCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIssuerName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIssuerEmail(String email) {
        this.email = email;
    }

    public String getContactNumber() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIssuerPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setIssuerAddress(String address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebAddress(String website) {
        this.website = website;
    }

    public void setIssuerWebsite(String website) {
        this.website = website;
    }

    public void setIssuerDescription(String description) {
        this.description = description;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setPinterest(String pinterest) {
        this.pinterest = pinterest;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public PtCardIssuerApp getIssuerApp() {
        return issuerApp;
    }

    /**
     * Keeps the given PtCardIssuerApp object itself; edits made to it after this call are visible
     * through getIssuerApp.
     */
    public void setIssuerApp(PtCardIssuerApp issuerApp) {
        this.issuerApp = issuerApp;
    }

    public List<PtTnC> getTnCList() {
        return tncList;
    }

    public void setTnc(List<PtTnC> tncList) {
        this.tncList = tncList;
    }

    public void setTncList(List<PtTnC> tncList) {
        this.tncList = tncList;
    }
}
