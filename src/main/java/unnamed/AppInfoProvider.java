/*
 * Builds the app-info string from the package manager's record of this app, and falls back to the
 * bare package name when that lookup fails.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app info handed to the payment framework: "<package>:<versionName>:<versionCode>".
 */
public class AppInfoProvider {

    public static String getAppInfo(Context context) {
        String packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // For package p with versionName 1.2 and versionCode 5 the result is p:1.2:5.
            return packageName + ":" + info.versionName + ":" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
