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
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

/**
 * Reacts to SIM state changes by enqueueing a one-time background job that runs
 * SimChangeCheckWorker. createIntentFilter supplies a filter with only the SIM_STATE_CHANGED
 * action for whoever registers this receiver. onReceive schedules the job only after three checks
 * pass: the guard must not ask to skip, the global rewards feature flag must be on, and
 * isEosRewards must be true.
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
        // Logs under this tag and returns when the guard says this broadcast should be ignored.
        if (ReceiverGuard.shouldSkip(context, TAG)) {
            return;
        }

        // Both conditions are required, so a false value from either one stops scheduling.
        if (!FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS") ||
                !GlobalRewardsUtil.isEosRewards()) {
            return;
        }

        // Schedule a one-time SIM change check
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .setRequiresCharging(false)
                .build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(SimChangeCheckWorker.class)
                .setConstraints(constraints).build();
        // Each SIM event enqueues a new request, so several quick events give several separate
        // jobs.
        WorkManager.getInstance().enqueue(workRequest);
    }
}
