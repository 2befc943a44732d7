/*
 * Carries a result code, a message and an optional data payload, fills the code and message from
 * an ETransitAppError when built, and turns itself into JSON with Gson. The message is written
 * under the key resultMsg; the other fields keep their field names, and data stays null until
 * setData is called.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

import com.samsung.android.samsungpay.gear.china.model.error.ETransitAppError;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class TransitAppResult {
    private Object data;

    private int resultCode;

    @SerializedName("resultMsg")
    private String resultMessage;

    public TransitAppResult(ETransitAppError eTransitAppErr) {
        setResultCode(eTransitAppErr.getResultCode());
        setResultMessage(eTransitAppErr.getResultMessage());
    }

    public Object getData() {
        return this.data;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public String getResultMessage() {
        return this.resultMessage;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    /**
     * A new Gson is built on each call, and with Gson's defaults a null data or message is left
     * out of the output rather than written as null.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
