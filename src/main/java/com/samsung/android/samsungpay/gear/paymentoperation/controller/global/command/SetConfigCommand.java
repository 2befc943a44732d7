/*
 * Sends one key/value configuration pair through paymentTransaction.syncExtendData and returns the
 * immediate result code. The answer comes later through SetConfigListener, which can send a ready
 * response, a success response carrying the returned config object, or a fail response.
 * ERROR_WAIT_INIT_FRAMEWORK is the one error that sends nothing.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SyncExtendApiListener;

import unnamed.ErrorCode2;
import unnamed.Logger;

class SetConfigCommand extends GlobalBaseCommand {

    public static final String TAG = "SetConfigCommand";

    public SetConfigListener listener;
    public String key;
    public String value;

    public SetConfigCommand() {
    }

    @Override
    public Object doExecute() {
        PtResultCode resultCode = paymentTransaction.syncExtendData(key, value, listener);

        Logger.debug(TAG, "setConfig, resultCode = " + resultCode);

        return resultCode.getCode();
    }

    @Override
    public void setParams(Object[] objects) {
        // Exactly two elements, key then value; each is cast to String, so null values pass
        // through and any other type throws ClassCastException.
        if (objects.length != 2) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 2");
        }
        key = (String) objects[0];
        value = (String) objects[1];
        listener = new SetConfigListener();

    }

    @Override
    public boolean checkStatus(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.REQUEST_SET_CONFIG;
    }

    public class SetConfigListener implements SyncExtendApiListener {

        @Override
        public void onSuccess(Object config) {
            Logger.debug(TAG, "onSuccess()");
            sendSuccessResponse(config, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onFail(String data, ErrorCode2 errorCode) {
            Logger.debug(TAG, "onError() errorCode : " + errorCode);
            // For this error the listener returns without sending any response, while every other
            // error code is sent as a failure.
            if (errorCode == ErrorCode2.ERROR_WAIT_INIT_FRAMEWORK) {
                return;
            }
            sendFailResponse(errorCode, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onReady() {
            Logger.debug(TAG, "onReady()");
            sendReadyResponse();
        }
    }
}
