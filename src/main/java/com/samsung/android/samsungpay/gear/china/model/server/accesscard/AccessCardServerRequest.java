/*
 * Base for the access-card requests: the constructor adds three headers, the CPLC, the serial
 * number sent as the IMEI header, and a log id. A request built without a body sends an empty
 * string.
 */
package com.samsung.android.samsungpay.gear.china.model.server.accesscard;

import com.samsung.android.samsungpay.gear.china.model.server.ServerRequest;

public class AccessCardServerRequest extends ServerRequest {

    /**
     * The headers are built once, so the log id's timestamp is the time the request was created.
     */
    public AccessCardServerRequest() {
        addHeaderParameter("x-tsm-cplc", getCplc());
        addHeaderParameter("x-smps-imei", getImei());
        addHeaderParameter("x-smps-logId", getLogId());
    }

    @Override
    public String toRequestString() {
        return "";
    }
}
