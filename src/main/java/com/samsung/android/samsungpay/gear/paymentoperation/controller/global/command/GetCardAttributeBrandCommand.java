/*
 * Requests the attributes of one card through paymentTransaction.getCardAttribute, without a brand
 * flag. The shared GetCardAttributeListenerImpl delivers the result, the ready signal and errors
 * back to this command. The log tag is GetCardAttributeCommand's class name, so its logs share
 * that tag.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;

import unnamed.Logger4;

class GetCardAttributeBrandCommand extends GlobalBaseCommand {
    public static final String logTag = GetCardAttributeCommand.class.getSimpleName();
    public String cardId;
    public GetCardAttributeListenerImpl listener;

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_CARD_ATTRIBUTE_BRAND;
    }

    @Override
    public boolean supportsStatus(PaymentOperationStatus.EStatus statusToCompare) {
        return true;
    }

    @Override
    public void setArguments(Object[] paramList) {
        int arrlen = paramList.length;
        // Exactly one argument, the card id, cast to String; a null id passes the cast.
        if (arrlen != 1) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 1");
        }

        this.cardId = (String) paramList[0];
        this.listener = new GetCardAttributeListenerImpl(this);
    }

    @Override
    public Object doExecute() {
        PtResultCode resultCode = paymentTransaction.getCardAttribute(this.cardId, this.listener);
        Logger4.debug(logTag, "getCardAttributeBrand, resultCode = " + resultCode);

        return resultCode.getValue();
    }
}
