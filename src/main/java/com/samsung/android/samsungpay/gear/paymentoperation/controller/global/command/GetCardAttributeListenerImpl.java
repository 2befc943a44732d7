/*
 * Listener shared by both card-attribute commands. It keeps the command that created it and turns
 * each transaction callback into a call on that command. Success sends the attribute data and
 * onReady calls notifyReady. Errors first go to handleCommonError and otherwise become a FAILED
 * result carrying the attribute token when one is available.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardAttributesApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetCardAttributeListener;

import unnamed.ErrorCode2;
import unnamed.Logger4;

class GetCardAttributeListenerImpl implements GetCardAttributeListener {
    /**
     * Logs from both commands carry GetCardAttributeCommand's class name as their tag.
     */
    public static final String logTag = GetCardAttributeCommand.class.getSimpleName();
    public final GlobalBaseCommand command;

    public GetCardAttributeListenerImpl(GlobalBaseCommand callee) {
        this.command = callee;
    }

    @Override
    public void onSuccess(String cardId, CardAttributesApp attrData) {
        Logger4.debug(logTag,"onSuccess()");

        this.command.sendSuccess(attrData, GlobalBaseCommand.ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
    }

    @Override
    public void onError(ErrorCode2 errorCode, CardAttributesApp attrData) {
        Logger4.debug(logTag, "onError() errorCode : " + errorCode);

        if (this.command.handleCommonError(errorCode)) {
            return;
        }

        // attrData may be null on error, and the token then stays null.
        String token = null;
        if (attrData != null) {
            token = attrData.getToken();
        }

        // This has the same shape as the brand-list failure result, except that the token takes
        // the place of that command's empty string.
        this.command.sendResult(PaymentOperationStatus.EResult.FAILED,
                            0,
                            errorCode,
                            errorCode,
                            token,
                            GlobalBaseCommand.ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
    }

    @Override
    public void onReady() {
        Logger4.debug(logTag, "onReady()");
        this.command.notifyReady();
    }
}
