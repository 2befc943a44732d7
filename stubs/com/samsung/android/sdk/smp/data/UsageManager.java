// Stand-in for the marketing push SDK's UsageManager (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Counts the app's started activities, so the SDK can tell whether the app is in the foreground
 * (a count above 0).
 */
public class UsageManager implements Application.ActivityLifecycleCallbacks {
    private static UsageManager sInstance;
    private int mActivityCount = 0;

    private UsageManager() {
    }

    public static synchronized UsageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UsageManager();
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                ((Application) appContext).registerActivityLifecycleCallbacks(sInstance);
            }
        }
        return sInstance;
    }

    public synchronized int getActivityCount() {
        return mActivityCount;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        mActivityCount++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (mActivityCount > 0) {
            mActivityCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
