/*
 * Sends a reset request to the transaction layer, and applies only when the wallet is reported as
 * unsupported on the application context; setParams must run first because it builds the listener
 * that doExecute passes along.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.WalletSupportManager;
import unnamed.Logger4;

class ByeCommand extends GlobalBaseCommand {
    public static final String TAG = "ByeCommand";
    public AsyncApiListener listener;

    @Override
    public boolean isSupported(PaymentOperationStatus.EStatus status) {
        // Support is decided by the wallet check alone; the status argument is ignored.
        return !WalletSupportManager.getInstance().isWalletSupported(MediatorHolder.getApplicationContext());
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.BYE;
    }

    @Override
    public Object doExecute() {
        PtResultCode code = paymentTransaction.resetTransaction(this.listener);
        Logger4.debug(TAG, "sendToGearByeBye, resultCode = " + code);
        return code.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        // The supplied objects are ignored; only a fresh listener is created.
        listener = createListener(TAG, "ByeCommand");
    }
}
