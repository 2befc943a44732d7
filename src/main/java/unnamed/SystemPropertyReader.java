package unnamed;

import java.lang.reflect.Method;

/**
 * Reads a system property (android.os.SystemProperties, which apps reach only by reflection).
 */
public final class SystemPropertyReader {
    private static final String TAG = "SystemPropertyReader";

    private SystemPropertyReader() {
    }

    /**
     * The property's value, or "" when it is not set or cannot be read.
     */
    public static String readProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value != null ? (String) value : "";
        } catch (ReflectiveOperationException | RuntimeException e) {
            WpLogger.logDebug(TAG, "readProperty " + key + " : " + e);
            return "";
        }
    }
}
