package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager;

/**
 * Subclasses implement compare() against the key given at construction.
 */
public abstract class PaymentOperationDbComparator {
    public String key;

    public PaymentOperationDbComparator(String str) {
        this.key = str;
    }

    public abstract void compare();
}
