/*
 * Stand-in for com.samsung.android.sdk.accessory.SAException of the Samsung accessory SDK (no
 * package registry serves it): a failure of the accessory framework with its error code.
 */
package com.samsung.android.sdk.accessory;

public class SAException extends Exception {
    private final int mErrorCode;

    public SAException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
