package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import unnamed.ErrorCode2;

/**
 * Listener of a configuration request (e.g. setting the JWT or a config value). The value comes back
 * as an untyped object; the other failure names all end in onFail.
 */
public interface SyncExtendApiListener extends BaseListener {
    void onSuccess(Object result);

    void onFail(String action, ErrorCode2 errorCode);

    void onReady();

    default void onError(String action, ErrorCode2 errorCode) {
        onFail(action, errorCode);
    }

    default void onFailure(String action, ErrorCode2 errorCode) {
        onFail(action, errorCode);
    }
}
