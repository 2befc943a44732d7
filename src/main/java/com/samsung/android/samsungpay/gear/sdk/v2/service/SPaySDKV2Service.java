/*
 * An Android bound service that hands out an SDK binder supplied by SdkServiceManager. onCreate
 * gets the manager with the application context, and onBind passes each bind intent to it and
 * returns the binder it builds. The manager is released on destroy, on low memory and on task
 * removal; the other callbacks only log.
 */
package com.samsung.android.samsungpay.gear.sdk.v2.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;

import unnamed.SdkServiceManager;
import unnamed.WpLogger;

public class SPaySDKV2Service extends Service {
    private static final String TAG = "SPaySDKV2Service";

    /**
     * Set in onCreate, which Android runs before any other callback here, so the later calls can
     * use it without a null check.
     */
    public SdkServiceManager delegate;

    @Override
    public void onCreate() {
        super.onCreate();
        delegate = SdkServiceManager.getInstance(getApplicationContext());
        WpLogger.logInfo(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        WpLogger.logInfo(TAG, "onDestroy");
        // Releases the manager before calling super, while the service is still set up.
        delegate.release();
        super.onDestroy();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Releases on low memory even though the service keeps running and may still be bound.
        delegate.release();
        WpLogger.logInfo(TAG, "onLowMemory");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        WpLogger.logInfo(TAG, "onRebind");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        WpLogger.logInfo(TAG, "onStart");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WpLogger.logInfo(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        delegate.release();
        WpLogger.logInfo(TAG, "onTaskRemoved");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WpLogger.logInfo(TAG, "onStartCommand");
        // START_NOT_STICKY means the system does not recreate the service after killing it because
        // of a start request.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Logs the uid of the process that is unbinding, which helps match bind and unbind pairs
        // in the logs.
        WpLogger.logInfo(TAG, "onUnbind " + Binder.getCallingUid());
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        WpLogger.logInfo(TAG, "onBind " + Binder.getCallingUid());
        // Gives the bind intent to the manager, so the binder returned can depend on that intent.
        return delegate.getBinder(intent);
    }

}
