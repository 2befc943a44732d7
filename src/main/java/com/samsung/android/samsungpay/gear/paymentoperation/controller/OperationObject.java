/*
 * Command contract: execute runs with a listener and inputs, while process handles one input.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller;

public interface OperationObject {
    Object execute(PaymentOperation.ResultListener listener, Object... inputs);
    Object process(Object input);
}
