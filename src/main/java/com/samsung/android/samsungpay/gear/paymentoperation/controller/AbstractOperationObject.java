package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

/**
 * Base of the operations a CommandFactory builds. execute keeps the caller's listener, hands the
 * inputs to setArgs and runs doExecute; process runs doExecute for an answer that arrived without
 * a waiting request. As a BusyCheckable the operation is its command status, takes the busy slot
 * unless isImmediate, and lets the statuses canHandle accepts run while it holds the slot.
 */
public abstract class AbstractOperationObject implements OperationObject, BusyCheckable {
    private PaymentOperation.ResultListener listener;

    public abstract Object doExecute();

    public abstract void setArgs(Object[] args);

    /**
     * Whether a command of this status may run while this one is still busy.
     */
    @Override
    public abstract boolean canHandle(PaymentOperationStatus.EStatus eStatus);

    @Override
    public abstract PaymentOperationStatus.EStatus getCommandStatus();

    /**
     * Commands that are answered at once run without taking the busy slot.
     */
    @Override
    public boolean isImmediate() {
        return false;
    }

    public PaymentOperation.ResultListener getListener() {
        return listener;
    }

    public void setListener(PaymentOperation.ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public Object execute(PaymentOperation.ResultListener listener, Object... inputs) {
        setListener(listener);
        setArgs(inputs);
        return doExecute();
    }

    @Override
    public Object process(Object input) {
        return doExecute();
    }
}
