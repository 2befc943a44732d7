/*
 * Implementers supply onSuccess and onFail. onTransactionDetailsSuccess and
 * onTransactionDetailsError forward to them with unchanged arguments.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTokenMetaData;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtTransactionDetails;

import unnamed.ErrorCode2;

/**
 * Listener of reading a cash card's balance and transactions.
 */
public interface GetTransactionDetailsListener extends BaseListener {
    void onSuccess(String enrollmentId, PtTokenMetaData tokenMetaData, PtTransactionDetails details);

    /**
     * The token metadata is still passed on failure, so a screen can show the card even when its
     * balance and transactions are missing.
     */
    void onFail(String enrollmentId, ErrorCode2 errorCode, PtTokenMetaData tokenMetaData);

    default void onTransactionDetailsSuccess(String enrollmentId, PtTokenMetaData tokenMetaData,
            PtTransactionDetails details) {
        onSuccess(enrollmentId, tokenMetaData, details);
    }

    default void onTransactionDetailsError(String enrollmentId, ErrorCode2 errorCode, PtTokenMetaData tokenMetaData) {
        onFail(enrollmentId, errorCode, tokenMetaData);
    }
}
