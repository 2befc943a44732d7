package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

/**
 * State of a card transaction; the value is the name stored with a receipt.
 */
public enum PtTransactionStatus {
    PT_TRANSACTION_STATUS_UNKNOWN("UNKNOWN"),
    PT_TRANSACTION_STATUS_APPROVED("APPROVED"),
    PT_TRANSACTION_STATUS_DECLINED("DECLINED"),
    PT_TRANSACTION_STATUS_PENDING("PENDING"),
    PT_TRANSACTION_STATUS_REFUNDED("REFUNDED");

    private final String value;

    PtTransactionStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
