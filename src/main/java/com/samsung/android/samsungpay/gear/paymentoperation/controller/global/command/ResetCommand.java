/*
 * Wraps a framework reset as a command that takes a single integer reason code. doExecute passes
 * the code and a ResetListener to paymentTransaction.requestWithCode and returns the immediate
 * result code. The listener later sends one of three responses: a ready response, a success
 * response carrying the reset id, or a failure. Errors that handleCommonError accepts end there;
 * every other error is sent through fail with confirm code 20 when a reset is already in progress,
 * or 0 otherwise.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import java.util.Objects;

import unnamed.ErrorCode2;
import unnamed.Logger;

class ResetCommand extends GlobalBaseCommand {

    public static final String TAG = "ResetCommand";

    public int resetReasonCode;
    public ResetListener listener;

    public ResetCommand() {
    }

    @Override
    public Object doExecute() {
        PtResultCode resultCode = paymentTransaction.requestWithCode(resetReasonCode, listener);

        Logger.debug(TAG, "reset, resultCode = " + resultCode);

        return resultCode.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        if (objects.length != 1) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 1");
        }
        // The null check runs first so that a missing reason code fails with a named message; a
        // non-Integer element still throws ClassCastException when it is unboxed.
        Objects.requireNonNull(objects[0], "It is not expected that RESET_REASON_CODE is null");
        listener = new ResetListener();
        resetReasonCode = (int) objects[0];

    }

    /**
     * Sends a FAILED result that carries the confirm code and the error code, and passes the error
     * code in both error slots.
     */
    public final void fail(int confirmResultCode, ErrorCode2 errorCode) {
        sendResponse(PaymentOperationStatus.EResult.FAILED, confirmResultCode, errorCode, errorCode,
                ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
    }

    @Override
    public boolean checkStatus(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.RESET_PAYMENT_FRAMEWORK;
    }

    public class ResetListener implements AsyncApiListener {
        private ResetListener() {
        }

        @Override
        public void onSuccess(String resetId) {
            Logger.debug(TAG, "ResetCommand - onSuccess(" + resetId + ")");
            sendSuccessResponse(resetId, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onFail(String resetId, ErrorCode2 errorCode) {
            Logger.error(TAG, "ResetCommand - onFail(" + resetId + ", " + errorCode + ")");
            // When handleCommonError returns true, this listener sends no response of its own.
            if (handleCommonError(errorCode)) {
                return;
            }
            // GEAR_APP_RESET_IS_ONGOING maps to confirm code 20; every other error maps to 0.
            if (errorCode == ErrorCode2.GEAR_APP_RESET_IS_ONGOING) {
                fail(20, errorCode);
            } else {
                fail(0, errorCode);
            }
        }

        @Override
        public void onReady() {
            Logger.debug(TAG, "ResetCommand - onReady()");
            sendReadyResponse();
        }
    }
}
