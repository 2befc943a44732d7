/*
 * Plain holder for a device-list server reply: a status code, the server's result code and
 * message, and an untyped payload, each set and read through its own getter and setter with no
 * checks or conversion.
 */
package com.samsung.android.samsungpay.gear.ui.setting.devicebinding;

import androidx.annotation.Keep;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class.
 */
@Keep
public class MyDevicesResponse {
    private Object mObject;
    private String mServerResultCode;
    private String mServerResultMessage;
    private int mStatus;

    public Object getObject() {
        return this.mObject;
    }

    public String getServerResultCode() {
        return this.mServerResultCode;
    }

    public String getServerResultMessage() {
        return this.mServerResultMessage;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public void setObject(Object object) {
        this.mObject = object;
    }

    public void setServerResultCode(String resultCode) {
        this.mServerResultCode = resultCode;
    }

    public void setServerResultMessage(String resultMessage) {
        this.mServerResultMessage = resultMessage;
    }

    public void setStatus(int i) {
        this.mStatus = i;
    }
}
