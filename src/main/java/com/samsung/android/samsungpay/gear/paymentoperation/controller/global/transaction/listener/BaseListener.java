package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

/**
 * Common type of the listeners a payment transaction reports to. The callback factories take any of
 * them and cast it to the one the request expects.
 */
public interface BaseListener {

}
