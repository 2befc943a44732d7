/*
 * Builds a JSON body from a PushMessageApp and sends it through
 * paymentTransaction.sendWearableMessage, returning only the call's immediate PtResultCode as an
 * int. The watch's later answer arrives on PushListener, which reports success with the raw
 * response or passes the error code to handleError. setParams must run before doExecute, since it
 * supplies both the message and the listener.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.PushMessageApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncWearableApiListener;

import unnamed.ErrorCode2;
import unnamed.Logger4;
import unnamed.SafeJsonObject;

/**
 * Hands a server push message to the watch (PUSH): the message text, or its title and body. The
 * caller gets the watch's raw answer as payload.
 */
class ProcessPushCommand extends GlobalBaseCommand {
    public static final String TAG = "ProcessPushCommand";
    public PushMessageApp pushMessage;
    public AsyncWearableApiListener listener;

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.PROCESS_PUSH_MESSAGE;
    }

    /**
     * One argument: the PushMessageApp.
     */
    @Override
    public void setParams(Object[] objects) {
        // Exactly one argument is accepted: a wrong count fails here, and an element that is not a
        // PushMessageApp fails at the cast below.
        if (objects.length != 1) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 1");
        }
        pushMessage = (PushMessageApp) objects[0];
        listener = new PushListener();
    }

    @Override
    public Object doExecute() {
        SafeJsonObject content = new SafeJsonObject();
        // A non-null message wins, so only "message" is sent and title and body are left out;
        // otherwise both title and body are sent, whatever they hold.
        if (pushMessage.getMessage() != null) {
            content.putString("message", pushMessage.getMessage());
        } else {
            content.putString("title", pushMessage.title);
            content.putString("body", pushMessage.body);
        }
        PtResultCode code = paymentTransaction.sendWearableMessage(content, listener);
        Logger4.debug(TAG, "processPushMessage, resultCode = " + code);
        // The int is 1, -1 or -2 as PtResultCode defines them, e.g. -2 while the payment framework
        // is not yet initialized.
        return code.getValue();
    }

    public class PushListener implements AsyncWearableApiListener {
        @Override
        public void onPushSuccess(String action, Object response) {
            Logger4.debug(TAG, "onPushSuccess()");
            sendSuccessResponse(response, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onPushError(String action, ErrorCode2 errorCode, Object response) {
            Logger4.debug(TAG, "onPushError() errorCode : " + errorCode);
            handleError(errorCode);
        }
    }
}
