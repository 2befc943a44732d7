/*
 * Wraps PackageManager.queryIntentServices so callers always get a list. A null manager or intent,
 * a null result, or a runtime failure each yields a new empty list.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Package manager lookups that give an empty list instead of null or an exception.
 */
public class PackageManagerQueries {
    public static List<ResolveInfo> queryIntentServices(PackageManager pm, Intent intent, int flags) {
        if (pm == null || intent == null) {
            return new ArrayList<>();
        }
        try {
            List<ResolveInfo> services = pm.queryIntentServices(intent, flags);
            return services != null ? services : new ArrayList<>();
        } catch (RuntimeException e) {
            WpLogger.logWarning("PackageManagerQueries", "queryIntentServices failed: " + e);
            return new ArrayList<>();
        }
    }
}
