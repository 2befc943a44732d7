package com.samsung.android.samsungpay.gear.meditator;

import android.content.Context;

/**
 * Application context for the message code, from the mediator of the running application.
 */
public class Mediator {
    public static Context getContext() {
        return MediatorHolder.getApplicationContext();
    }
}
