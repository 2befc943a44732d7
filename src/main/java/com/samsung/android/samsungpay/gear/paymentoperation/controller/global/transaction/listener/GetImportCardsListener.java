package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import android.os.Bundle;
import java.util.List;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardInfoApp;

import unnamed.ErrorCode2;

/**
 * Listener of reading the cards that can be imported to the watch.
 */
public interface GetImportCardsListener extends BaseListener {
    void onSuccess(List<CardInfoApp> cards);

    void onFail(ErrorCode2 errorCode, Bundle extra);

    default void onImportCardsFail(ErrorCode2 errorCode, Bundle extra) {
        onFail(errorCode, extra);
    }
}
