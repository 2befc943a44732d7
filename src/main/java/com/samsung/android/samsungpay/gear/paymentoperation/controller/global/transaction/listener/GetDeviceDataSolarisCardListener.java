package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import unnamed.ErrorCode2;

/**
 * Listener of reading the device data a Solaris card needs.
 */
public interface GetDeviceDataSolarisCardListener extends BaseListener {
    void onSuccess(String deviceData);

    void onError(ErrorCode2 errorCode);

    default void onFailure(ErrorCode2 errorCode) {
        onError(errorCode);
    }
}
