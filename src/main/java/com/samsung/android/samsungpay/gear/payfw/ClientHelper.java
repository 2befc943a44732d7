/*
 * Static helper, backed by a singleton created when the class loads, that reads this app's version
 * name and checks whether the current binder caller's process hosts this app's package. Both
 * lookups use the context from ServiceContext and return null when nothing matches.
 */
package com.samsung.android.samsungpay.gear.payfw;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;

import java.util.Arrays;
import java.util.List;

import unnamed.AppLogger;

public class ClientHelper {

    public static final String TAG = "PF." + ClientHelper.class.getSimpleName();
    //singleton instance
    public static ClientHelper mInstance;

    static {
        AppLogger.info(TAG, "createInstance start");
        if (mInstance == null) {
            mInstance = new ClientHelper();
        }
        AppLogger.info(TAG, "createInstance end");
    }

    public static String getAppVersion() {
        return getInstance().getAppVersionInternal();
    }

    private String getAppVersionInternal() {

        String appVersion = null;
        try {
            // Looks up this package's own info. If the package manager reports it missing, the
            // stack trace is printed and null is returned.
            appVersion = ServiceContext.get().getPackageManager().getPackageInfo(ServiceContext.get().getPackageName(), 0).versionName;
            AppLogger.debug(TAG, "appVersion is: " + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    public static String getCallingProcessPackageName() {
        return getInstance().getCallingProcessPackageNameInternal();
    }

    /**
     * Scans running processes for the one whose uid and pid both equal the binder caller's;
     * outside a binder call these are this process's own ids. If that process lists this app's
     * package, the app's own package name is returned. A null process list gives null, as does no
     * match.
     */
    private String getCallingProcessPackageNameInternal() {

        String pkgName = null;
        ActivityManager activityManager = (ActivityManager) ServiceContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo i : processes) {
                if (i.uid != Binder.getCallingUid()) continue;
                if (i.pid != Binder.getCallingPid()) continue;
                AppLogger.debug(TAG, "processName is: " + i.processName);
                if (Arrays.asList(i.pkgList).contains(ServiceContext.get().getPackageName())) {
                    pkgName = ServiceContext.get().getPackageName();
                    AppLogger.debug(TAG, "pkgName is: " + pkgName);
                }
            }
        }
        return pkgName;
    }

    public static ClientHelper getInstance() {
        return mInstance;
    }
}
