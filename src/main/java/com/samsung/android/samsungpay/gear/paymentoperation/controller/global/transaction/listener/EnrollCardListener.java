/*
 * Implementers supply only onSuccess and onError. onEnrollCardSuccess forwards to onSuccess, and
 * onFailure, onEnrollCardFail and onFail forward to onError, so a caller may use any of these
 * names.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultApp;

import unnamed.ErrorCode2;

/**
 * Listener of enrolling a card entered in the app.
 */
public interface EnrollCardListener extends BaseListener {
    void onSuccess(EnrollCardResultApp result);

    /**
     * The enroll result is passed on failure too, alongside the error code.
     */
    void onError(ErrorCode2 errorCode, EnrollCardResultApp result);

    default void onEnrollCardSuccess(EnrollCardResultApp result) {
        onSuccess(result);
    }

    default void onFailure(ErrorCode2 errorCode, EnrollCardResultApp result) {
        onError(errorCode, result);
    }

    default void onEnrollCardFail(ErrorCode2 errorCode, EnrollCardResultApp result) {
        onError(errorCode, result);
    }

    default void onFail(ErrorCode2 errorCode, EnrollCardResultApp result) {
        onError(errorCode, result);
    }
}
