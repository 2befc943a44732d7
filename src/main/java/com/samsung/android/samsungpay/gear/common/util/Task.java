/*
 * Finds this app's own entry among the ActivityManager app tasks once, when constructed, and lets
 * callers hide that task from the recent-apps list. If no matching task was found, the setters
 * report false.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.AppTask;
import android.content.Context;

import java.util.List;

import unnamed.WpLogger;

public class Task {

    private static final String TAG = "Task";

    public AppTask appTask = null;

    public Task(Context context) {
        if (context != null) {
            appTask = findAppTask(context);
        }
    }

    public final AppTask findAppTask(Context context) {
        if (context == null) {
            return null;
        }

        ActivityManager activityManager = (ActivityManager) context.
                getSystemService(Context.ACTIVITY_SERVICE);

        List<AppTask> appTasks = activityManager.getAppTasks();
        if (appTasks == null) {
            return null;
        }

        for (AppTask task : appTasks) {
            // Compares the package of the component in each task's base intent with the app's
            // package and returns the first match.
            String packageName = task.getTaskInfo().baseIntent.getComponent().getPackageName();
            if (packageName.equals(context.getPackageName())) {
                WpLogger.logInfo("Task", "getAppTask : same package task found!");
                return task;
            }
        }
        return null;
    }

    public boolean hideFromRecent() {
        WpLogger.logVerbose(TAG, "hideFromRecentApp ");
        return setExcludeFromRecent(true);
    }

    public final boolean setExcludeFromRecent(boolean hide) {
        WpLogger.logVerbose(TAG, "setExcludeFromRecent " + hide);

        // Returns true only when a task was found and the platform accepted the change; an
        // IllegalArgumentException from setExcludeFromRecents is logged and turned into false.
        if (appTask != null) {
            try {
                appTask.setExcludeFromRecents(hide);
                return true;
            } catch (IllegalArgumentException e) {
                WpLogger.logDebug(TAG, "setExcludeFromRecent " + e);
            }
        }
        WpLogger.logDebug(TAG, "setExcludeFromRecent appTask is Null : " + hide);
        return false;
    }
}
