/*
 * Runs verifyServiceState on the payment transaction and routes the listener's callbacks. onReady
 * goes to notifyReady, onSuccess passes the result string to notifyResult on the current thread,
 * and onFail goes to notifyError. setArguments creates a fresh listener on each call and must come
 * before doExecute, which returns only the numeric start result.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.ErrorCode2;
import unnamed.Logger;

class GetPaymentPresentationModeCommand extends GlobalBaseCommand {

    public static final String TAG = GetPaymentPresentationModeCommand.class.getSimpleName();
    public AsyncApiListener listener;

    @Override
    public Object doExecute() {
        PtResultCode resultCode = paymentTransaction.verifyServiceState(listener);
        Logger.logInfo(TAG, "GetPaymentPresentationModeCommand, resultCode = " + resultCode);
        return resultCode.getValue();
    }

    public GetPaymentPresentationModeCommand() {}

    @Override
    public void setArguments(Object[] objects) {
        listener = new GetPaymentPresentationModeListener();
    }

    @Override
    public boolean isAllowedIn(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_PAYMENT_PRESENTATION_MODE;
    }

    public class GetPaymentPresentationModeListener implements AsyncApiListener {
        private GetPaymentPresentationModeListener() {}

        @Override
        public void onReady() {
            Logger.logInfo(TAG, "GetPaymentPresentationModeCommand - onReady()");
            notifyReady();
        }

        @Override
        public void onSuccess(String result) {
            Logger.logInfo(TAG, "GetPaymentPresentationModeCommand - onSuccess(" + result + ")");
            notifyResult(result, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onFail(String action, ErrorCode2 errorCode) {
            // The action is logged along with the error, but only the error code reaches
            // notifyError. Unlike GetDeviceInformationCommand, this path does not use
            // notifyFailure.
            Logger.logError(TAG, "GetPaymentPresentationModeCommand - onFail(" + action + ", " + errorCode + ")");
            notifyError(errorCode);
        }
    }
}
