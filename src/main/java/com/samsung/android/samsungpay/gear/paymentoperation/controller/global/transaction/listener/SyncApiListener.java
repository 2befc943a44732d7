package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

/**
 * Listener of a request the transaction answers at once, through the return value.
 */
public interface SyncApiListener extends BaseListener {

}
