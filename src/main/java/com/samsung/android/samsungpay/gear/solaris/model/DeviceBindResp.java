package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * Response of starting a device binding; the challenge is signed by the device key.
 */
@Keep
public class DeviceBindResp {
    public String id;
    public Challenge challenge;

    /**
     * The challenge to answer when the binding is verified, valid until expiredAt (epoch ms).
     */
    @Keep
    public static class Challenge {
        public String id;
        public String expiredAt;
    }
}
