package com.samsung.android.samsungpay.gear.common.featurepolicy;

/**
 * Result of a feature policy request.
 */
public interface FeaturePolicyCBInterface {
    void onSuccess();

    void onFail();
}
