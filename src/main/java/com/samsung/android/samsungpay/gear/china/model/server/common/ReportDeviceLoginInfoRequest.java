/*
 * Builds the device-login-info report request with method code 1, the getCplc() value as the
 * x-tsm-cplc header, and an empty request string.
 */
package com.samsung.android.samsungpay.gear.china.model.server.common;

import com.samsung.android.samsungpay.gear.china.model.server.ServerRequest;

public class ReportDeviceLoginInfoRequest extends ServerRequest {

    public ReportDeviceLoginInfoRequest() {
        setRequestUrl("payment/v1.0/pmt/device-login-info/report");
        setRequestMethod(1);

        addHeaderParameter("x-tsm-cplc", getCplc());
    }

    @Override
    public String toRequestString() {
        return "";
    }
}
