/*
 * Holds CPLC, SEID, user id and wallet version strings, and turns itself into JSON through
 * JsonConverter.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

import unnamed.JsonConverter;

public class TransitAppCplcData {
    private String cplc;
    private String seid;
    private String userId;
    private String walletVersionCode;

    /**
     * userId is not a constructor argument, so it stays null until setUserId is called.
     */
    public TransitAppCplcData(String cplc, String seid, String walletVersionCode) {
        this.cplc = cplc;
        this.seid = seid;
        this.walletVersionCode = walletVersionCode;
    }

    public String getCplc() {
        return cplc;
    }

    public String getSeid() {
        return seid;
    }

    public String getUserId() {
        return userId;
    }

    public String getWalletVersionCode() {
        return walletVersionCode;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public void setSeid(String seid) {
        this.seid = seid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWalletVersionCode(String walletVersionCode) {
        this.walletVersionCode = walletVersionCode;
    }

    /**
     * Creates a new converter on each call, so the output reflects the field values at that
     * moment.
     */
    public String toJson() {
        JsonConverter parser = new JsonConverter();
        return parser.toJson(this);
    }
}
