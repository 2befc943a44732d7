/*
 * Takes a PIN and its confirmation and passes both, with a listener from createAsyncApiListener,
 * to paymentTransaction.addCardData. doExecute returns that call's immediate result code; the
 * later outcome goes through the shared listener.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger;

class SetPinCommand extends GlobalBaseCommand {

    public static final String TAG = "SetPinCommand";

    public String pin;
    public String confirmPin;
    public AsyncApiListener listener;

    public SetPinCommand() {
    }

    @Override
    public Object doExecute() {
        PtResultCode result = paymentTransaction.addCardData(pin, confirmPin, listener);
        Logger.debug(TAG, "setPin, resultCode = " + result);

        return result.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        // The listener is set before the elements are read, so an array with fewer than two
        // elements throws ArrayIndexOutOfBoundsException after it has been set; any element past
        // the second is ignored.
        listener = createAsyncApiListener(TAG, "SetPinCommand");
        pin = (String) objects[0];
        confirmPin = (String) objects[1];
    }

    @Override
    public boolean checkStatus(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.SET_PIN;
    }
}
