/*
 * Implementers supply onSuccess and onError. onProvisionSuccess forwards to onSuccess, and onFail
 * and onProvisionFail forward to onError, each keeping the card id and result.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtProvisionTokenResult;

import unnamed.ErrorCode2;

/**
 * Listener of provisioning a token (accepting the terms of a card).
 */
public interface ProvisionTokenApiListener extends BaseListener {
    void onSuccess(String cardId, PtProvisionTokenResult result);

    /**
     * A provisioning result accompanies the error code on failure.
     */
    void onError(String cardId, ErrorCode2 errorCode, PtProvisionTokenResult result);

    default void onProvisionSuccess(String cardId, PtProvisionTokenResult result) {
        onSuccess(cardId, result);
    }

    default void onFail(String cardId, ErrorCode2 errorCode, PtProvisionTokenResult result) {
        onError(cardId, errorCode, result);
    }

    default void onProvisionFail(String cardId, ErrorCode2 errorCode, PtProvisionTokenResult result) {
        onError(cardId, errorCode, result);
    }
}
