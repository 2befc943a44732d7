/*
 * Sends an integer transit status through paymentTransaction and maps its asynchronous callback
 * onto success or error responses. setParameters stores the status and creates the listener, so it
 * has to come before doExecute. doExecute returns the value of the immediate PtResultCode. The
 * callback then stores the card ID and answers once through the base command.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SetTransitStatusListener;

import unnamed.ErrorCode2;
import unnamed.Logger4;
import unnamed.OpenloopPreferences;

public class SetTransitStatusCommand extends GlobalBaseCommand {
    public  SetTransitStatusListener listener;
    public int transitStatus;

    private static final String TAG = "SetTransitStatusCommand";

    @Override
    public boolean isAvailableStatus(PaymentOperationStatus.EStatus currentStatus) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.SET_TRANSIT_STATUS;
    }

    @Override
    public Object doExecute() {
        // If setParameters has not been called, transitStatus is still 0 and listener is still
        // null.
        PtResultCode ptResult = paymentTransaction.setTransitStatus(transitStatus, listener);
        Logger4.debug(TAG, "setTransitStatusCommand, result Code  = " + ptResult);

        return ptResult.getValue();
    }

    @Override
    public void setParameters(Object[] objects) {
        if (objects.length != 1) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 1");
        }

        // The cast unboxes an Integer: a null argument throws NullPointerException and any other
        // type throws ClassCastException.
        this.transitStatus = (int)objects[0];
        this.listener = new SetTransitStatusListenerImpl();
    }

    public class SetTransitStatusListenerImpl implements SetTransitStatusListener {
        private SetTransitStatusListenerImpl() {}

        @Override
        public void onError(ErrorCode2 errorCode) {
            Logger4.debug(TAG, "onError() errorCode : " + errorCode);
            sendErrorResponse(errorCode);
        }

        @Override
        public void onSuccess(int tnRef, String CardID) {
            Logger4.debug(TAG, "onSuccess()");

            // The card ID is recorded before tnRef decides the response, on success and failure
            // alike.
            OpenloopPreferences.getInstance().setCheckTransitCard(CardID);

            // only a result of 1 counts as success
            switch (tnRef)
            {
                case 1:
                    sendSuccessResponse(null, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
                    break;
                // A tnRef of 0, or any value other than 1, is reported as ERROR_TAP_N_GO_FAIL.
                default:
                    sendErrorResponse(ErrorCode2.ERROR_TAP_N_GO_FAIL);

                   break;
            }
        }
    }
}
