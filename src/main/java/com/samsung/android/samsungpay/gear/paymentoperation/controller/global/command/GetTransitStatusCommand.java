/*
 * Runs GET_TRANSIT_STATUS: setParams builds a listener bound to this command, doExecute starts the
 * request through the payment transaction and returns its immediate result code, and the listener
 * later answers the caller through the base class.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.TransitStatusResult;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetTransitStatusListener;

import unnamed.ErrorCode2;
import unnamed.Logger4;

/**
 * Reads the transit state of the watch; the caller gets the TransitStatusResult as payload.
 */
class GetTransitStatusCommand extends GlobalBaseCommand {
    public static final String TAG = "GetTransitStatusCommand";
    public GetTransitStatusListener listener;

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_TRANSIT_STATUS;
    }

    /**
     * Through canHandle and checkStatus this lets a command of any status start while this one
     * holds BusyManager's slot.
     */
    @Override
    public boolean isAllowedIn(PaymentOperationStatus.EStatus status) {
        return true;
    }

    /**
     * The inputs are ignored; overriding here keeps the base's setParameters log from running.
     */
    @Override
    public void setParams(Object[] objects) {
        listener = new GetTransitStatusListenerImpl();
    }

    @Override
    public Object doExecute() {
        // The base's run() acts on this code: with WAIT_INIT_FRAMEWORK it answers
        // ERROR_WAIT_INIT_FRAMEWORK, since this command does not wait, and with FAIL it frees the
        // busy slot without an answer.
        PtResultCode code = paymentTransaction.getTransitStatus(listener);
        Logger4.debug(TAG, "getTransitStatus, resultCode = " + code);
        return code.getValue();
    }

    public class GetTransitStatusListenerImpl implements GetTransitStatusListener {
        @Override
        public void onTransitStatusSuccess(TransitStatusResult result) {
            Logger4.debug(TAG, "onSuccess()");
            // Answered on the callback's thread; the base drops any later answer of this command.
            sendSuccessResponse(result, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onFailure(ErrorCode2 errorCode) {
            Logger4.debug(TAG, "onFailure() errorCode : " + errorCode);
            // needsReadyCallback stays false here, so handleError sends every error to the caller
            // as a failure.
            handleError(errorCode);
        }
    }
}
