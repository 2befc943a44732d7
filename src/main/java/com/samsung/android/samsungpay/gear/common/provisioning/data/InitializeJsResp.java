package com.samsung.android.samsungpay.gear.common.provisioning.data;

import androidx.annotation.Keep;

/**
 * The server's answer to the provisioning initialize request.
 */
@Keep
public class InitializeJsResp {
    public String resultCode;
    public String resultMessage;

    public String getResultCode() {
        return resultCode;
    }
}
