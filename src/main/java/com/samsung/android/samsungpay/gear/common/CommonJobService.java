/*
 * Runs scheduled jobs by turning each job's extras back into an Intent and passing it to a handler
 * class named in those extras. onStartJob takes out the action and the handler class name, then
 * copies the remaining PersistableBundle values into a Bundle through copyBundle. It builds an
 * Intent with that action and those extras. The handler is created by reflection and run on
 * AsyncExecutor's pool, which calls jobFinished when the handler returns. bundleToJson only feeds
 * verbose logging.
 */
package com.samsung.android.samsungpay.gear.common;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JobHandler;
import unnamed.WpLogger;

@TargetApi(Build.VERSION_CODES.O)
public class CommonJobService extends JobService {
    private static final String TAG = "CommonJobService";

    /**
     * Copies strings, booleans, ints, longs, doubles and their arrays key by key. A null source
     * copies nothing. Any other value type throws RuntimeException naming the key, which stops the
     * copy partway with earlier keys already written.
     */
    public static void copyBundle(BaseBundle source, BaseBundle destination) {
        if (source == null) {
            return;
        }
        for (String key : source.keySet()) {
            Object value = source.get(key);
            if (value instanceof String) {
                destination.putString(key, (String) value);
            } else if (value instanceof String[]) {
                destination.putStringArray(key, (String[]) value);
            } else if (value instanceof Boolean) {
                destination.putBoolean(key, (boolean) value);
            } else if (value instanceof Boolean[] || value instanceof boolean[]) {
                destination.putBooleanArray(key, (boolean[]) value);
            } else if (value instanceof Integer) {
                destination.putInt(key, (int) value);
            } else if (value instanceof Integer[] || value instanceof int[]) {
                destination.putIntArray(key, (int[]) value);
            } else if (value instanceof Long) {
                destination.putLong(key, (long) value);
            } else if (value instanceof Long[] || value instanceof long[]) {
                destination.putLongArray(key, (long[]) value);
            } else if (value instanceof Double) {
                destination.putDouble(key, (double) value);
            } else if (value instanceof Double[] || value instanceof double[]) {
                destination.putDoubleArray(key, (double[]) value);
            } else {
                throw new RuntimeException("Not support type of key " + key);
            }
        }
    }

    /**
     * Wraps copyBundle so that job extras, held in a PersistableBundle, can be put on an Intent.
     */
    public static Bundle toBundle(PersistableBundle source) {
        Bundle bundle = new Bundle();
        copyBundle(source, bundle);
        return bundle;
    }

    /**
     * Returns an empty string for a null bundle; a key whose put throws JSONException is printed
     * and left out, while the other keys still appear.
     */
    public static String bundleToJson(Bundle bundle) {
        if (bundle == null) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        final String action = params.getExtras().getString("EXTRA_INTENT_ACTION");
        final String handler = params.getExtras().getString("EXTRA_JOB_HANDLER");

        WpLogger.logInfo(TAG, "onStartJob is called - action: " + action + " -  handler: " + handler);

        //Remove string extras
        params.getExtras().remove("EXTRA_INTENT_ACTION");
        params.getExtras().remove("EXTRA_JOB_HANDLER");

        // Runs after the two removals, so the intent carries only the caller's own extras.
        Bundle bundle = toBundle(params.getExtras());

        WpLogger.logAsVerbose(TAG, "TestToken-action: " + action);
        WpLogger.logAsVerbose(TAG, "TestToken-handler: " + handler);
        WpLogger.logAsVerbose(TAG, "TestToken-bundle: " + bundleToJson(bundle));

        final Intent intent = new Intent(action);
        intent.putExtras(bundle);

        // For calling handler
        if (!TextUtils.isEmpty(handler)) {
            try {
                // The named class must implement JobHandler and have an accessible no-argument
                // constructor; a missing class or failed construction is only printed, and no
                // handler runs.
                final JobHandler handlerInstance = (JobHandler) Class.forName(handler).newInstance();
                AsyncExecutor.runAsync(new AsyncExecutor.AsyncTask2() {
                    @Override
                    public Object run() {
                        WpLogger.logAsVerbose(TAG, "Call handleIntentFromJobService of " + handler);
                        handlerInstance.setContext(CommonJobService.this);
                        handlerInstance.handleIntentFromJobService(intent);
                        // Called from the pool thread after the handler returns, since the work
                        // outlives onStartJob; false tells the scheduler not to run the job again.
                        jobFinished(params, false);
                        return null;
                    }
                });

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        // Returning true tells the system the handler's work goes on after this method returns;
        // the job is finished when the handler returns. Without a handler there is nothing left.
        return !TextUtils.isEmpty(handler);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job the system stops early is not rescheduled.
        return false;
    }
}
