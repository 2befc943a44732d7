/*
 * This has the same forwarding shape as the app enroll listener, but with the SDK result type.
 * onEnrollCardSdkSuccess reaches onSuccess, and onFailure, onEnrollCardSdkFail and onFail reach
 * onError.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultSDK;

import unnamed.ErrorCode2;

/**
 * Listener of enrolling a card that a partner app passed in through the SDK.
 */
public interface EnrollCardSdkListener extends BaseListener {
    void onSuccess(EnrollCardResultSDK result);

    /**
     * The SDK result accompanies the error code on failure.
     */
    void onError(ErrorCode2 errorCode, EnrollCardResultSDK result);

    default void onEnrollCardSdkSuccess(EnrollCardResultSDK result) {
        onSuccess(result);
    }

    default void onFailure(ErrorCode2 errorCode, EnrollCardResultSDK result) {
        onError(errorCode, result);
    }

    default void onEnrollCardSdkFail(ErrorCode2 errorCode, EnrollCardResultSDK result) {
        onError(errorCode, result);
    }

    default void onFail(ErrorCode2 errorCode, EnrollCardResultSDK result) {
        onError(errorCode, result);
    }
}
