/*
 * Groups the AuthW status codes as constants and wraps a message and code in a TAException. The
 * caller supplies the message text directly, and no code is looked up or checked against the list
 * here.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.authw;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAException;

/**
 * Error codes for AuthW
 *
 */
public class AuthWTAException extends TAException {
    public static final int SPAY_AUTHW_OK = 0;
    public static final int SPAY_AUTHW_UNKNOWN_CMD = 983041;
    /**
     * The general error codes listed below run from 257 to 269, all under this value.
     */
    public static final int SPAY_AUTHW_GEN_ERROR_MAX = 288;
    public static final int SPAY_AUTHW_GEN_ERROR_INTERNAL = 257;
    public static final int SPAY_AUTHW_GEN_ERROR_INVALID_INPUT_PARAM = 258;
    public static final int SPAY_AUTHW_GEN_ERROR_INVALID_INPUT_SIZE = 259;
    public static final int SPAY_AUTHW_GEN_ERROR_INVALID_OUTPUT_PARAM_SIZE = 260;
    public static final int SPAY_AUTHW_GEN_ERROR_BUFFER_OVERFLOW = 261;
    public static final int SPAY_AUTHW_GEN_ERROR_BUFFER_NULL = 262;
    public static final int SPAY_AUTHW_GEN_ERROR_INSUFFICIENT_BUFFER = 263;
    public static final int SPAY_AUTHW_GEN_ERROR_MISSING_DATA = 264;
    public static final int SPAY_AUTHW_GEN_ERROR_INTEGER_OVERFLOW = 265;
    public static final int SPAY_AUTHW_GEN_ERROR_WRAP_ERROR = 266;
    public static final int SPAY_AUTHW_GEN_ERROR_UNWRAP_ERROR = 267;
    public static final int SPAY_AUTHW_GEN_ERROR_HARDWARE_BUTTON_NOT_PRESSED = 268;
    public static final int SPAY_AUTHW_GEN_ERROR_NO_PERMISSION = 269;

    /**
     * Both values go to TAException unchanged, so a code outside the listed constants is accepted
     * as given.
     */
    public AuthWTAException(String msg, int errCode) {
        super(msg, errCode);
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
