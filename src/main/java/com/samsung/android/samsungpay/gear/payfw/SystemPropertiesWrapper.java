/*
 * Static passthroughs to the JVM system properties; get returns null, or the given default, when a
 * key is unset.
 */
package com.samsung.android.samsungpay.gear.payfw;

public class SystemPropertiesWrapper {
    public static String get(String key) {
        return System.getProperty(key);
    }

    public static String get(String key, String def) {
        return System.getProperty(key, def);
    }

    public static void set(String key, String val) {
        System.setProperty(key, val);
    }
}
