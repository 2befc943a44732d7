package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import android.content.Context;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.PaymentTransaction;

import unnamed.DeviceType;
import unnamed.FeatureFlags;
import unnamed.Logger4;

/**
 * <p>loads class accordingly to the device</p>
 * 
 */
public class PaymentTransactionFactory {
    public static final String logTag = PaymentTransactionFactory.class.getSimpleName();

    /**
     * <p>creates a new payment transaction instance accordingly to the device</p>
     * 
     * @param deviceType current device type
     * @return a new payment transaction for the current device
     * @see {@link PaymentTransaction}
     */
    public static PaymentTransaction createTransaction(DeviceType deviceType) {
        Context appContext = MediatorHolder.getApplicationContext();
        // Any type other than TYPE_WEARABLE, null included, gets GhostTransactionAdapter. The demo
        // flag is read again on every wearable call.
        if (deviceType == DeviceType.TYPE_WEARABLE) {
            if (FeatureFlags.isEnabled("ADD_DUMMY_CARD_FOR_DEMO_FEATURE")) {
                Logger4.log(logTag, "demo feature has enabled");
                return WearableDemoTransactionAdapter.getInstance2(appContext);
            } else {
                return WearableTransactionAdapter.getInstance(appContext);
            }
        } else {
            return GhostTransactionAdapter.getInstance(appContext);
        }
    }
}
