/*
 * Issues clearCardData on the payment transaction with a listener built by the base class's
 * createListener, and returns the numeric result code. setArguments ignores its objects but must
 * run first so that the listener is set. All callbacks are handled by that listener.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger;

class GetFunctionListCommand extends GlobalBaseCommand {

    public static final String TAG = GetFunctionListCommand.class.getSimpleName();
    public AsyncApiListener listener;

    @Override
    public Object doExecute() {
        PtResultCode resultCode = paymentTransaction.clearCardData(listener);
        Logger.logInfo(TAG, "getFunctionList, resultCode = " + resultCode);
        return resultCode.getValue();
    }

    public GetFunctionListCommand() {}

    @Override
    public void setArguments(Object[] objects) {
        // Passes this command's tag and name to the base factory.
        listener = createListener(TAG, "GetFunctionListCommand");
    }

    @Override
    public boolean isAllowedIn(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_FUNCTION_LIST;
    }
}
