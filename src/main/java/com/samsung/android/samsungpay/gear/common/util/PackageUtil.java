/*
 * Static helpers for version strings and installed packages. formatPackageVersion turns a
 * nine-digit code into dotted form, and compareVersions compares dotted versions; isSameVersion,
 * isLatestVersion and getPreferredGearVersion all build on its results, including its sentinel
 * strings. The package helpers ask the package manager whether an app is installed, whether it
 * meets a minimum version code, or whether its meta-data marks it as a stub. isProcessRunning
 * scans the running processes. No state is kept here; getPreferredGearVersion reads its two
 * versions from SharedPrefsManager.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.List;

import unnamed.CompanionAppInfo;
import unnamed.SharedPrefsManager;
import unnamed.PackageManagerCompat;
import unnamed.Logger2;

public class PackageUtil {
    private static final String TAG = "PackageUtil";
    /**
     * These two strings are returned by compareVersions in place of a version, and callers test
     * for them with TextUtils.equals.
     */
    private static final String VERSION_NON_CHECK = "non-check";
    private static final String VERSION_SAME = "same";

    public static String formatPackageVersion(String version) {
        // Only a nine-character all-digit string is reshaped: digits 0 and 1 become the first two
        // parts, and digits 2-3 plus 7-8 form a four-digit third part, while digits 4-6 are
        // dropped. For example, "123456789" gives "1.2.3489". Any other input, null included, is
        // returned unchanged.
        return (!TextUtils.isEmpty(version) && TextUtils.isDigitsOnly(version) && version.length() == 9) ? version.charAt(0) + "." + version.charAt(1) + "." + version.substring(2, 4) + version.substring(7) : version;
    }

    public static String getFormattedSPayVersion() {
        return formatPackageVersion(MediatorHolder.getAppId());
    }

    public static String extractPackageIdFromUrl(String url) {
        // Expects url to contain "details?id=". An '&' ends the id only when its first occurrence
        // lies after the last marker: ".../details?id=com.example&hl=en" yields "com.example", and
        // otherwise the rest of the url is taken.
        if (url.contains("&") && url.indexOf("&") > url.lastIndexOf("details?id=")) {
            return url.substring(url.lastIndexOf("details?id=") + "details?id=".length(), url.indexOf("&"));
        }
        return url.substring(url.lastIndexOf("details?id=") + "details?id=".length());
    }

    // Returns the higher of both versions, "same" when equal, or "non-check" when a part is not numeric.
    public static String compareVersions(String v1, String v2) {
        try {
            String[] v1s = v1.split("\\.");
            String[] v2s = v2.split("\\.");
            int max = Math.max(v1s.length, v2s.length);
            // last is the number of parts the loop compares. It stays 3 whenever either side had
            // its four-digit segment split, so the fourth part made by that split is never
            // compared.
            int last = 3;
            // A four-digit third segment is split into two two-digit parts
            if (v1s.length == 3 && v1s[2].length() == 4) {
                String[] newV1s = {v1s[0], v1s[1], v1s[2].substring(0, 2), v1s[2].substring(2, 4)};
                v1s = newV1s;
                max = 3;
            }
            if (v2s.length == 3 && v2s[2].length() == 4) {
                String[] newV2s = {v2s[0], v2s[1], v2s[2].substring(0, 2), v2s[2].substring(2, 4)};
                v2s = newV2s;
            } else {
                // When neither side is split, every part is compared, and a missing part counts as
                // 0, so "1.2" and "1.2.0" compare as the same.
                last = max;
            }
            // Trace: for "1.2.3" against "1.2.4", parts 1 and 2 tie, then 3 < 4 returns v2 as
            // given. For "4.1.0501" against "4.1.0577", only 4, 1 and 05 are compared, so the
            // result is "same".
            for (int tmp = 0; tmp < last; tmp++) {
                int part1 = 0;
                if (tmp < v1s.length) {
                    try {
                        part1 = Integer.parseInt(v1s[tmp]);
                    } catch (NumberFormatException e) {
                        Logger2.logDebug(TAG, e.getMessage());
                        return VERSION_NON_CHECK;
                    }
                }
                int part2 = 0;
                if (tmp < v2s.length) {
                    try {
                        part2 = Integer.parseInt(v2s[tmp]);
                    } catch (NumberFormatException e2) {
                        Logger2.logDebug(TAG, e2.getMessage());
                        return VERSION_NON_CHECK;
                    }
                }
                if (part1 < part2) {
                    return v2;
                }
                if (part1 > part2) {
                    return v1;
                }
            }
        } catch (Exception e3) {
            // Any other failure, such as a null argument, also gives "non-check".
            return VERSION_NON_CHECK;
        }
        Logger2.logVerbose(TAG, "version same");
        return VERSION_SAME;
    }

    public static String getPreferredGearVersion() {
        String lastGearVersion = SharedPrefsManager.getInstance().getLastGearVersion();
        String latestGearFromAppstore = SharedPrefsManager.getInstance().getLatestGearFromAppstore();
        // The app store version wins only when it compares strictly higher than the last recorded
        // one, or when the last one is empty. A tie or a non-numeric part keeps the last recorded
        // version.
        if (isLatestVersion(latestGearFromAppstore, lastGearVersion)) {
            return latestGearFromAppstore;
        }
        return lastGearVersion;
    }

    public static boolean isSameVersion(String currentVersion, String targetVersion) {
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(targetVersion)) {
            return false;
        }
        return TextUtils.equals(VERSION_SAME, compareVersions(currentVersion, targetVersion));
    }

    public static boolean isLatestVersion(String currentVersion, String latestVersion) {
        if (TextUtils.isEmpty(currentVersion)) {
            return false;
        }
        // An empty latestVersion leaves nothing to compare against, so any non-empty current
        // version counts as latest.
        if (TextUtils.isEmpty(latestVersion)) {
            return true;
        }
        // A tie returns "same", which does not equal currentVersion, so equal versions give false.
        return TextUtils.equals(currentVersion, compareVersions(currentVersion, latestVersion));
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        PackageManager manager = context.getPackageManager();
        try {
            // Only NameNotFoundException maps to false; any other exception reaches the caller.
            packageInfo = PackageManagerCompat.getPackageInfo(manager, packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            if (Logger2.fileLogEnabled) {
                Logger2.logVerbose(TAG, ">> NameNotFoundException : " + packageName);
            }
            packageInfo = null;
        }
        // A lookup that returns null without throwing also reads as not installed.
        return packageInfo != null;
    }

    /**
     * Whether the package is installed with a version code of at least minVersionCode.
     */
    public static boolean checkPackageVersion(Context context, String packageName, int minVersionCode) {
        try {
            PackageInfo packageInfo = PackageManagerCompat.getPackageInfo(context.getPackageManager(), packageName, 0L);
            // The long version code is compared with the int minimum, so codes beyond the int
            // range still compare correctly.
            return packageInfo != null && androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(packageInfo) >= minVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalledSPayStub() {
        Logger2.logInfo(TAG, "isInstalledSPayStub");
        boolean isStubApp = false;
        try {
            Context context = MediatorHolder.getApplicationContext();
            // 128 is PackageManager.GET_META_DATA, which is needed for ai.metaData to be filled.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(CompanionAppInfo.PACKAGE_NAME, 128);
            PackageInfo pi = context.getPackageManager().getPackageInfo(CompanionAppInfo.PACKAGE_NAME, 128);
            Logger2.logInfo(TAG, "versionName : " + pi.versionName);
            Bundle aid = ai.metaData;
            // A package without meta-data leaves metaData null. The NullPointerException that
            // follows is caught below, so the result stays false, as it does when the package is
            // missing.
            isStubApp = aid.getBoolean("com.samsung.android.spay.is_stub", false);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logDebug(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e2) {
            Logger2.logDebug(TAG, "Failed to load meta-data, NullPointer: " + e2.getMessage());
        }
        return isStubApp;
    }

    public static boolean isProcessRunning(Context ctx, String packageName, int importanceLevel) {
        Context applicationContext = ctx.getApplicationContext();
        if (packageName == null) {
            // A null packageName means the caller's own package.
            packageName = applicationContext.getPackageName();
        }
        List<ActivityManager.RunningAppProcessInfo> processList = ((ActivityManager) applicationContext.getSystemService("activity")).getRunningAppProcesses();
        boolean isRunning = false;
        if (processList != null) {
            int size = processList.size();
            boolean isRunning2 = false;
            // Every entry is scanned with no early exit, and null entries are skipped. A null
            // process list returns false.
            for (int i = 0; i < size; i++) {
                if (processList.get(i) != null && packageName.equals(processList.get(i).processName)) {
                    // An importanceLevel of 0 matches any importance; any other value must equal
                    // the process's importance exactly.
                    if (importanceLevel == 0) {
                        isRunning2 = true;
                    } else if (processList.get(i).importance == importanceLevel) {
                        isRunning2 = true;
                    }
                }
            }
            isRunning = isRunning2;
        }
        return isRunning;
    }
}
