/*
 * Takes a lock id as its first parameter and passes it, together with a listener from
 * createAsyncApiListener, to paymentTransaction.requestTokenInfo. It returns the code of the
 * resulting PtResultCode; the later outcome goes through that shared listener.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger;

class SetFMMLockStatusCommand extends GlobalBaseCommand {

    public static final String TAG = "SetFMMLockStatusCommand";

    public String lockId;
    public AsyncApiListener listener;

    public SetFMMLockStatusCommand() {
    }

    @Override
    public Object doExecute() {
        PtResultCode result = paymentTransaction.requestTokenInfo(lockId, listener);
        Logger.debug(TAG, "SetFMMLockStatusCommand, resultCode = " + result);

        return result.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        // There is no length check: the listener is created first, then an empty array throws
        // ArrayIndexOutOfBoundsException. Extra elements are ignored.
        listener = createAsyncApiListener(TAG, "SetFMMLockStatusCommand");
        lockId = (String) objects[0];
    }

    @Override
    public boolean checkStatus(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.FMM_LOCK_STATUS;
    }
}
