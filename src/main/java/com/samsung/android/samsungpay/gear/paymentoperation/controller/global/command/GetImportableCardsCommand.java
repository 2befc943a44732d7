/*
 * Fetches the cards that can be imported by passing an options Bundle to getImportCards. Later
 * responses can be sent back through processCommandWithResponse. One listener, created with the
 * command, serves both calls. A success delivers the CardInfoApp list to notifyResult on a worker
 * thread, while a failure is first offered to tryHandleError and reaches notifyFailure only when
 * that returns false.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import android.os.Bundle;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.GetImportCardsListener;

import java.util.List;

import unnamed.ErrorCode2;
import unnamed.Logger;

class GetImportableCardsCommand extends GlobalBaseCommand {
    public static final String TAG = GetImportableCardsCommand.class.getSimpleName();

    public Bundle options;
    /**
     * Final and shared by doExecute and processCommandWithResponse, so callbacks from both calls
     * arrive at the same handler.
     */
    public final GetImportCardsListenerImpl listener = new GetImportCardsListenerImpl();

    public GetImportableCardsCommand() {}

    @Override
    public Object doExecute() {
        PtResultCode resultCode = paymentTransaction.getImportCards(options, listener);
        Logger.logInfo(TAG, "getImportableCards, resultCode = " + resultCode);
        return resultCode.getValue();
    }

    @Override
    public Object processCommandWithResponse(Object params) {
        PtResultCode resultCode = paymentTransaction.updateOperationStatus(getStatus(), params, listener);
        Logger.logInfo(TAG, "processCommandWithResponse, resultCode = " + resultCode);
        return resultCode.getValue();
    }

    @Override
    public void setArguments(Object[] objects) {
        // Exactly one argument is required: other counts throw IllegalArgumentException, and a
        // non-Bundle throws ClassCastException. A null element is accepted and passed on as it is.
        if (objects.length == 1) {
            options = (Bundle) objects[0];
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
        return PaymentOperationStatus.EStatus.IMPORT_CARDS;
    }

    public class GetImportCardsListenerImpl implements GetImportCardsListener {
        private GetImportCardsListenerImpl() {}

        @Override
        public void onSuccess(List<CardInfoApp> cards) {
            Logger.logInfo(TAG, "GetImportableCardsCallback.onSuccess()");
            notifyResult(cards, ResponseType.RESPONSE_TYPE_WORKER_THREAD);
        }

        @Override
        public void onFail(ErrorCode2 error, Bundle extra) {
            Logger.logInfo(TAG, "GetImportableCardsCallback.onFail() - " + error);
            // When tryHandleError returns true, the failure is not notified again. The extra
            // Bundle is received but not read.
            if (tryHandleError(error)) {
                return;
            }
            notifyFailure(error, ResponseType.RESPONSE_TYPE_WORKER_THREAD);
        }
    }
}
