/*
 * Hands a user ID, signature bytes and a timestamp to paymentTransaction.uploadCardImage, and
 * later forwards the operation's response through updateOperationStatus. The listener is built
 * once when the command is constructed, so doExecute and processCommandWithResponse report through
 * the same listener. Each of the two returns the value of the PtResultCode that its transaction
 * call gives back.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger4;

class StoreUserSignatureCommand extends GlobalBaseCommand {
    public static final String TAG = StoreUserSignatureCommand.class.getSimpleName();
    public final AsyncApiListener listener = createAsyncApiListener(TAG, "StoreUserSignatureCommand");

    public String userId;
    public byte[] signatureData;
    public long signatureTime;

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.REQUEST_STORE_USER_SIGNATURE;
    }

    @Override
    public Object doExecute() {
        // The fields are read as they stand, so without setParameters userId and signatureData are
        // null and signatureTime is 0.
        PtResultCode ptResult = paymentTransaction.uploadCardImage(userId, signatureData, signatureTime, listener);
        Logger4.debug(TAG, "storeUserSignature, resultCode = " + ptResult);
        return ptResult.getValue();
    }

    @Override
    public Object processCommandWithResponse(Object response) {
        PtResultCode ptResult = paymentTransaction.updateOperationStatus(getCommandStatus(), response, listener);
        Logger4.debug(TAG, "processCommandWithResponse, resultCode = " + ptResult);
        return ptResult.getValue();
    }

    @Override
    public void setParameters(Object[] objects) {
        // Requires exactly three arguments in this order: a String, a byte[] and a boxed Long. The
        // long cast throws NullPointerException on null and ClassCastException on, for example, an
        // Integer.
        if (objects.length != 3) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 3");
        }

        this.userId = (String) objects[0];
        this.signatureData = (byte[]) objects[1];
        this.signatureTime = (long) objects[2];
    }

    @Override
    public boolean isAvailableStatus(PaymentOperationStatus.EStatus currentStatus) {
        return true;
    }


}
