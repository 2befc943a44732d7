package com.samsung.android.samsungpay.gear.meditator;

import android.content.Context;

/**
 * Application context for the accessory code, from the mediator of the running application.
 */
public class AppContextHolder {
    public static Context getApplicationContext() {
        return MediatorHolder.getApplicationContext();
    }
}
