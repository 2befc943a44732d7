/*
 * Takes a token as its first parameter and passes it, with a listener from createAsyncApiListener,
 * to paymentTransaction.requestCardDetail. doExecute returns the immediate result code; the later
 * outcome goes through the shared listener, under the REFRESH_TOKEN_LOCK_STATUS status.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger;

class SetRefreshTokenLockStatusCommand extends GlobalBaseCommand {

    public static final String TAG = "SetRefreshTokenLockStatusCommand";

    public String token;
    public AsyncApiListener listener;

    public SetRefreshTokenLockStatusCommand() {
    }

    @Override
    public Object doExecute() {
        PtResultCode result = paymentTransaction.requestCardDetail(token, listener);
        Logger.debug(TAG, "setRefreshTokenLockStatus, resultCode = " + result);

        return result.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        listener = createAsyncApiListener(TAG, "SetRefreshTokenLockStatusCommand");
        // There is no length check: an empty array throws ArrayIndexOutOfBoundsException after the
        // listener has been set, and a non-String element throws ClassCastException.
        token = (String) objects[0];
    }

    @Override
    public boolean checkStatus(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.REFRESH_TOKEN_LOCK_STATUS;
    }
}
