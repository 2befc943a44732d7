/*
 * Mutable record of one server request's outcome: result code and message, a payload object, the
 * failure cause, a status code and a time in milliseconds. Setters return the instance so calls
 * can be chained, except setResultTimeMs, which returns void.
 */
package com.samsung.android.samsungpay.gear.common.serverinterface.data;

import androidx.annotation.Keep;

/**
 *  This class is used for recording the result from server request
 */
@Keep
public class ResultInfo {
    private String resultCode;
    private String resultMessage;
    private Object resultObject;
    private Throwable errorCause;
    /**
     * Both resultTimeMs and statusCode stay 0 until their setters are called.
     */
    private long resultTimeMs;
    private int statusCode;

    public String getResultCode() {
        return resultCode;
    }

    public ResultInfo setResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public ResultInfo setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
        return this;
    }

    public Object getResultObject() {
        return resultObject;
    }

    public ResultInfo setResultObject(Object resultObject) {
        this.resultObject = resultObject;
        return this;
    }

    public Throwable getErrorCause() {
        return errorCause;
    }


    public ResultInfo setErrorCause(Throwable t) {
        this.errorCause = t;
        return this;
    }


    public long getResultTimeMs() {
        return resultTimeMs;
    }

    /**
     * Because this returns void, it must be a separate statement and cannot sit in a chain such as
     * setResultCode(c).setStatusCode(s).
     */
    public void setResultTimeMs(long resultTimeMs) {
        this.resultTimeMs = resultTimeMs;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public ResultInfo setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    @Override
    public String toString() {
        // Joins every field; null fields print as "null", and resultObject and errorCause add
        // their own toString output.
        return "ResultInfo{" +
                "resultCode='" + resultCode + '\'' +
                ", resultMessage='" + resultMessage + '\'' +
                ", resultObject=" + resultObject +
                ", errorCause=" + errorCause +
                ", resultTimeMs=" + resultTimeMs +
                ", statusCode=" + statusCode +
                '}';
    }
}
