package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import unnamed.ErrorCode2;

/**
 * Listener of a request whose answer arrives later as a text result. onReady is called when the
 * request could be handed over; the other failure names all end in onFail.
 */
public interface AsyncApiListener extends BaseListener {
    void onSuccess(String result);

    void onFail(String action, ErrorCode2 errorCode);

    void onReady();

    default void onError(String action, ErrorCode2 errorCode) {
        onFail(action, errorCode);
    }

    default void onFailure(String action, ErrorCode2 errorCode) {
        onFail(action, errorCode);
    }
}
