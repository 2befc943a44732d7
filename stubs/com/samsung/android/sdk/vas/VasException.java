// Stand-in for the VAS log SDK's VasException (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas;

/**
 * Error of the VAS log SDK: a message and the error code handed to the log listeners.
 */
public class VasException extends Exception {
    private final int mErrorCode;

    public VasException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "VasException[" + mErrorCode + "] " + getMessage();
    }
}
