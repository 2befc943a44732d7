package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardResultApp;

import unnamed.ErrorCode2;

/**
 * Listener of enrolling a card entered in the app.
 */
public interface EnrollCardListener extends BaseListener {
    void onSuccess2(EnrollCardResultApp result);

    void onError2(ErrorCode2 errorCode, EnrollCardResultApp result);

    default void onSuccess(EnrollCardResultApp result) {
        onSuccess2(result);
    }

    default void onEnrollCardSuccess(EnrollCardResultApp result) {
        onSuccess2(result);
    }

    default void onFailure(ErrorCode2 errorCode, EnrollCardResultApp result) {
        onError2(errorCode, result);
    }

    default void onEnrollCardFail(ErrorCode2 errorCode, EnrollCardResultApp result) {
        onError2(errorCode, result);
    }

    default void onFail(ErrorCode2 errorCode, EnrollCardResultApp result) {
        onError2(errorCode, result);
    }
}
