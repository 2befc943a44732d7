package com.samsung.android.samsungpay.gear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.LocalBroadcastHelper;

/**
 * Listens for the screen going off for the whole app and passes the event on as an in-app
 * broadcast, so open screens can react without registering with the system themselves. The
 * system only delivers this event to receivers registered at run time.
 */
public class ScreenOffReceiver extends BroadcastReceiver {
    private static ScreenOffReceiver registered = null;

    /**
     * Registers the receiver once for the app; later calls do nothing.
     */
    public static synchronized void register(Context context) {
        if (registered != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        ScreenOffReceiver receiver = new ScreenOffReceiver();
        appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registered = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        }
    }
}
