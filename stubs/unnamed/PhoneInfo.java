/*
 * Stand-in for the paired phone's info on the watch (what the phone reports over the link; the
 * phone is outside this build). The link stores the phone's OS version in the "phone_info"
 * preferences; a phone is supported from OS version 26 on.
 */
package unnamed;

import android.content.Context;

public class PhoneInfo {
    public static final String PREFS = "phone_info";
    public static final int MIN_SUPPORTED_OS = 26;

    public static int getOsVersion(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("os_version", 0);
    }

    public static boolean isPhoneSupported(Context context) {
        return getOsVersion(context) >= MIN_SUPPORTED_OS;
    }
}
