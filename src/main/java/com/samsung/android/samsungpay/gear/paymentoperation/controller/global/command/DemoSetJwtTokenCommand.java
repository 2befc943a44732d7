/*
 * Answers the SET_JWT_TOKEN status with an error. getStatus, supportsStatus and needsReadyCallback
 * are read from an internal SetJwtTokenCommand so dispatch treats it like that command, while
 * execution only reports an error.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import unnamed.ErrorCode2;

public class DemoSetJwtTokenCommand extends GlobalBaseCommand {
    public final SetJwtTokenCommand delegate = new SetJwtTokenCommand();

    @Override
    public void setArguments(Object paramList[]) {
        // NOOP
    }

    @Override
    public Object doExecute() {
        // Every run reports ERROR_UNKNOWN with the worker-thread response type and returns -1 as
        // the execute result, whatever arguments were given.
        sendError(
                ErrorCode2.ERROR_UNKNOWN,
                ResponseType.RESPONSE_TYPE_WORKER_THREAD);

        return -1;
    }

    @Override
    public boolean supportsStatus(PaymentOperationStatus.EStatus statusToCompare) {
        return this.delegate.supportsStatus(statusToCompare);
    }

    @Override
    public boolean needsReadyCallback() {
        return this.delegate.needsReadyCallback();
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return this.delegate.getStatus();
    }
}
