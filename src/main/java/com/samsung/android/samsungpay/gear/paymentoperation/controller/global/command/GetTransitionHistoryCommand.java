/*
 * Runs GET_TRANSITION_HISTORY for one card brand: setParams checks and stores the brand and builds
 * the base's AsyncApiListener, doExecute passes both to requestCardRefresh, and the listener
 * answers the caller with the watch's text or error.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data.PtResultCode;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.listener.AsyncApiListener;

import unnamed.Logger4;

/**
 * Reads the transit rides of a card brand from the watch (GET_TRANSITION_HISTORY); the callback
 * records them before the caller hears of success.
 */
class GetTransitionHistoryCommand extends GlobalBaseCommand {
    public static final String TAG = "GetTransitionHistoryCommand";
    public AsyncApiListener listener;
    public String cardBrand;

    @Override
    public PaymentOperationStatus.EStatus getStatus() {
        return PaymentOperationStatus.EStatus.GET_TRANSITION_HISTORY;
    }

    /**
     * Any other command may start while this one holds the busy slot.
     */
    @Override
    public boolean isAllowedIn(PaymentOperationStatus.EStatus status) {
        return true;
    }

    /**
     * One argument: the card brand as a String.
     */
    @Override
    public void setParams(Object[] objects) {
        // execute calls setArgs before tryAcquire, so a wrong count throws out of execute before
        // the slot is taken; a non-String element fails with ClassCastException on the cast below.
        if (objects.length != 1) {
            throw new IllegalArgumentException("length of objects is wrong, it should be 1");
        }
        cardBrand = (String) objects[0];
        listener = createListener(TAG, "GetTransitionHistoryCommand");
    }

    @Override
    public Object doExecute() {
        // The brand goes to requestCardRefresh; the base's run() then handles a
        // WAIT_INIT_FRAMEWORK or FAIL code.
        PtResultCode code = paymentTransaction.requestCardRefresh(cardBrand, listener);
        Logger4.debug(TAG, "getTransitionHistory, resultCode = " + code);
        return code.getValue();
    }
}
