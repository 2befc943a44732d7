package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

/**
 * Kinds of ID&V methods the payment transaction reports; anything it cannot map is
 * IDV_TYPE_UNSUPPORTED.
 */
public enum PtIdvMethodType {
    IDV_TYPE_UNSUPPORTED,
    IDV_TYPE_CODE_SMS,
    IDV_TYPE_CODE_EMAIL,
    IDV_TYPE_CODE_ONLINEBANKING,
    IDV_TYPE_CALL_INCOMINGCALL,
    IDV_TYPE_CALL_OUTGOINGCALL,
    IDV_TYPE_APP,
    IDV_TYPE_LINK
}
