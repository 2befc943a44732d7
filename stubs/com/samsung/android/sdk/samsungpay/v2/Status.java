/*
 * Stand-in for com.samsung.android.sdk.samsungpay.v2.Status of the Samsung Pay partner SDK (no
 * package registry serves it): the wallet's answer to a status request, a status code and a
 * Bundle of details (e.g. "errorReason").
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

public class Status {
    private final int code;
    private final Bundle data;

    public Status(int code, Bundle data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Bundle getData() {
        return data;
    }
}
