package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import unnamed.ErrorCode2;

/**
 * Listener of choosing the default transit card; the watch answers with a result code and the card.
 */
public interface SetTransitDefaultListener extends BaseListener {
    void onSuccess(int result, String enrollmentId);

    void onError(ErrorCode2 errorCode);

    default void onResult(int result, String enrollmentId) {
        onSuccess(result, enrollmentId);
    }

    default void onFailure(ErrorCode2 errorCode) {
        onError(errorCode);
    }
}
