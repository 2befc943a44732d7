package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

/**
 * Kind of a card transaction; the value is the name stored with a receipt.
 */
public enum PtTransactionType {
    PT_TRANSACTION_TYPE_UNKNOWN("UNKNOWN"),
    PT_TRANSACTION_TYPE_PURCHASE("PURCHASE"),
    PT_TRANSACTION_TYPE_REFUND("REFUND");

    private final String value;

    PtTransactionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
