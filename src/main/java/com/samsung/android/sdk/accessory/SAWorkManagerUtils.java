package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Data;

import java.util.HashMap;

import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;
import androidx.work.OneTimeWorkRequest;
import unnamed.ResourceUtils;

public class SAWorkManagerUtils {

    private static final String TAG = "[SA_SDK]" + SAWorkManagerUtils.class.getSimpleName();
    /**
     * Created on first enqueue and only touched under the class lock; maps the enqueue time in
     * milliseconds to the Intent the worker will start.
     */
    private static HashMap<Long, Intent> saServiceIntentData;
    public static final String EXTRA_KEY_WORKER_INTENT_ID = "workerIntentID";

    /**
     * Enqueue a work request to start the foreground notification service in SAForegroundWorker.
     *
     * @param context Context whose application context is used to enqueue the work.
     * @param intent  Intent with which the service has to be started.
     */
    public synchronized static void createFTWorkerForForegroundNotification(Context context, Intent intent) {
        if (saServiceIntentData == null) {      //if the HashMap doesn't exist
            saServiceIntentData = new HashMap<>();
        }

        long currentTime = System.currentTimeMillis();
        // Only this time key goes into the work input. The Intent stays in this in-process map, so
        // a worker running after the process restarts finds nothing.
        saServiceIntentData.put(currentTime, intent);                   // add entry for service intent
        Log.i(TAG, "SaService Intent worker start with id " + currentTime);
        //create new instance of Data to pass input param for worker
        final Data myData = new Data.Builder().putLong(EXTRA_KEY_WORKER_INTENT_ID, currentTime).build();

        final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SAForegroundWorker.class).setInputData(myData).setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).build();
        WorkManager.getInstance(context.getApplicationContext()).enqueue(request);
    }

    /**
     * Shares the class lock with the enqueue method, so lookups and removals never interleave with
     * inserts.
     */
    public synchronized static void handleDoWork(Context context, Data inputData) {
        if (inputData != null && context != null && saServiceIntentData != null) {
            // A missing key reads as -1, which matches no stored time.
            Intent intent = saServiceIntentData.get(inputData.getLong(SAWorkManagerUtils.EXTRA_KEY_WORKER_INTENT_ID, -1L));
            if (intent != null) {
                Log.i(TAG, "SaService Intent found by id " + inputData.getLong(SAWorkManagerUtils.EXTRA_KEY_WORKER_INTENT_ID, -1L));
                startForegroundNotificationServiceFromWorker(context, intent);
                // Removing the entry after starting makes each Intent start only once; a repeat
                // run with the same id logs "not found".
                saServiceIntentData.remove(inputData.getLong(SAWorkManagerUtils.EXTRA_KEY_WORKER_INTENT_ID, -1L));  // clean entry as intent work done
            } else {
                Log.i(TAG, "SaService Intent not found by id " + inputData.getLong(SAWorkManagerUtils.EXTRA_KEY_WORKER_INTENT_ID, -1L));
            }
        }
    }

    public static void startForegroundNotificationServiceFromWorker(Context context, final Intent intent) {
        ResourceUtils.startService(context, intent);
    }
}
