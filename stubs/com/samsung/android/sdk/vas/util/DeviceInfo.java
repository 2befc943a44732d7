// Stand-in for the VAS log SDK's DeviceInfo (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;

/**
 * Device values the logs carry: the country of the system and an id the SDK makes for this
 * device once and keeps.
 */
public class DeviceInfo {
    private static final String PREF_NAME = "vas_device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    /** Set by a test build to print each log before it is sent. */
    public static boolean sIsTestMode = false;

    public static String getSystemISO() {
        return Locale.getDefault().getCountry();
    }

    public static synchronized String getDeviceIDbySelf(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String id = pref.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
