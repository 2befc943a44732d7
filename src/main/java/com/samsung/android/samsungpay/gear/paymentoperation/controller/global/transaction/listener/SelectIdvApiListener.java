/*
 * Implementers supply onIdvSelected and onFail. onSuccess and onSelectIdvSuccess both forward to
 * onIdvSelected with the same card id and response.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.SelectIdvResponseApp;

import unnamed.ErrorCode2;

/**
 * Listener of selecting an ID&V method of a card.
 */
public interface SelectIdvApiListener extends BaseListener {
    void onIdvSelected(String cardId, SelectIdvResponseApp response);

    void onFail(String cardId, ErrorCode2 errorCode);

    default void onSuccess(String cardId, SelectIdvResponseApp response) {
        onIdvSelected(cardId, response);
    }

    default void onSelectIdvSuccess(String cardId, SelectIdvResponseApp response) {
        onIdvSelected(cardId, response);
    }
}
