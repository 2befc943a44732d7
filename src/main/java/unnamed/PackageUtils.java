/*
 * Returns the first package name the PackageManager lists for a UID, or an empty string when it
 * returns null. Any further packages that share the UID are ignored.
 */
package unnamed;

import android.content.Context;

public class PackageUtils {
    public static String getPackageNameForUid(Context context, int uid) {
        String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
        return packagesForUid != null ? packagesForUid[0] : "";
    }
}
