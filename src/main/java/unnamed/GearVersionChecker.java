package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.PackageUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

/**
 * Runs in accessory mode when the store check of the watch app's version has finished: a watch
 * app or watch software that is now too old is told to the accessory with a fresh hello, whose
 * version fields carry the new state.
 */
public class GearVersionChecker {
    public static final String TAG = "GearVersionChecker";

    private GearVersionChecker() {
    }

    /**
     * The watch app: when its version is not known yet the watch is asked for it (the answer is
     * stored when it arrives); when it is below the mandatory version the accessory is told.
     */
    public static void checkVersion() {
        String gearVersion = PackageUtil.getPreferredGearVersion();
        String mandatoryVersion = SharedPrefsManager.getInstance().getLastGearMandatoryVersion();
        if (TextUtils.isEmpty(gearVersion)) {
            WpLogger.logInfo(TAG, "checkVersion - watch app version unknown");
            GearVersionLoader.load();
            return;
        }
        if (TextUtils.isEmpty(mandatoryVersion)
                || PackageUtil.isLatestVersion(gearVersion, mandatoryVersion)
                || PackageUtil.isSameVersion(gearVersion, mandatoryVersion)) {
            return;
        }
        WpLogger.logInfo(TAG, "checkVersion - watch app " + gearVersion + " below mandatory " + mandatoryVersion);
        notifyAccessory();
    }

    /**
     * The watch software: when it is below the minimum platform version the pay app needs, the
     * accessory is told.
     */
    public static void checkOsVersion() {
        String minVersion = GearPreferences.getInstance().getMinimumGearPlatformVersion();
        String currentVersion = GearPreferences.getInstance().getCurrentGearPlatformVersion();
        if (TextUtils.isEmpty(minVersion) || TextUtils.isEmpty(currentVersion)
                || PackageUtil.isLatestVersion(currentVersion, minVersion)
                || PackageUtil.isSameVersion(currentVersion, minVersion)) {
            return;
        }
        WpLogger.logInfo(TAG, "checkOsVersion - platform " + currentVersion + " below " + minVersion);
        notifyAccessory();
    }

    private static void notifyAccessory() {
        AccessoryHelloSender.send(MediatorHolder.getApplicationContext(), new AccessoryCallbackHandler());
    }
}
