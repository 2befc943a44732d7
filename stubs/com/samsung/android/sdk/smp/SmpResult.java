// Stand-in for the marketing push SDK's SmpResult (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp;

import android.os.Bundle;

/**
 * Result of a synchronous SDK call: whether it succeeded and its values (on failure
 * "error_code" and "error_message").
 */
public class SmpResult {
    private final boolean mIsSuccess;
    private final Bundle mBundle;

    public SmpResult(boolean isSuccess, Bundle bundle) {
        mIsSuccess = isSuccess;
        mBundle = bundle != null ? bundle : new Bundle();
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    @Override
    public String toString() {
        return "SmpResult[success=" + mIsSuccess + ", " + mBundle + "]";
    }
}
