/*
 * Base class for transit requests. Its constructor adds CPLC, IMEI and log-id headers from
 * ServerRequest getters, so every subclass constructor inherits them. toRequestString gives an
 * empty body unless a subclass overrides it.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.server.ServerRequest;

public class TransitServerRequest extends ServerRequest {
    public TransitServerRequest() {
        // The same CPLC value is sent under two header names.
        addHeaderParameter("x-tsm-cplc", getCplc());
        addHeaderParameter("x-smps-cplc", getCplc());
        addHeaderParameter("x-smps-imei", getImei());
        addHeaderParameter("x-smps-logId", getLogId());
    }

    @Override
    public String toRequestString() {
        return "";
    }
}
