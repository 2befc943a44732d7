/*
 * Builds a delete-importable-cards request for one stored card and sends it through the payment
 * transaction. setArguments takes the card id from a CardInfoVO and creates an empty JSON request
 * and an async listener. doExecute then writes the id under "reference_id" and sends the request,
 * so setArguments must run first or these fields are still null. The returned number is only the
 * immediate send result; the outcome arrives later on the listener.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger4;
import unnamed.SafeJsonObject;

class DeleteImportableCardCommand extends GlobalBaseCommand {
    public static final String logTag = DeleteImportableCardCommand.class.getSimpleName();

    public SafeJsonObject request;
    public String referenceId;
    public AsyncApiListener listener;

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.DELETE_IMPORTABLE_CARDS;
    }

    @Override
    public boolean supportsStatus(PaymentOperationStatus.EStatus statusToCompare) {
        return true;
    }

    @Override
    public void setArguments(Object[] paramList) {
        int arrlen = paramList.length;
        // Exactly two arguments are required, though only the first is read and the second is
        // ignored.
        if (arrlen != 2) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 2");
        }

        // instanceof is also false for null, so a missing card and an argument that is not a
        // CardInfoVO both end up as this NullPointerException.
        if (!(paramList[0] instanceof CardInfoVO)) {
            throw new NullPointerException("It is not expected that CardInfoVO is null");
        }

        this.referenceId = ((CardInfoVO) paramList[0]).cardId;
        this.request = new SafeJsonObject();
        this.listener = createAsyncApiListener(logTag, DeleteImportableCardCommand.class.getSimpleName());
    }

    @Override
    public Object doExecute() {
        this.request.putString("reference_id", this.referenceId);

        PtResultCode resultCode = paymentTransaction.sendRequest(this.request, this.listener);

        Logger4.debug(logTag, "deleteImportableCards, resultCode = " + resultCode);
        return resultCode.getValue();
    }
}
