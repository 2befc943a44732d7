package unnamed;

import android.content.Context;

/**
 * Tells whether the device's firmware offers the Samsung (SEM) platform APIs.
 */
public final class SemFeatureChecker {
    private SemFeatureChecker() {
    }

    /**
     * True when the firmware reports a Samsung platform level and declares the Samsung experience
     * feature.
     */
    public static boolean isSupported(Context context) {
        if (SamsungDisplayUtil.getApiLevel() <= 0) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile")
                || context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite");
    }
}
