/*
 * Gives static access to the running Application, its context and its content resolver; each call
 * goes straight to MediatorHolder and returns whatever it holds at that moment.
 */
package com.samsung.android.samsungpay.gear.meditator;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;

/**
 * The running application, its context and content resolver, from the mediator.
 */
public class ApplicationWrapper {
    public static Application getApplication() {
        return MediatorHolder.getApplication();
    }

    public static Context getApplicationContext() {
        return MediatorHolder.getApplicationContext();
    }

    public static ContentResolver getContentResolver() {
        return MediatorHolder.getContentResolver();
    }
}
