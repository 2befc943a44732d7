/*
 * Updates a card's BIN attribute by passing a BIN number and an attribute string to
 * paymentTransaction.updateCardInfo. setParameters stores both strings and builds the async
 * listener. After that, doExecute runs the private helper and returns the value of the
 * PtResultCode it gets back.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger4;

class UpdateBinAttributeCommand extends GlobalBaseCommand {
    public static final String TAG = UpdateBinAttributeCommand.class.getSimpleName();

    public String binNumber;
    public String binAttribute;
    public AsyncApiListener listener;

    @Override
    public boolean isAvailableStatus(PaymentOperationStatus.EStatus currentStatus) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.UPDATE_BIN_ATTRIBUTE;
    }

    @Override
    public Object doExecute() {
        return updateBinAttribute();
    }

    @Override
    public void setParameters(Object[] objects) {
        // Exactly two String arguments are required. A non-String element throws
        // ClassCastException from the cast, while nulls are stored as they are.
        if (objects.length != 2) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 2");
        }

        this.binNumber = (String) objects[0];
        this.binAttribute = (String) objects[1];
        // The listener is built here rather than at construction, so calling doExecute before
        // setParameters would pass a null listener.
        this.listener = createAsyncApiListener(TAG, "UpdateBinAttributeCommand");
    }

    private Object updateBinAttribute() {
        PtResultCode ptResult = paymentTransaction.updateCardInfo(binNumber, binAttribute, listener);
        Logger4.debug(TAG, "updateBinAttribute, resultCode = " + ptResult);

        return ptResult.getValue();
    }

}
