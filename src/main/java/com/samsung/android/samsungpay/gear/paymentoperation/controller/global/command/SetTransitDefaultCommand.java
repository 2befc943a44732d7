/*
 * Sets the transit default through paymentTransaction and turns the callback into a response for
 * the caller. setParameters must run first, because it stores the single String argument and
 * creates the listener that doExecute passes along. doExecute returns the value of the synchronous
 * result code. The listener later reports success or error through the base command's send
 * methods.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.SetTransitDefaultListener;

import unnamed.ErrorCode2;
import unnamed.Logger4;
import unnamed.OpenloopPreferences;

public class SetTransitDefaultCommand extends GlobalBaseCommand {
    public  SetTransitDefaultListener listener;
    public  String transitDefault = null;

    private static final String TAG = "SetTransitDefaultCommand";

    @Override
    public boolean isAvailableStatus(PaymentOperationStatus.EStatus currentStatus) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.SET_TRANSIT_DEFAULT;
    }

    @Override
    public Object doExecute() {
        PtResultCode ptResult = paymentTransaction.setTransitDefault(transitDefault, listener);
        Logger4.debug(TAG, TAG + ", result Code  = " + ptResult);

        return ptResult.getValue();
    }

    @Override
    public void setParameters(Object[] objects) {
        // Exactly one argument is required. The cast below throws ClassCastException if it is not
        // a String, though a null passes.
        if (objects.length != 1) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 1");
        }

        this.transitDefault = (String)objects[0];
        this.listener = new SetTransitDefaultListenerImpl();
    }

    public class SetTransitDefaultListenerImpl implements SetTransitDefaultListener {
        private SetTransitDefaultListenerImpl() {}

        @Override
        public void onError(ErrorCode2 errorCode) {
            Logger4.debug(TAG, "onError() errorCode :" + errorCode);
            sendErrorResponse(errorCode);
        }

        @Override
        public void onSuccess(int tnRef, String CardID) {
            Logger4.debug(TAG, "onSuccess()");

            // The card ID is saved before tnRef is checked, so it is kept even when the result is
            // then reported as ERROR_TAP_N_GO_FAIL.
            OpenloopPreferences.getInstance().setCheckTransitCard(CardID);

            // only a result of 1 counts as success
            switch (tnRef)
            {
                case 1:
                    sendSuccessResponse(null, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
                    break;
                // Any other tnRef, for example 0 or 2, is reported as ERROR_TAP_N_GO_FAIL rather
                // than as a code of its own.
                default:
                    sendErrorResponse(ErrorCode2.ERROR_TAP_N_GO_FAIL);

                   break;
            }
        }
    }
}
