package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import unnamed.ErrorCode2;

/**
 * Listener of making the app the watch's default payment app; the result code is the watch's.
 */
public interface SetDefaultPayAppListener extends BaseListener {
    void onComplete(int resultCode);

    void onError(ErrorCode2 errorCode);

    default void onResult(int resultCode) {
        onComplete(resultCode);
    }

    default void onFailure(ErrorCode2 errorCode) {
        onError(errorCode);
    }
}
