/*
 * Stores a JWT token through JwtRefreshManager.refreshJwtToken in doExecute, without going through
 * paymentTransaction. It sends a response on the worker thread before returning 1 or -1.
 * isImmediate returns true, and checkStatus returns false for every status.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.Manager.JwtRefreshManager;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import unnamed.ErrorCode2;
import unnamed.Logger;

class SetJwtTokenCommand extends GlobalBaseCommand {

    public static final String TAG = "SetJwtTokenCommand";

    /**
     * The manager instance is fetched once, when the command is built.
     */
    public final JwtRefreshManager jwtManager = JwtRefreshManager.getInstance();

    public String token;

    public SetJwtTokenCommand() {
    }

    @Override
    public Object doExecute() {
        Logger.debug(TAG, "setJwtToken - doExecute()");
        // The response is sent before the return value: success with no payload and 1, or
        // ERROR_UNKNOWN and -1.
        if (jwtManager.refreshJwtToken(token)) {
            succeed();
            return 1;
        } else {
            fail();
            return -1;
        }
    }

    @Override
    public void setParams(Object[] objects) {
        // Any other element count is ignored silently, which leaves token as it was, null on a new
        // instance.
        if (objects.length == 1) {
            token = (String) objects[0];
        }
    }

    public final void fail() {
        sendFailResponse(ErrorCode2.ERROR_UNKNOWN, ResponseType.RESPONSE_TYPE_WORKER_THREAD);
    }

    public final void succeed() {
        sendSuccessResponse((Object) null, ResponseType.RESPONSE_TYPE_WORKER_THREAD);
    }

    @Override
    public boolean checkStatus(PaymentOperationStatus.EStatus status) {
        // Returns false for every status, while the other commands here return true.
        return false;
    }

    @Override
    public boolean isImmediate() {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.SET_JWT_TOKEN;
    }
}
