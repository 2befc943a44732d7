/*
 * Calls checkCardStatus on the payment transaction with a log name and a listener from
 * createListener, and returns the numeric result code. setArguments sets both values and must run
 * before doExecute.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger;

class GetLogsCommand extends GlobalBaseCommand {
    public static final String TAG = GetLogsCommand.class.getSimpleName();
    public AsyncApiListener listener;
    public String logName;

    @Override
    public Object doExecute() {
        PtResultCode resultCode = paymentTransaction.checkCardStatus(logName, listener);
        Logger.logInfo(TAG, "GetLogsCommand, resultCode = " + resultCode);
        return resultCode.getValue();
    }

    @Override
    public void setArguments(Object[] objects) {
        listener = createListener(TAG, "GetLogsCommand");
        // Needs at least one element. An empty array throws ArrayIndexOutOfBoundsException after
        // the listener has already been replaced, and a non-String throws ClassCastException.
        // Further elements are ignored.
        logName = (String) objects[0];
    }

    public GetLogsCommand() {}

    @Override
    public boolean isAllowedIn(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_LOGS;
    }
}
