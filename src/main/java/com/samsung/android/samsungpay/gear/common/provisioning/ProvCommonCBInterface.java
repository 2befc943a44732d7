package com.samsung.android.samsungpay.gear.common.provisioning;

import unnamed.ProvState;

/**
 * Result of a provisioning request that returns no data: onComplete, or onFailed with the
 * server's error code and its answer (if any). onProgress reports the steps on the way.
 */
public interface ProvCommonCBInterface {
    void onComplete();

    void onFailed(String errorCode, Object errorObj);

    default void onProgress(ProvState state) {
        // nothing to do
    }
}
