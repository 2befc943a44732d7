package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import unnamed.ErrorCode2;

/**
 * Listener of a push message handed to the watch; the watch's raw answer is passed along.
 */
public interface AsyncWearableApiListener extends BaseListener {
    void onPushSuccess(String action, Object response);

    void onPushError(String action, ErrorCode2 errorCode, Object response);
}
