package com.samsung.android.samsungpay.gear.rewards.global.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.samsungpay.gear.rewards.global.controller.SimChangeCheckWorker;

import unnamed.FeatureFlags;
import unnamed.GlobalRewardsUtil;
import unnamed.ReceiverGuard;
import androidx.work.WorkManager;
import unnamed.WpLogger;
import unnamed.i50;
import unnamed.m92;
import unnamed.mj2;

/**
 * Turns SIM state changes into a background check, but only when global rewards is enabled and the
 * rewards are EOS.
 */
public class SimCardChangeBroadcastReceiver extends BroadcastReceiver {

    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WpLogger.logInfo("SimCardChangeBroadcastReceiver", "SIMCardChangeBroadCastReceiver");
        final String TAG = "SimCardChangeBroadcastReceiver";
        // The guard runs before the feature checks, so a skipped broadcast never reaches the flag
        // lookups or schedules work.
        if (ReceiverGuard.shouldSkip(context, TAG)) {
            return;
        }

        if (!FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS") ||
                !GlobalRewardsUtil.isEosRewards()) {
            return;
        }

        // Schedule a one-time SIM change check
        i50 constraints = new i50.a()
                .b(m92.NOT_REQUIRED)
                .c(false)
                .a();
        // Each broadcast that passes the checks enqueues a fresh one-time request for
        // SimChangeCheckWorker.
        mj2 workRequest = new mj2.a(SimChangeCheckWorker.class)
                .e(constraints).b();
        WorkManager.getInstance().enqueue(workRequest);
    }
}
