package com.samsung.android.samsungpay.gear.common.network.internal;

import android.content.Context;

import unnamed.PropertyStore2;

/**
 * The service's public key for the end-to-end encryption (see {@link CommonAesEncManager}), as
 * stored when the service last sent it; "" before that.
 */
public class AesEncManager {
    private static AesEncManager instance;

    public static synchronized AesEncManager getInstance(Context context) {
        if (instance == null) {
            instance = new AesEncManager();
        }
        return instance;
    }

    public String getServerPublicKey() {
        return PropertyStore2.getInstance().getSPUK();
    }
}
