package com.samsung.android.samsungpay.gear.moduleinterface.accessorydeviceinterface;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import unnamed.RequestState;

/**
 * Result of a request to the accessory (the watch in accessory mode). A time-out and an error
 * are failures unless the callback tells them apart.
 */
public interface AccessoryPOCallback {
    void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState requestState);

    void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState requestState);

    default void onTimeout(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState requestState) {
        onFail(result, status, code, requestState);
    }

    default void onError(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState requestState) {
        onFail(result, status, code, requestState);
    }
}
