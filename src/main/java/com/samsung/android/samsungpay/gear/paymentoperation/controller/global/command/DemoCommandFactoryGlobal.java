/*
 * Wraps another command factory and returns DemoSetJwtTokenCommand for the SET_JWT_TOKEN status;
 * every other status goes to the wrapped factory with its statusData unchanged.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.CommandFactory;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.OperationObject;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

public class DemoCommandFactoryGlobal implements CommandFactory {
    public final CommandFactory delegate;

    public DemoCommandFactoryGlobal(CommandFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public OperationObject createCommand(PaymentOperationStatus.EStatus status, Object statusData) {
        // For this status statusData is not used, and the returned command ignores its arguments
        // as well.
        if (status == PaymentOperationStatus.EStatus.SET_JWT_TOKEN) {
            return new DemoSetJwtTokenCommand();
        }

        return this.delegate.createCommand(status, statusData);
    }
}
