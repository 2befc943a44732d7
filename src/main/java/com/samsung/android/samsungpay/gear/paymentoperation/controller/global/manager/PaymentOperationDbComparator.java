package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager;

/**
 * Pairs a new value with the field write in apply(); the caller applies it only when the value is
 * non-empty.
 */
public abstract class PaymentOperationDbComparator {
    public String value;

    public PaymentOperationDbComparator(String str) {
        this.value = str;
    }

    public abstract void apply();
}
