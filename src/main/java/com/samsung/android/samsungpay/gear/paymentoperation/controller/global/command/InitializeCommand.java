package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger4;
import unnamed.SafeJsonObject;

/**
 * Sends HELLO, the first message of a session with the watch. The watch's answer is handled by
 * the HELLO callback (state sync, card list, versions); the caller hears success or failure.
 */
class InitializeCommand extends GlobalBaseCommand {
    public static final String TAG = "InitializeCommand";
    public AsyncApiListener listener;

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.HELLO;
    }

    /**
     * HELLO does not hold the busy slot: a successful answer is handled by the HELLO callback,
     * which never answers the command, and it starts the commands that follow (presentation mode,
     * device info, card list) itself.
     */
    @Override
    public boolean isImmediate() {
        return true;
    }

    @Override
    public void setParams(Object[] objects) {
        listener = createListener(TAG, "InitializeCommand");
    }

    @Override
    public Object doExecute() {
        PtResultCode code = paymentTransaction.sendRequestMessage(new SafeJsonObject(), listener);
        Logger4.debug(TAG, "sendHello, resultCode = " + code);
        return code.getValue();
    }
}
