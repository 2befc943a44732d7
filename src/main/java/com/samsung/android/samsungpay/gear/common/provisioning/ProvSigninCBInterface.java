package com.samsung.android.samsungpay.gear.common.provisioning;

import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvVersionInfo;

import unnamed.ProvState;

/**
 * Provisioning Callback interface for sign-in with update Spk and access token
 */

public interface ProvSigninCBInterface {

    /**
     * All methods are no-ops by default, so implementers override only the outcomes they need.
     * ProvManager always passes null versionInfo.
     */
    default void onComplete(ProvVersionInfo versionInfo) {
        // nothing to do
    }
    default void onFailed(String errorCode, Object errorObj, ProvVersionInfo versionInfo) {
        // nothing to do
    }
    default void onProgress(ProvState state) {
        // nothing to do
    }
}
