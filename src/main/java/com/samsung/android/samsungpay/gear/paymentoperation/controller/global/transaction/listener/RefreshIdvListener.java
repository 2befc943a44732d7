/*
 * Implementers supply onIdvRefreshed and onFail. onRefreshIdvSuccess forwards to onIdvRefreshed,
 * and failures have no alias besides onFail.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import java.util.List;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtIdvMethod;

import unnamed.ErrorCode2;

/**
 * Listener of refreshing the ID&V methods of a card.
 */
public interface RefreshIdvListener extends BaseListener {
    void onIdvRefreshed(String refreshId, List<PtIdvMethod> idvList);

    void onFail(String refreshId, ErrorCode2 errorCode);

    default void onRefreshIdvSuccess(String refreshId, List<PtIdvMethod> idvList) {
        onIdvRefreshed(refreshId, idvList);
    }
}
