package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

/**
 * What a payment transaction call says at once: the request was sent (or answered locally), it
 * failed, or the payment framework is not initialized yet. The outcome itself reaches the
 * listener later. The value is what PaymentOperation's calls return to their callers.
 */
public enum PtResultCode {
    PT_RESULT_CODE_SUCCESS(1),
    PT_RESULT_CODE_FAIL(-1),
    PT_RESULT_CODE_WAIT_INIT_FRAMEWORK(-2);

    private final int value;

    PtResultCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }
}
