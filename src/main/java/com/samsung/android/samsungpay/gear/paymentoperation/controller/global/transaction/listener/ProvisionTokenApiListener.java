package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtProvisionTokenResult;

import unnamed.ErrorCode2;

/**
 * Listener of provisioning a token (accepting the terms of a card).
 */
public interface ProvisionTokenApiListener extends BaseListener {
    void onSuccess10(String cardId, PtProvisionTokenResult result);

    void onError8(String cardId, ErrorCode2 errorCode, PtProvisionTokenResult result);

    default void onSuccess(String cardId, PtProvisionTokenResult result) {
        onSuccess10(cardId, result);
    }

    default void onProvisionSuccess(String cardId, PtProvisionTokenResult result) {
        onSuccess10(cardId, result);
    }

    default void onFail(String cardId, ErrorCode2 errorCode, PtProvisionTokenResult result) {
        onError8(cardId, errorCode, result);
    }

    default void onProvisionFail(String cardId, ErrorCode2 errorCode, PtProvisionTokenResult result) {
        onError8(cardId, errorCode, result);
    }
}
