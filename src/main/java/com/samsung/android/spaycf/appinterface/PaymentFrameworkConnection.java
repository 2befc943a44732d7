package com.samsung.android.spaycf.appinterface;

/**
 * A caller of the payment framework that is told when the framework is ready to take its request.
 */
public interface PaymentFrameworkConnection {
    void onReady();
}
