/*
 * Builds the PaymentOperation for a type. Only the global type is supported; it gets a
 * PaymentOperationDpo whose CommandFactoryGlobal is wrapped in DemoCommandFactoryGlobal when the
 * demo flag is on, and then in CommandFactoryProxy. Any other type throws IllegalStateException.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command.CommandFactoryGlobal;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command.DemoCommandFactoryGlobal;

import unnamed.FeatureFlags;
import unnamed.Logger4;

public class DynamicPaymentOperationFactory {
    public static final String TAG = DynamicPaymentOperationFactory.class.getSimpleName();

    public static PaymentOperation create(PaymentOperationType type) {
        if (type == PaymentOperationType.PAYMENT_OPERATION_TYPE_GLOBAL) {
            CommandFactory commandFactory = new CommandFactoryGlobal();
            if (FeatureFlags.isEnabled("ADD_DUMMY_CARD_FOR_DEMO_FEATURE")) {
                Logger4.log(TAG, "demo feature has enabled");
                // The demo factory is built around the global one, so the proxy below wraps the
                // decorated factory rather than the plain one.
                commandFactory = new DemoCommandFactoryGlobal(commandFactory);
            }
            return new PaymentOperationDpo(new CommandFactoryProxy(commandFactory));
        }

        throw new IllegalStateException("Never reached here");
    }
}
