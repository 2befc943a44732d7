package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BmsStatusApp;

import unnamed.ErrorCode2;

/**
 * Listener of reading the state of the BIN management service.
 */
public interface GetBmsStatusListener extends BaseListener {
    void onSuccess4(BmsStatusApp status);

    void onError5(ErrorCode2 errorCode);

    void onReady();

    default void onSuccess(BmsStatusApp status) {
        onSuccess4(status);
    }

    default void onFailure(ErrorCode2 errorCode) {
        onError5(errorCode);
    }
}
