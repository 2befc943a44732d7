/*
 * Android service that, on creation, gets a TransitServiceBinder through getInstance and hands
 * every bind request to that helper's onBind.
 */
package com.samsung.android.samsungpay.gear.china.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.TransitServiceBinder;

public class SWatchTransitOpenService extends Service {

    public TransitServiceBinder helper;

    @Override
    public void onCreate() {
        super.onCreate();
        // The platform calls onCreate before onBind, so helper is already set when onBind reads
        // it.
        this.helper = TransitServiceBinder.getInstance(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.helper.onBind(intent);
    }
}
