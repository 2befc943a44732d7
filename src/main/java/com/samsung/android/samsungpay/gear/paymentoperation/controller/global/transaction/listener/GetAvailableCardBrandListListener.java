package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import java.util.List;

import unnamed.ErrorCode2;

/**
 * Listener of reading the card brands that can be added.
 */
public interface GetAvailableCardBrandListListener extends BaseListener {
    void onSuccess(List<String> cardBrands);

    void onError(ErrorCode2 errorCode);

    void onReady();

    default void onFailure(ErrorCode2 errorCode) {
        onError(errorCode);
    }
}
