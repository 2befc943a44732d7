/*
 * Static helpers for the intro flow. isFotaNeeded decides from watch version strings whether a
 * FOTA is needed, using either the software-version suffix or the dotted platform version.
 * compareVersions orders dotted numeric versions. isNoMultiCsc checks whether a country list is
 * empty. applyProvedCountry switches country-dependent settings and feature flags to a given
 * country code.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.IOException;
import java.util.List;

import unnamed.FeatureFlags;
import unnamed.CommonPreferences;
import unnamed.PropertyStore2;
import unnamed.GearPreferences;
import unnamed.WpLogger;

public class ProvisioningIntroUtil {
    public static boolean isFotaNeeded(EnablerCheckInfo enablerCheckInfo) {
        WpLogger.logInfo("ProvisioningIntroUtil", "checkIfFotaNeeded");
        String newPlatformVersion = enablerCheckInfo.getGearPlatformVersion();
        String oldPlatformVersion = GearPreferences.getInstance().getCurrentGearPlatformVersionForOnlyEnabler();

        String newSwVersion = enablerCheckInfo.getGearSwVersion();
        String oldSwVersion = GearPreferences.getInstance().getGearSoftwareVersion();

        // This path applies only when both software versions are non-empty and equally long. Only
        // their last four characters are compared, one by one in char order, and both strings need
        // at least four characters for substring. Example: old suffix "A1B2" against new "A1C0"
        // differs first at index 2, where 'B' < 'C', so the result is true.
        if (!TextUtils.isEmpty(newSwVersion) &&
                !TextUtils.isEmpty(oldSwVersion) &&
                newSwVersion.length() == oldSwVersion.length()) {
            String oldSwVersionString = oldSwVersion.substring(oldSwVersion.length() - 4);
            String newSwVersionString = newSwVersion.substring(newSwVersion.length() - 4);
            for (int i = 0; i < 4; i++) {
                if (oldSwVersionString.charAt(i) < newSwVersionString.charAt(i)) {
                    return true;
                } else if (oldSwVersionString.charAt(i) > newSwVersionString.charAt(i)) {
                    return false;
                }
            }
            // Four equal characters also return true; only a stored suffix that is strictly
            // greater returns false.
            return true;
        } else if (!TextUtils.isEmpty(newPlatformVersion) && !TextUtils.isEmpty(oldPlatformVersion)) {
            if (compareVersions(newPlatformVersion, oldPlatformVersion) > 0) {
                WpLogger.logInfo("ProvisioningIntroUtil", "FOTA necessary");
                return true;
            }
            WpLogger.logInfo("ProvisioningIntroUtil", "FOTA unnecessary");
            return false;
        } else {
            // Neither pair of versions is complete, so the result is false.
            WpLogger.logWarning("ProvisioningIntroUtil", "Empty version info for checking FOTA");
            return false;
        }
    }
    /**
     * Splits both strings on dots and compares token by token as integers, treating missing tokens
     * as 0. Examples: "3.10" against "3.9" gives 10 vs 9, so the result is positive; "2.0" against
     * "2" gives 0. A non-numeric token makes parseInt throw NumberFormatException.
     */
    public static int compareVersions(String firstVersion, String secondVersion) {
        String firstVersionTokens[] = firstVersion.split("\\.");
        String secondVersionTokens[] = secondVersion.split("\\.");
        int count = Math.max(firstVersionTokens.length, secondVersionTokens.length);
        for (int i = 0; i < count; i++) {
            int firstToken = (i < firstVersionTokens.length) ? Integer.parseInt(firstVersionTokens[i]) : 0;
            int secondToken = (i < secondVersionTokens.length) ? Integer.parseInt(secondVersionTokens[i]) : 0;
            int diff = Integer.valueOf(firstToken).compareTo(secondToken);
            if (diff != 0) return diff;
        }
        return 0;
    }


    /**
     * The argument is cast to List. Null or an empty list gives true, any non-empty list gives
     * false, and a non-list value throws ClassCastException.
     */
    public static boolean isNoMultiCsc(final Object data) {
        if (data != null) {
            List<?> countries = (List<?>) data;
            if (countries.size() > 0) {
                WpLogger.logInfo("ProvisioningIntroUtil", "Multi CSC : countries.size() : " + countries.size());
                return false;
            }
        }
        return true;
    }

    public static void applyProvedCountry(String provedCountry) {
        ServiceUtil.CountryInfo info = null;

        try {
            info = ServiceUtil.loadCountryInfo(MediatorHolder.getApplicationContext(), provedCountry);
        } catch (IOException e) {
            // An IOException is only printed; info stays null and nothing below runs.
            e.printStackTrace();
        }

        if (info != null) {
            // Cached country, service and feature data are cleared before the new country is
            // stored, so the reloads that follow read the new values.
            CountryISOSelector.reset();
            ServiceUtil.clear();
            FeatureFlags.reset();
            PropertyStore2.getInstance().setPROVEDCountryISO(info.salesCode, info.mncCode, provedCountry);
            CommonPreferences.getInstance().setSelectedMultiCountry(provedCountry);
            ServiceUtil.loadProvedCountry();
            FeatureFlags.load();

            WpLogger.logInfo("ProvisioningIntroUtil", "Multi CSC : SpayFeature: " + FeatureFlags.describe());
            WpLogger.logInfo("ProvisioningIntroUtil", "Multi CSC : Property country data: " + PropertyStore2.getInstance().getPROVEDCountry().toString());
        }
    }
}
