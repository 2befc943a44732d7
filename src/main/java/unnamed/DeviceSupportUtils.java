package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitFeature;

/**
 * Whether the connected watch and this device may use the China transit and access cards: the
 * watch must pay by NFC, the feature set the server sent (kept in CardPreferences, read through
 * FeatureChecker) must turn the card kind on for this device, and the version rules of the
 * service lists (minimum versions, excluded models, excluded OS binaries) must hold.
 */
public final class DeviceSupportUtils {
    private static final String TAG = "DeviceSupportUtils";
    private static final String KEY_TRANSIT = "support_transit";
    /** The feature set's switch for the NFC card app (access cards). */
    private static final String KEY_ACCESS = "support_nfc_card_app";

    private DeviceSupportUtils() {
    }

    // The watch

    /** The watch can emulate cards (it lists "nfc" among its features). */
    public static boolean isHardwareSupported() {
        return FeatureFlags.getDynamicFeatures().contains("nfc");
    }

    public static boolean isWatchSupported() {
        return isHardwareSupported();
    }

    public static boolean isSupportedWatch() {
        return isHardwareSupported();
    }

    public static boolean isSupported() {
        return isHardwareSupported();
    }

    public static boolean isDeviceSupported() {
        return isHardwareSupported();
    }

    /** The feature set lets this device use NFC cards at all. */
    public static boolean isPolicyAllowed() {
        return FeatureChecker.getInstance().isFeatureYes(KEY_ACCESS)
                || FeatureChecker.getInstance().isFeatureYes(KEY_TRANSIT);
    }

    // Card kinds

    public static boolean isTransitSupported() {
        return isHardwareSupported() && FeatureChecker.getInstance().isFeatureYes(KEY_TRANSIT);
    }

    public static boolean isTransitCardSupported() {
        return isTransitSupported();
    }

    public static boolean isAccessSupported() {
        return isHardwareSupported() && FeatureChecker.getInstance().isFeatureYes(KEY_ACCESS);
    }

    public static boolean isAccessCardSupported() {
        return isAccessSupported();
    }

    /** The access card module shows while access cards are supported or cards are already there. */
    public static boolean isCardModuleEnabled(int cardCount) {
        return isAccessSupported() || cardCount > 0;
    }

    /** The transit card module shows while transit cards are supported or cards are already there. */
    public static boolean isTransitCardAvailable(int cardCount) {
        return isTransitSupported() || cardCount > 0;
    }

    public static boolean isAutoSelectEnabled() {
        return CardPreferences.isDefaultCardAutoSelectState();
    }

    /** The balance reminder works for cards of a city the feature set turns on. */
    public static boolean isBalanceReminderSupported(String instanceId) {
        if (!isTransitSupported() || TextUtils.isEmpty(instanceId)) {
            return false;
        }
        for (ETransitFeature feature : ETransitFeature.values()) {
            if (instanceId.equals(feature.getInstanceId())) {
                return FeatureChecker.getInstance().isFeatureYes(feature.getCitySupport());
            }
        }
        return false;
    }

    /** A reminder amount is chosen for the card (index 0 is off). */
    public static boolean isBalanceReminderEnabled(String instanceId) {
        return TransitCardPreferences.getInstance().getBalanceReminderIndex(instanceId) > 0;
    }

    // Version rules of the service lists

    /**
     * The current version is below the minimum; versions compare by their dot-separated numbers
     * ("1.10.2" > "1.9"). A missing current version counts as below.
     */
    public static boolean isVersionLower(String minVersion, String currentVersion) {
        if (TextUtils.isEmpty(minVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(currentVersion)) {
            return true;
        }
        return compareVersions(currentVersion, minVersion) < 0;
    }

    public static boolean isBelowMinVersion(String minVersion, String currentVersion) {
        return isVersionLower(minVersion, currentVersion);
    }

    private static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? toNumber(pa[i]) : 0;
            long vb = i < pb.length ? toNumber(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long toNumber(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            WpLogger.logDebug(TAG, "version part too long: " + part);
            return Long.MAX_VALUE;
        }
    }

    private static boolean listContains(String list, String value) {
        if (TextUtils.isEmpty(list) || TextUtils.isEmpty(value)) {
            return false;
        }
        for (String item : list.split("[,;|/]")) {
            if (value.equalsIgnoreCase(item.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The connected watch's model is in the list ("," ";" "|" or "/" separated). */
    public static boolean isDeviceExcluded(String models) {
        return listContains(models, GearPreferences.getInstance().getModelName());
    }

    /** The watch's OS binary is in the list of binaries the service does not support. */
    public static boolean isUnsupportedOsBinary(String osBinaries) {
        return listContains(osBinaries, PropertyStore2.getInstance().getOSVer());
    }
}
