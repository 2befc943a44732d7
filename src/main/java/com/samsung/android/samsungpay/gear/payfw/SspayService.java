/*
 * Bound Android service that hands every client the Sspay instance as its binder. On create it
 * registers the device id and app info with PayFrameworkSetup, stores the application context in
 * ServiceContext and starts listening for time, date and time zone changes, which it forwards as
 * onSystemTimeChanged; onDestroy stops listening. A client may pass a binder under
 * deathDetectorBinder, and that binder's death is then reported to ClientBinderDeathReceiver.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import unnamed.AppInfoProvider;
import unnamed.DeviceIdProvider;
import unnamed.PayFrameworkSetup;

public class SspayService
extends Service {
    public static final String TAG = "PF." + SspayService.class.getSimpleName();

    private void registerTimeChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);

        // Registered in onCreate and unregistered in onDestroy; unregistering a receiver that was
        // never registered throws IllegalArgumentException, so these two calls must stay paired.
        registerReceiver(this.mTimeChangedBroadcastReceiver, filter);
    }

    private void unregisterTimeChangeReceiver() {
        unregisterReceiver(this.mTimeChangedBroadcastReceiver);
    }

    public final BroadcastReceiver mTimeChangedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // All three actions lead to the same call; the intent is not inspected.
            Sspay.getInstance().onSystemTimeChanged();
        }
    };

    @Override
    public IBinder onBind(final Intent intent) {
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            final IBinder binder = extras.getBinder("deathDetectorBinder");
            if (binder != null) {
                Log.d(TAG, "onBind: registering deathBinder : " + binder);
                try {
                    // Each bind that carries such a binder replaces the stored one. linkToDeath
                    // throws RemoteException when that binder's process has already died, and the
                    // exception is only logged.
                    ClientBinderDeathReceiver.receiver = binder;
                    binder.linkToDeath(ClientBinderDeathReceiver.INSTANCE, 0);
                } catch (RemoteException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        // Returns Sspay.getInstance() whether or not a death binder came with the intent.
        return Sspay.getInstance();
    }

    @Override
    public void onCreate() {
        // The device id and app info are set before super.onCreate and before the context is
        // stored.
        PayFrameworkSetup.setDeviceId(DeviceIdProvider.getDeviceId(this));
        PayFrameworkSetup.setAppInfo(AppInfoProvider.getAppInfo(this));
        super.onCreate();
        ServiceContext.set(getApplicationContext());
        registerTimeChangeReceiver();
    }

    @Override
    public void dump(final FileDescriptor fd, final PrintWriter writer, final String[] args) {
        super.dump(fd, writer, args);
        Log.i(TAG, "dump() called ----->");
        final Intent intent = new Intent("com.samsung.android.samsungpay.gear.action.DUMP_LOGS");
        // The package restriction delivers the dump broadcast only to that app.
        intent.setPackage("com.samsung.android.samsungpay.gear");
        sendBroadcast(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        unregisterTimeChangeReceiver();
        super.onDestroy();
    }
}
