package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import unnamed.Logger4;

/**
 * The factory PaymentOperationDpo holds. It logs each request for an operation and hands it to the
 * wrapped factory; a status without a command gets the unsupported answer (see getOperation).
 */
public class CommandFactoryProxy implements CommandFactory {
    public static final String TAG = CommandFactoryProxy.class.getSimpleName();
    public final CommandFactory delegate;

    public CommandFactoryProxy(CommandFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public OperationObject createCommand(PaymentOperationStatus.EStatus status, Object option) {
        OperationObject operation = delegate.createCommand(status, option);
        Logger4.debug(TAG, "createCommand " + status + " (" + option + ") : "
                + (operation != null ? operation.getClass().getSimpleName() : "unsupported"));
        return operation;
    }
}
