/*
 * Treats any build whose Build.TYPE is not exactly "user" as debuggable.
 */
package unnamed;

import android.os.Build;

public class BuildUtils {
    public static boolean isDebuggable() {
        return (!Build.TYPE.equals("user"));
    }
}
