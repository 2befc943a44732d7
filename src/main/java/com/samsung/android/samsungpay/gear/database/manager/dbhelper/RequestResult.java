/*
 * Holds the numeric code and the message that a helper's execute returns; the helpers here use
 * code 1 for failures they catch before calling the base class, and each pair of getters reads the
 * same field.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

public class RequestResult {
    public final int code;
    public String message;

    public RequestResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }

    public int getResultCode() {
        return this.code;
    }

    public String getResultMessage() {
        return this.message;
    }
}
