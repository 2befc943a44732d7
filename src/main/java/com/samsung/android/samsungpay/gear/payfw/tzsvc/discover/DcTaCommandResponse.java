/*
 * Wraps a raw TACommandResponse by copying its response code, error message and response bytes.
 * validate, getErrString and getReturnCode all read from mRetVal, which must be assigned before
 * any of them is called.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.discover;

import android.spay.TACommandResponse;

public abstract class DcTaCommandResponse extends TACommandResponse {
    /**
     * Not set by the constructor; while it stays null, the three methods below throw
     * NullPointerException.
     */
    public DcTaCommandResponseData mRetVal;

    public DcTaCommandResponse(TACommandResponse taCommandResponse) {
        super(taCommandResponse.mResponseCode, taCommandResponse.mErrorMsg, taCommandResponse.mResponse);
    }

    public boolean validate() {
        return this.mRetVal.validate();
    }

    public String getErrString() {
        return this.mRetVal.getErrorMsg();
    }

    public long getReturnCode() {
        return this.mRetVal.getReturnCode();
    }
}
