/*
 * Reads an Android system property by reflection, returning the given default when the lookup
 * fails.
 */
package unnamed;

public class SystemProperties {
    public static String get(String name, String defValue) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");

            // Invoked with the class as receiver because get is static; the default is passed
            // through to be returned when unset.
            defValue = (String) systemProperties.getMethod("get", String.class, String.class).invoke(systemProperties, name, defValue);
        } catch (Exception ignored) {
        }

        return defValue;
    }
}
