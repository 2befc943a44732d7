package com.samsung.android.samsungpay.gear.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.samsungpay.gear.payfw.ServiceContext;

import unnamed.AlarmScheduler;
import unnamed.AppLogger;

/**
 * The watch app's main service. Started by the main screen and by the sync alarm, it keeps the
 * app's process and the payment framework's context up and keeps the card sync alarm (id 1,
 * handled by AlarmReceiver) scheduled.
 */
public class MainService extends Service {
    public static final String TAG = MainService.class.getSimpleName();
    public static final int SYNC_ALARM_ID = 1;
    public static final long SYNC_INTERVAL = 24L * 60 * 60 * 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.enter(TAG, "onCreate");
        ServiceContext.set(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.info(TAG, "onStartCommand: " + intent);
        if (!AlarmScheduler.isScheduled(this, SYNC_ALARM_ID)) {
            AlarmScheduler.schedule(this, SYNC_ALARM_ID, System.currentTimeMillis() + SYNC_INTERVAL, SYNC_INTERVAL);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        AppLogger.enter(TAG, "onDestroy");
        super.onDestroy();
    }
}
