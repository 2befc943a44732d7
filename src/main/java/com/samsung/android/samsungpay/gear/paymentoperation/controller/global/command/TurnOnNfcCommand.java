/*
 * Asks paymentTransaction to turn on NFC and converts the listener callback into a response.
 * setParameters takes no values and only creates the listener, but doExecute depends on it having
 * run because the field starts out null. doExecute returns the value of the immediate result code.
 * The later callback sends one success or error response through the base command.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.TurnOnNfcListener;

import unnamed.ErrorCode2;
import unnamed.Logger4;

public class TurnOnNfcCommand extends GlobalBaseCommand {
    public  TurnOnNfcListener listener;

    private static final String TAG = "TurnOnNfcCommand";

    @Override
    public boolean isAvailableStatus(PaymentOperationStatus.EStatus currentStatus) {
        return true;
    }

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.TURN_ON_NFC;
    }

    @Override
    public Object doExecute() {
        PtResultCode ptResult = paymentTransaction.turnOnNfc(listener);
        Logger4.debug(TAG, TAG + ", result Code  = " + ptResult);

        return ptResult.getValue();
    }

    @Override
    public void setParameters(Object[] objects) {
        // The objects array is ignored, so any length is accepted, including an empty array. A
        // null array is not dereferenced either.
        this.listener = new TurnOnNfcListenerImpl();
    }

    public class TurnOnNfcListenerImpl implements TurnOnNfcListener {
        private TurnOnNfcListenerImpl() {}

        @Override
        public void onError(ErrorCode2 errorCode) {
            Logger4.debug(TAG, "onError() errorCode :" + errorCode);
            sendErrorResponse(errorCode);
        }

        @Override
        public void onSuccess(int tnRef) {
            Logger4.debug(TAG, "onSuccess()");
            // only a result of 1 counts as success
            switch (tnRef)
            {
                case 1:
                    sendSuccessResponse(null, ResponseType.RESPONSE_TYPE_CURRENT_THREAD);
                    break;
                default:
                    sendErrorResponse(ErrorCode2.ERROR_TAP_N_GO_FAIL);

                   break;
            }
        }
    }
}
