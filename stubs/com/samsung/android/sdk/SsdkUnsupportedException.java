/*
 * Stand-in for com.samsung.android.sdk.SsdkUnsupportedException of the Samsung mobile SDK (no
 * package registry serves it). Thrown by the accessory SDK's initialize calls when the device or
 * the installed framework cannot run the SDK.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    /** The device maker does not support the SDK. */
    public static final int VENDOR_NOT_SUPPORTED = 0;
    /** The device (its Android version) does not support the SDK. */
    public static final int DEVICE_NOT_SUPPORTED = 1;
    /** The framework app that the SDK talks to is not installed. */
    public static final int LIBRARY_NOT_INSTALLED = 2;
    /** The installed framework is too old for the SDK. */
    public static final int LIBRARY_UPDATE_IS_REQUIRED = 3;
    /** The installed framework works but a newer one is available. */
    public static final int LIBRARY_UPDATE_IS_RECOMMENDED = 4;

    private final int mType;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
