package com.samsung.android.samsungpay.gear.rewards.global.controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.GlobalRewardsUtil;
import unnamed.WpLogger;

/**
 * One-time work queued by SimCardChangeBroadcastReceiver after a SIM change. The phone's country
 * may have changed with the SIM, so the stored EOS state of global rewards is worked out again and
 * the rewards screens are told to refresh.
 */
public class SimChangeCheckWorker extends Worker {
    public static final String TAG = "SimChangeCheckWorker";

    public SimChangeCheckWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        boolean wasEos = GlobalRewardsUtil.isEosRewards();
        GlobalRewardsUtil.refreshEosState();
        boolean isEos = GlobalRewardsUtil.isEosRewards();
        WpLogger.logInfo(TAG, "doWork: EOS " + wasEos + " -> " + isEos);
        if (wasEos != isEos) {
            GlobalRewardsUtil.sendPointsUpdatedBroadcast(getApplicationContext());
        }
        return Result.success();
    }
}
