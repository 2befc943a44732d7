/*
 * Holds a card's number-based fields as plain strings on top of EnrollCardInfo. The getters and
 * setters store and return values unchanged, with no check of format or length. clearSensitiveData
 * lets the base class clear its own fields first, then sets all six fields here to null.
 */
package com.samsung.android.spaycf.appinterface;

/**
 * A card enrolled by its number: PAN, security code, expiry and, for some issuers, issue date.
 */
public class EnrollCardPanInfo extends EnrollCardInfo {
    private String pan;
    private String cvv;
    private String expMonth;
    private String expYear;
    private String issMonth;
    private String issYear;

    public String getPAN() {
        return pan;
    }

    public void setPAN(String pan) {
        this.pan = pan;
    }

    public String getCVV() {
        return cvv;
    }

    public void setCVV(String cvv) {
        this.cvv = cvv;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public String getIssMonth() {
        return issMonth;
    }

    public void setIssMonth(String issMonth) {
        this.issMonth = issMonth;
    }

    public String getIssYear() {
        return issYear;
    }

    public void setIssYear(String issYear) {
        this.issYear = issYear;
    }

    @Override
    protected void clearSensitiveData() {
        // The base class is cleared first. Afterwards every getter here returns null until a
        // setter is called again.
        super.clearSensitiveData();
        pan = null;
        cvv = null;
        expMonth = null;
        expYear = null;
        issMonth = null;
        issYear = null;
    }
}
