// Stand-in for the marketing push SDK's NetworkResult (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.common.network;

/**
 * What the push server answered: success (a 2xx status), the status code and the response text.
 */
public class NetworkResult {
    private final boolean mIsSuccess;
    private final int mResponseCode;
    private final String mResponseMsg;

    public NetworkResult(boolean isSuccess, int responseCode, String responseMsg) {
        mIsSuccess = isSuccess;
        mResponseCode = responseCode;
        mResponseMsg = responseMsg;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getResponseMsg() {
        return mResponseMsg;
    }
}
