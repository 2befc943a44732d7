/*
 * Calls paymentTransaction.getTransitInfo with a listener from createAsyncApiListener and returns
 * the code of the resulting PtResultCode. The command reports under the PRIVACY_LOCK_ENABLE status
 * and takes no parameters.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger;

class SetPrivacyLockStatusCommand extends GlobalBaseCommand {

    public static final String TAG = "SetPrivacyLockStatusCommand";

    public AsyncApiListener listener;

    public SetPrivacyLockStatusCommand() {
    }

    @Override
    public Object doExecute() {
        PtResultCode result = paymentTransaction.getTransitInfo(listener);
        Logger.debug(TAG, "SetPrivacyLockStatusCommand, resultCode = " + result);

        return result.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        // The parameter array is never read, so any length, including empty, is accepted.
        listener = createAsyncApiListener(TAG, "SetPrivacyLockStatusCommand");
    }

    @Override
    public boolean checkStatus(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.PRIVACY_LOCK_ENABLE;
    }
}
