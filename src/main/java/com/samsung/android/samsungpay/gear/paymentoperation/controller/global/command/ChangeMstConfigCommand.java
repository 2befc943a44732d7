/*
 * Sends a configuration key and value to the transaction layer as a card status update. setParams
 * must run before doExecute: it builds the listener and stores the key and value that doExecute
 * passes.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger4;

class ChangeMstConfigCommand extends GlobalBaseCommand {
    public static final String TAG = "ChangeMstConfigCommand";
    public AsyncApiListener listener;
    public String configKey;
    public String configValue;

    @Override
    public boolean isSupported(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.ACC_CHANGE_MST_CONFIG;
    }

    @Override
    public Object doExecute() {
        // The key and value are passed through unchanged; the returned code only reflects whether
        // the request was issued.
        PtResultCode code = paymentTransaction.updateCardStatus(configKey, configValue, listener);
        Logger4.debug(TAG, "ChangeMstConfigCommand, resultCode = " + code);
        return code.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        listener = createListener(TAG, "ChangeMstConfigCommand");
        // [0] is the key and [1] the value, both Strings; fewer than two entries throws
        // ArrayIndexOutOfBoundsException after the listener is already created.
        this.configKey = (String) objects[0];
        this.configValue = (String) objects[1];
    }
}
