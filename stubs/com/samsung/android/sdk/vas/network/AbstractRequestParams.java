// Stand-in for the VAS log SDK's AbstractRequestParams (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas.network;

import java.util.Map;

/**
 * What a request is made of: the HTTP method (a Volley Request.Method value), the headers, the
 * path parameter or device token, and the encoded body.
 */
public abstract class AbstractRequestParams {
    private final int mType;
    private final Map<String, String> mHeader;
    private final String mParam;
    private final String mDeviceToken;
    private final String mBody;

    protected AbstractRequestParams(int type, Map<String, String> header, String param, String deviceToken,
            String body) {
        mType = type;
        mHeader = header;
        mParam = param;
        mDeviceToken = deviceToken;
        mBody = body;
    }

    public int getType() {
        return mType;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }

    public String getParam() {
        return mParam;
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    public String getBody() {
        return mBody;
    }
}
