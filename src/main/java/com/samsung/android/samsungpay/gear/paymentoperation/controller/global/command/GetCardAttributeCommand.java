/*
 * Requests one card's attributes through getCardAttributeWithFlag, passing the includeBrand flag
 * along. Results, the ready signal and errors come back through the shared
 * GetCardAttributeListenerImpl bound to this command.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;

import unnamed.Logger4;

class GetCardAttributeCommand extends GlobalBaseCommand {
    public static final String logTag = GetCardAttributeCommand.class.getSimpleName();

    public String cardId;
    public boolean includeBrand;
    public GetCardAttributeListenerImpl listener;

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_CARD_ATTRIBUTE;
    }

    @Override
    public boolean supportsStatus(PaymentOperationStatus.EStatus statusToCompare) {
        return true;
    }

    @Override
    public void setArguments(Object[] paramList) {
        int listslen = paramList.length;
        if (listslen != 2) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 2");
        }

        this.cardId = (String) paramList[0];
        // The cast unboxes a Boolean, so a null second argument throws NullPointerException and a
        // non-Boolean throws ClassCastException.
        this.includeBrand = (boolean) paramList[1];
        // Passing this binds the listener's sendSuccess, sendResult and notifyReady calls to this
        // command.
        this.listener = new GetCardAttributeListenerImpl(this);
    }

    @Override
    public Object doExecute() {
        PtResultCode resultCode = paymentTransaction.getCardAttributeWithFlag(this.cardId, this.includeBrand, this.listener);
        Logger4.debug(logTag, "getCardAttribute, resultCode = " + resultCode);

        return resultCode.getValue();
    }
}
