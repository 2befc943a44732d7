/*
 * Implementers supply onSuccess and onError. onTokenData forwards to onSuccess and onFail forwards
 * to onError, each keeping the payment data id.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtToken;

import unnamed.ErrorCode2;

/**
 * Listener of reading the token data of one card.
 */
public interface GetCardListener extends BaseListener {
    void onSuccess(String paymentDataId, PtToken token);

    /**
     * Failure reports only the id and the error code, without a token.
     */
    void onError(String paymentDataId, ErrorCode2 errorCode);

    default void onTokenData(String paymentDataId, PtToken token) {
        onSuccess(paymentDataId, token);
    }

    default void onFail(String paymentDataId, ErrorCode2 errorCode) {
        onError(paymentDataId, errorCode);
    }
}
