package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import unnamed.ErrorCode2;

/**
 * Listener of asking the watch to turn NFC on; the result code is the watch's.
 */
public interface TurnOnNfcListener extends BaseListener {
    void onSuccess(int result);

    void onError(ErrorCode2 errorCode);

    default void onResult(int result) {
        onSuccess(result);
    }

    default void onFailure(ErrorCode2 errorCode) {
        onError(errorCode);
    }
}
