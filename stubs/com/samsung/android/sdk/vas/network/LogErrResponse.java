// Stand-in for the VAS log SDK's LogErrResponse (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas.network;

import android.content.Context;

import com.android.volley.Response;

/**
 * Error listener of a log request that keeps what is needed to store the request for a retry:
 * the log type, the address, the parameters and the key (the time the request was made).
 */
public abstract class LogErrResponse implements Response.ErrorListener {
    private final String mLogType;
    private final String mAddress;
    private final LogRequestParams mParam;
    private final long mKey;

    public LogErrResponse(Context context, String logType, String address, LogRequestParams param) {
        mLogType = logType;
        mAddress = address;
        mParam = param;
        mKey = System.currentTimeMillis();
    }

    public String getLogType() {
        return mLogType;
    }

    public String getAddress() {
        return mAddress;
    }

    public LogRequestParams getParam() {
        return mParam;
    }

    public Long getKey() {
        return mKey;
    }
}
