package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * getPackageInfo with long flags on every API level: from API 33 through PackageInfoFlags, before
 * it with the int flags.
 */
public final class PackageManagerCompat {
    private PackageManagerCompat() {
    }

    public static PackageInfo getPackageInfo(PackageManager manager, String packageName, long flags)
            throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return manager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags));
        }
        return manager.getPackageInfo(packageName, (int) flags);
    }
}
