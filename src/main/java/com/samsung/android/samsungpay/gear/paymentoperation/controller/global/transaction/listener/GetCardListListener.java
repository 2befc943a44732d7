/*
 * Implementers supply onSuccess and onError. onCardListSuccess forwards to onSuccess, and failures
 * have no alias besides onError.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import java.util.List;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtCardInfo;

import unnamed.ErrorCode2;

/**
 * Listener of reading the list of cards on the watch.
 */
public interface GetCardListListener extends BaseListener {
    void onSuccess(String action, List<PtCardInfo> cardList);

    void onError(String action, ErrorCode2 errorCode);

    default void onCardListSuccess(String action, List<PtCardInfo> cardList) {
        onSuccess(action, cardList);
    }
}
