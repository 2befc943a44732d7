/*
 * Requests BMS status through paymentTransaction.getBmsStatus and relays the callbacks. onReady
 * goes to notifyReady, success sends the BmsStatusApp result, and errors go to handleError.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BmsStatusApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetBmsStatusListener;

import unnamed.ErrorCode2;
import unnamed.Logger4;

class GetBmsStatusCommand extends GlobalBaseCommand {
    public static final String logTag = GetBmsStatusCommand.class.getSimpleName();
    public GetBmsStatusListener listener;

    public static String getLogTag() {
        return logTag;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_BMS_STATUS;
    }

    @Override
    public boolean supportsStatus(PaymentOperationStatus.EStatus statusToCompare) {
        return true;
    }

    @Override
    public void setArguments(Object[] paramList) {
        // paramList is never read, so any array, even null, is accepted; only the listener is
        // created.
        this.listener = new GetBmsStatusListenerImpl();
    }

    @Override
    public Object doExecute() {
        // setArguments must have run before this, or the listener passed to the transaction is
        // still null.
        Logger4.debug(logTag, "getBmsStatus - doExecute()");
        // The transaction call's return value is not checked, so execution always reports 0. Any
        // failure arrives through onError.
        paymentTransaction.getBmsStatus(this.listener);

        return 0;
    }

    /**
     * A non-static inner class, so sendSuccess, notifyReady and handleError act on the command
     * that created it.
     */
    public class GetBmsStatusListenerImpl implements GetBmsStatusListener {
        @Override
        public void onSuccess(BmsStatusApp bmsStatusInfo) {
            Logger4.debug(getLogTag(), "onSuccess()");

            sendSuccess(bmsStatusInfo, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onReady() {
            Logger4.debug(getLogTag(), "onReady()");
            notifyReady();
        }

        @Override
        public void onError(ErrorCode2 errorCode) {
            Logger4.debug(getLogTag(), "onError() errorCode : " + errorCode);

            // There is no handleCommonError step here; the code goes straight to handleError.
            handleError(errorCode);
        }
    }
}
