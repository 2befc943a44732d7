/*
 * Passes a single boolean flag, with a listener from createAsyncApiListener, to
 * paymentTransaction.setWatchSetting and returns the immediate result code. The command reports
 * under the STATUS_UPDATED status.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger;

class SetStatusCommand extends GlobalBaseCommand {

    public static final String TAG = "SetStatusCommand";

    public boolean enabled;
    public AsyncApiListener listener;

    public SetStatusCommand() {
    }

    @Override
    public Object doExecute() {
        PtResultCode result = paymentTransaction.setWatchSetting(enabled, listener);
        Logger.debug(TAG, "SetStatusCommand, resultCode = " + result);

        return result.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        listener = createAsyncApiListener(TAG, "SetStatusCommand");
        // The cast unboxes a Boolean, so a null element throws NullPointerException, a non-Boolean
        // throws ClassCastException, and an empty array throws ArrayIndexOutOfBoundsException.
        enabled = (boolean) objects[0];
    }

    @Override
    public boolean checkStatus(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.STATUS_UPDATED;
    }
}
