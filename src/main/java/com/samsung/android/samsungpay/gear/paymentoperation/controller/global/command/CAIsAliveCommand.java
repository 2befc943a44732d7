/*
 * Asks the transaction layer for the wallet state. setParams must run first because it creates the
 * listener that doExecute passes; without it the request is sent with a null listener.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger4;

class CAIsAliveCommand extends GlobalBaseCommand {
    public static final String TAG = "CAIsAliveCommand";
    public AsyncApiListener listener;

    @Override
    public boolean isSupported(PaymentOperationStatus.EStatus status) {
        // Always supported, whatever the current status.
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.CA_IS_ALIVE;
    }

    @Override
    public Object doExecute() {
        PtResultCode code = paymentTransaction.getWalletState(listener);
        Logger4.debug(TAG, "sendToGearCAAlive, resultCode = " + code);
        return code.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        // Any supplied parameters are ignored.
        listener = createListener(TAG, "CAIsAliveCommand");
    }
}
