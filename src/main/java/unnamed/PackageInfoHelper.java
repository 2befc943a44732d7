/*
 * Reads package metadata through PackageManager and keeps results in static fields so later calls
 * skip the lookup. getAppVersionName goes through getPackageInfo and stores the version name.
 * getDmaVersionCode instead queries another installed package on every call and returns 0 when
 * that package is absent.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoHelper {
    public static PackageInfo packageInfo = null;
    public static String versionName = null;

    public static int getDmaVersionCode(Context context) {
        int versionCode = 0;
        try {
            // The result is never cached, so installing or removing that package is seen on the
            // next call.
            versionCode = context.getPackageManager().getPackageInfo("com.sec.android.diagmonagent", 0).versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.log("DMA Client is not exist");
            return versionCode;
        }
    }

    public static String getAppVersionName(Context context) {
        if (versionName == null) {
            PackageInfo pkgInfo = getPackageInfo(context);
            if (pkgInfo != null) {
                versionName = pkgInfo.versionName;
            } else {
                // Storing "" makes a failed lookup final for the process: later calls return "" at
                // once and never retry, even though getPackageInfo itself would retry.
                versionName = "";
            }
        }
        return versionName;
    }

    /**
     * Only a successful lookup is stored, so a null PackageManager or a missing package leads to a
     * retry on the next call.
     */
    public static PackageInfo getPackageInfo(Context context) {
        if (packageInfo == null) {
            String pkgName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    // GET_PERMISSIONS also fills the permission arrays of the stored object, not
                    // just the basic fields.
                    packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
                } catch (PackageManager.NameNotFoundException e) {
                    LogHelper.log(pkgName + " is not found");
                }
            }
        }
        return packageInfo;
    }
}
