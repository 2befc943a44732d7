/*
 * Adapts provisioning-token callbacks to a GlobalBaseCommand. On error it logs the code and first
 * offers it to the command's handleError. On success it forwards the card id and result to
 * onProvisionTokenSuccess.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command.listener;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command.GlobalBaseCommand;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtProvisionTokenResult;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.ProvisionTokenApiListener;

import unnamed.ErrorCode2;
import unnamed.Logger4;

public class BaseSimpleListener implements ProvisionTokenApiListener {
    public final String tag;
    public final GlobalBaseCommand command;

    public BaseSimpleListener(String logTag, GlobalBaseCommand globalBaseCommand) {
        this.tag = logTag;
        this.command = globalBaseCommand;
    }

    @Override 
    public void onError(String str, ErrorCode2 errorCode, PtProvisionTokenResult ptProvisionTokenResult) {
        Logger4.debug(this.tag, "onError() errorCode : " + errorCode);
        // A true return means the command dealt with the error itself, so no response is sent.
        // Otherwise the error response goes out on the calling thread.
        if (this.command.handleError(errorCode)) {
            return;
        }
        this.command.sendErrorResponse(errorCode, GlobalBaseCommand.ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
    }

    @Override 
    public void onSuccess(String cardId, PtProvisionTokenResult ptProvisionTokenResult) {
        Logger4.debug(this.tag, "onSuccess()");
        this.command.onProvisionTokenSuccess(cardId, ptProvisionTokenResult);
    }
}
