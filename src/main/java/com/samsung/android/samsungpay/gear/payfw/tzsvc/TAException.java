package com.samsung.android.samsungpay.gear.payfw.tzsvc;

/**
 * A failed trusted-application command, with the TA's error code.
 */
public class TAException extends Exception {
    public int errorCode;

    public TAException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
