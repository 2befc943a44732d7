/*
 * Plain holder for the four string fields of a stub check result.
 */
package com.samsung.android.samsungpay.gear.common.serverinterface.data;

/**
 * Result data of a stub check.
 */
public class StubCheckInfo {
    /**
     * The fields are public and also exposed through getters and setters, so direct writes and
     * setter calls change the same values; all four start as null.
     */
    public String code;
    public String detail;
    public String label;
    public String status;

    public String getDetail() {
        return this.detail;
    }

    public String getStatus() {
        return this.status;
    }

    public String getLabel() {
        return this.label;
    }

    public String getCode() {
        return this.code;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
