/*
 * Stand-in for com.samsung.android.sdk.accessory.SAForegroundWorker of the Samsung accessory SDK
 * (no package registry serves it): the worker that SAWorkManagerUtils enqueues to start an
 * accessory service from the background. It hands its input (the id of the kept service intent)
 * back to SAWorkManagerUtils.handleDoWork, which starts that service.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class SAForegroundWorker extends Worker {

    public SAForegroundWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        SAWorkManagerUtils.handleDoWork(getApplicationContext(), getInputData());
        return Result.success();
    }
}
