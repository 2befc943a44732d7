/*
 * Asks paymentTransaction.setDefaultPayApp to make this app the default payment app and returns
 * the immediate result code. The final outcome comes through SetDefaultPayAppListenerImpl: a
 * completion code of exactly 1 leads to a success response with no payload. Any other completion
 * code, and any reported error, goes to notifyFail.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SetDefaultPayAppListener;

import unnamed.ErrorCode2;
import unnamed.Logger;

public class SetDefaultPayAppCommand extends GlobalBaseCommand {
    public SetDefaultPayAppListener listener;

    @Override
    public Object doExecute() {
        PtResultCode result = paymentTransaction.setDefaultPayApp(listener);
        Logger.debug("SetDefaultPayAppCommand", "SetDefaultPayAppCommand, result Code  = " + result);
        return result.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        // The parameters are ignored, so any array, even an empty one, only creates a new
        // listener.
        listener = new SetDefaultPayAppListenerImpl();
    }

    @Override
    public boolean checkStatus(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.SET_DEFAULT_PAY_APP;
    }

    public class SetDefaultPayAppListenerImpl implements SetDefaultPayAppListener {
        private SetDefaultPayAppListenerImpl() {
        }

        @Override
        public void onComplete(int resultCode) {
            Logger.debug("SetDefaultPayAppCommand", "onSuccess()");
            // Only 1 counts as success; a completion code of 0 or 2, for example, is reported as
            // ERROR_TAP_N_GO_FAIL and the code itself is dropped.
            if (resultCode != 1) {
                notifyFail(ErrorCode2.ERROR_TAP_N_GO_FAIL);
            } else {
                sendSuccessResponse(null, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
            }
        }

        @Override
        public void onError(ErrorCode2 errorCode) {
            Logger.debug("SetDefaultPayAppCommand", "onError() errorCode :" + errorCode);
            notifyFail(errorCode);
        }
    }
}
