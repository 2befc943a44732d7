/*
 * Listens for the rewards join-completed broadcast on the application context and re-sends an
 * intent with the same action through a local broadcast helper, so in-process listeners hear about
 * it. One shared instance is created lazily by getInstance. Call getInstance before register or
 * unregister, because both pass the static field rather than the object they are called on.
 */
package com.samsung.android.samsungpay.gear.rewards.global.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.LocalBroadcastHelper;
import unnamed.WpLogger;

public class RewardsJoinBroadcastReceiver extends BroadcastReceiver {

    public static RewardsJoinBroadcastReceiver instance = null;

    public static RewardsJoinBroadcastReceiver getInstance() {
        if (instance == null) {
            instance = new RewardsJoinBroadcastReceiver();
        }
        return instance;
    }

    public void register() {
        IntentFilter filter = new IntentFilter("com.samsung.android.rewards.JOIN_COMPLETED");
        // Registers the static instance, so the same object must later be passed to unregister.
        MediatorHolder.getApplicationContext().registerReceiver(instance, filter);
    }

    public void unregister() {
        MediatorHolder.getApplicationContext().unregisterReceiver(instance);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WpLogger.logInfo("RewardsJoinBroadcastReceiver", "onReceive(), Join");
        // Relay the join event to local listeners
        LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("com.samsung.android.rewards.JOIN_COMPLETED"));
    }

}
