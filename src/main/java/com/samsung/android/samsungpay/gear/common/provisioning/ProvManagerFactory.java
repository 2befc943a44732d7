/*
 * Returns a new ProvManager for the given context on each call, logging each creation.
 */
package com.samsung.android.samsungpay.gear.common.provisioning;

import android.content.Context;

import unnamed.WpLogger;

public class ProvManagerFactory {
    public static ProvManager create(Context context) {
        WpLogger.logVerbose("ProvManagerFactory", "ProvManager instance is created.");
        return new ProvManager(context);
    }
}
