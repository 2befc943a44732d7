/*
 * Starts startTransitService with a listener and maps its three callbacks onto the command's
 * notifications. onReady goes to notifyReady, onSuccess to notifyResult, and onFail to
 * notifyFailure, the last two on the current thread. A null or empty success result first deletes
 * all cards through PaymentOperationDbUpdaterController. setArguments creates the listener and
 * must run before doExecute.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdaterController;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.ErrorCode2;
import unnamed.Logger;

class GetDeviceInformationCommand extends GlobalBaseCommand {

    public static final String TAG = GetDeviceInformationCommand.class.getSimpleName();
    public GetDeviceInformationCommandListener listener;

    @Override
    public Object doExecute() {
        // Returns the numeric value of the start result; the device information arrives through
        // the listener.
        PtResultCode resultCode = paymentTransaction.startTransitService(listener);
        Logger.logInfo(TAG, "GetDeviceInformationCommand, resultCode = " + resultCode);
        return resultCode.getValue();
    }

    public GetDeviceInformationCommand() {}

    @Override
    public void setArguments(Object[] objects) {
        listener = new GetDeviceInformationCommandListener();
    }

    @Override
    public boolean isAllowedIn(PaymentOperationStatus.EStatus status) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_DEVICE_INFO;
    }

    public class GetDeviceInformationCommandListener implements AsyncApiListener {
        private GetDeviceInformationCommandListener() {}

        @Override
        public void onReady() {
            Logger.logInfo(TAG, "GetDeviceInformationCommand - onReady()");
            notifyReady();
        }

        @Override
        public void onSuccess(String result) {
            Logger.logInfo(TAG, "GetDeviceInformationCommand - onSuccess(" + result + ")");

            // Example: a result of "" or null deletes every card before notifying, while any
            // non-empty string leaves the database untouched. The deletion comes first, so stored
            // cards are already gone when the result is passed on.
            if (result == null || result.length() == 0) {
                PaymentOperationDbUpdaterController.getInstance().deleteAllCards();
            }

            notifyResult(result, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }

        @Override
        public void onFail(String action, ErrorCode2 errorCode) {
            // The action is only logged; notifyFailure receives just the error code.
            Logger.logError(TAG, "GetDeviceInformationCommand - onFail(" + action + ", " + errorCode + ")");
            notifyFailure(errorCode, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
        }
    }
}
