/*
 * Stand-in for the payment TZ service's callback of the watch's payment framework (firmware; no
 * registry serves it): told once the service has loaded its trusted applications.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc;

public interface IPaymentServiceIFCallback {
    void onInitialized();
}
