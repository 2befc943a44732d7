package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import unnamed.CardActionApi;

/**
 * CardActionApi on top of PaymentOperation. Items are the payment framework's configuration
 * values: updateItem sets one, removeItem clears it; the subclass adds the actions that report
 * back.
 */
public abstract class AbstractPaymentOperationInterfaceImpl implements CardActionApi {
    @Override
    public void updateItem(String pendingAction, String value) {
        PaymentOperation.getInstance().requestSetConfig(pendingAction, value, null);
    }

    @Override
    public void removeItem(String pendingAction) {
        PaymentOperation.getInstance().requestSetConfig(pendingAction, "", null);
    }
}
