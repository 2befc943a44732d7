/*
 * Implementers supply only onDeleteSuccess and onDeleteError. onSuccess forwards to the first, and
 * onDeleteFail, onFail and onFailure forward to the second with unchanged arguments, so a caller
 * may report through any of these names.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenStatus;

import unnamed.ErrorCode2;

/**
 * Listener of deleting a card: the card id and the token state the watch reports for it.
 */
public interface DeleteCardListener extends BaseListener {
    void onDeleteSuccess(String cardId, PtTokenStatus status);

    /**
     * Failures carry the token state as well, so the receiver still learns the card's state when
     * deletion does not succeed.
     */
    void onDeleteError(String cardId, ErrorCode2 errorCode, PtTokenStatus status);

    default void onSuccess(String cardId, PtTokenStatus status) {
        onDeleteSuccess(cardId, status);
    }

    default void onDeleteFail(String cardId, ErrorCode2 errorCode, PtTokenStatus status) {
        onDeleteError(cardId, errorCode, status);
    }

    default void onFail(String cardId, ErrorCode2 errorCode, PtTokenStatus status) {
        onDeleteError(cardId, errorCode, status);
    }

    default void onFailure(String cardId, ErrorCode2 errorCode, PtTokenStatus status) {
        onDeleteError(cardId, errorCode, status);
    }
}
