package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BmsStatusApp;

import unnamed.ErrorCode2;

/**
 * Listener of reading the state of the BIN management service.
 */
public interface GetBmsStatusListener extends BaseListener {
    void onSuccess(BmsStatusApp status);

    void onError(ErrorCode2 errorCode);

    void onReady();

    default void onFailure(ErrorCode2 errorCode) {
        onError(errorCode);
    }
}
