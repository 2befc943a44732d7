/*
 * Implementers supply onSuccess and onFail. onVerifyIdvSuccess and onVerifyIdvFail forward to
 * them, and a token accompanies both outcomes.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtToken;

import unnamed.ErrorCode2;

/**
 * Listener of verifying a card with an ID&V code.
 */
public interface VerifyIdvApiListener extends BaseListener {
    void onSuccess(String idvId, PtToken token);

    void onFail(String idvId, ErrorCode2 errorCode, PtToken token);

    default void onVerifyIdvSuccess(String idvId, PtToken token) {
        onSuccess(idvId, token);
    }

    default void onVerifyIdvFail(String idvId, ErrorCode2 errorCode, PtToken token) {
        onFail(idvId, errorCode, token);
    }
}
