package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

/**
 * Builds the operation that runs a status. The option says how PaymentOperation will use it: 1 to
 * execute a request, 0 only to look at it, -1 to process an answer that arrived without a waiting
 * request, null for a request answered at once.
 */
public interface CommandFactory {
    OperationObject createCommand(PaymentOperationStatus.EStatus status, Object option);

    /**
     * Never null: a status the factory has no command for is answered by
     * RespondForUnsupportedCommand, which returns the option.
     */
    default OperationObject getOperation(PaymentOperationStatus.EStatus status, Object option) {
        OperationObject operation = createCommand(status, option);
        if (operation == null) {
            return new RespondForUnsupportedCommand(status, option);
        }
        return operation;
    }
}
