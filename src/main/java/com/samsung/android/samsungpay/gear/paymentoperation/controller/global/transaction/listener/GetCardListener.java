package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtToken;

import unnamed.ErrorCode2;

/**
 * Listener of reading the token data of one card.
 */
public interface GetCardListener extends BaseListener {
    void onSuccess6(String paymentDataId, PtToken token);

    void onError7(String paymentDataId, ErrorCode2 errorCode);

    default void onSuccess(String paymentDataId, PtToken token) {
        onSuccess6(paymentDataId, token);
    }

    default void onTokenData(String paymentDataId, PtToken token) {
        onSuccess6(paymentDataId, token);
    }

    default void onError(String paymentDataId, ErrorCode2 errorCode) {
        onError7(paymentDataId, errorCode);
    }

    default void onFail(String paymentDataId, ErrorCode2 errorCode) {
        onError7(paymentDataId, errorCode);
    }
}
