/*
 * Fallback operation that answers any command with a successful reply whose message is
 * RESULT_CODE_UNSUPPORTED_METHOD.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;

import java.util.Objects;

import unnamed.Logger4;
import unnamed.RequestState;

/**
 * canHandle accepts every status, so this class can stand in for any command, while
 * getCommandStatus reports NONE.
 */
class RespondForUnsupportedCommand extends AbstractOperationObject {
    public static final String TAG = RespondForUnsupportedCommand.class.getSimpleName();

    public final EStatus status;
    public final Object result;

    /**
     * eStatus must not be null because it is echoed back as the reply's status; result may be null
     * and is returned unchanged by doExecute.
     */
    public RespondForUnsupportedCommand(EStatus eStatus, Object result) {
        this.status = Objects.requireNonNull(eStatus, "It is not expected that eStatus is null");
        this.result = result;
    }

    /**
     * Sends the listener result OK, code 0 and the unsupported-method message through an
     * AsyncSuccessListenerJobObject, then returns the stored result.
     */
    @Override
    public Object doExecute() {
        Logger4.logDebug(TAG, "RespondForUnsupportedCommand - doExecute()");

        RequestState response = new RequestState();
        response.setMessage("RESULT_CODE_UNSUPPORTED_METHOD");

        new AsyncSuccessListenerJobObject()
                .setListener(getListener())
                .setResult(PaymentOperationStatus.EResult.OK)
                .setStatus(this.status)
                .setCode(0)
                .setResponse(response)
                .execute();

        return result;
    }


    /**
     * Ignores any arguments, because the status and result both come from the constructor.
     */
    @Override
    public void setArgs(Object[] args) {

    }

    @Override
    public boolean canHandle(EStatus eStatus) {
        return true;
    }

    @Override
    public EStatus getCommandStatus() {
        return EStatus.NONE;
    }
}
