/*
 * Reads a configuration string for one key synchronously through fetchSyncString and returns it
 * from doExecute. setArguments must first supply exactly one String key, and it also creates the
 * listener passed along with the key. While shouldNotify stays true, the string is also pushed
 * through notifyResult with the base class's response type.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SyncApiListener;

import unnamed.Logger;

class GetConfigCommand extends GlobalBaseCommand {

    public static final String TAG = GetConfigCommand.class.getSimpleName();
    public String key;
    public SyncApiListener listener;
    /**
     * Set to false to return the value without notifying.
     */
    public boolean shouldNotify = true;

    public GetConfigCommand() {}

    @Override
    public Object doExecute() {
        Logger.logInfo(TAG, "getConfig - doExecute()");
        String result = paymentTransaction.fetchSyncString(key, listener);
        if (shouldNotify)
            notifyResult(result, getResponseType());
        return result;
    }

    @Override
    public void setArguments(Object[] objects) {
        // Any other count throws IllegalArgumentException, and a non-String element throws
        // ClassCastException.
        if (objects.length == 1) {
            key = (String) objects[0];
            listener = new GetConfigListener();
        } else {
            throw new IllegalArgumentException("length of objects is wrong, it should be " + 1);
        }
    }

    @Override
    public boolean isAllowedIn(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.REQUEST_GET_CONFIG;
    }

    public class GetConfigListener implements SyncApiListener {
        private GetConfigListener() {}
    }
}
