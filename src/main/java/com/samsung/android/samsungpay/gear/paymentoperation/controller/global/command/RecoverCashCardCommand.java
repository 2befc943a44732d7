/*
 * Sends its request through paymentTransaction.syncCardList, using a listener that setParams
 * builds with createListener, so setParams has to run before doExecute. doExecute returns only the
 * immediate PtResultCode as an int (1, -1 or -2), and the outcome reaches the caller later through
 * that listener.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger4;

/**
 * Asks the watch to recover its cash card (RECOVER_CASH_CARD).
 */
class RecoverCashCardCommand extends GlobalBaseCommand {
    public static final String TAG = "RecoverCashCardCommand";
    public AsyncApiListener listener;

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.RECOVER_CASH_CARD;
    }

    @Override
    public void setParams(Object[] objects) {
        listener = createListener(TAG, "RecoverCashCardCommand");
    }

    @Override
    public Object doExecute() {
        PtResultCode code = paymentTransaction.syncCardList(listener);
        Logger4.debug(TAG, "recoverCashCard, resultCode = " + code);
        return code.getValue();
    }
}
