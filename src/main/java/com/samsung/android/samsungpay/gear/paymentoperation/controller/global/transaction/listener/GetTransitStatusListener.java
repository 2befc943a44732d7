package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.TransitStatusResult;

import unnamed.ErrorCode2;

/**
 * Listener of reading the transit state of the watch.
 */
public interface GetTransitStatusListener extends BaseListener {
    void onTransitStatusSuccess(TransitStatusResult result);

    void onFailure(ErrorCode2 errorCode);
}
