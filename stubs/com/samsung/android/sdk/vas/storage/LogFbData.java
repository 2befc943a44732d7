// Stand-in for the VAS log SDK's LogFbData (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas.storage;

import java.util.Map;

/**
 * A log request that failed, kept to be sent again: its key (the time it was stored), the HTTP
 * method, the address, the headers and the encoded body.
 */
public class LogFbData {
    private final long mTime;
    private final int mMethod;
    private final String mAddress;
    private final Map<String, String> mHeader;
    private final String mToken;
    private final String mBody;

    public LogFbData(long time, int method, String address, Map<String, String> header, String token,
            String body) {
        mTime = time;
        mMethod = method;
        mAddress = address;
        mHeader = header;
        mToken = token;
        mBody = body;
    }

    public long getTime() {
        return mTime;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getAddress() {
        return mAddress;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }

    public String getToken() {
        return mToken;
    }

    public String getBody() {
        return mBody;
    }
}
