/*
 * Implementers supply onSuccess, onError and onReady. onFail and onFailure only forward to
 * onError, and onReady has no default.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardAttributesApp;

import unnamed.ErrorCode2;

/**
 * Listener of reading a card's attributes (what the card form must ask for).
 */
public interface GetCardAttributeListener extends BaseListener {
    void onSuccess(String cardId, CardAttributesApp attributes);

    /**
     * Unlike onSuccess, the failure path carries no card id, only the error code and whatever
     * attributes are passed.
     */
    void onError(ErrorCode2 errorCode, CardAttributesApp attributes);

    void onReady();

    default void onFail(ErrorCode2 errorCode, CardAttributesApp attributes) {
        onError(errorCode, attributes);
    }

    default void onFailure(ErrorCode2 errorCode, CardAttributesApp attributes) {
        onError(errorCode, attributes);
    }
}
