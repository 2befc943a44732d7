/*
 * Builds the check-last request for device login info: request method code 0, the getCplc() value
 * as the x-tsm-cplc header, and an empty request string.
 */
package com.samsung.android.samsungpay.gear.china.model.server.common;

import com.samsung.android.samsungpay.gear.china.model.server.ServerRequest;

public class CheckLastUserRequest extends ServerRequest {

    public CheckLastUserRequest() {
        setRequestUrl("payment/v1.0/pmt/device-login-info/check-last");
        setRequestMethod(0);

        addHeaderParameter("x-tsm-cplc", getCplc());
    }

    @Override
    public String toRequestString() {
        return "";
    }
}
