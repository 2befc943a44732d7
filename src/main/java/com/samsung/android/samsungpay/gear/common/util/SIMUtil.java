/*
 * Reads country and carrier codes from the active SIM through TelephonyManager and checks them
 * against a fixed set of accepted country and carrier pairs. getCountryInfoFromActiveSim builds a
 * ProvedCountryInfo from the SIM country ISO and the SIM operator string. When the SIM gives no
 * ISO, convertMccToIso derives one from the MCC. The result is discarded unless
 * matchesCountryCarrier accepts it, and getCountryInfoSafely turns a SecurityException into an
 * empty result. Separately, phoneMcc and phoneMnc are static values filled lazily by
 * initPhoneMccMnc from getOperatorCode, which prefers the SIM operator and falls back to the
 * network operator.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import unnamed.ProvedCountryInfo;
import unnamed.WpLogger;

public class SIMUtil {
    /**
     * Cached split of the operator code. It stays empty until initPhoneMccMnc finds an operator
     * code longer than three characters, and nothing in this class resets it.
     */
    public static String phoneMcc = "";
    public static String phoneMnc = "";

    /**
     * True only for HK with carrier TGY, or SE with carrier NEE. The country is upper-cased and
     * the carrier is compared ignoring case, so ("se", "nee") is true while ("HK", "NEE") is
     * false. A null for either argument gives false.
     */
    public static boolean matchesCountryCarrier(String countryIso, String carrier) {
        if (countryIso == null || carrier == null) {
            return false;
        }
        String upperCase = countryIso.toUpperCase();
        upperCase.hashCode();
        if (!upperCase.equals("HK")) {
            if (!upperCase.equals("SE") || !"NEE".equalsIgnoreCase(carrier)) {
                return false;
            }
        } else if (!"TGY".equalsIgnoreCase(carrier)) {
            return false;
        }
        return true;
    }

    public static ProvedCountryInfo getCountryInfoFromActiveSim(Context context, String carrier) {
        ProvedCountryInfo provedCountryInfo = new ProvedCountryInfo();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String simCountryIso = telephonyManager.getSimCountryIso();
        provedCountryInfo.countryIso = simCountryIso;
        // A null ISO becomes empty so the MCC fallback below can fill it; an ISO of three or more
        // characters is cut to its first two.
        if (simCountryIso == null) {
            provedCountryInfo.countryIso = "";
        } else if (simCountryIso != null && simCountryIso.length() >= 3) {
            provedCountryInfo.countryIso = provedCountryInfo.countryIso.substring(0, 2);
        }
        String simOperator = telephonyManager.getSimOperator();
        // The operator string is the three-digit MCC followed by the MNC, so "24001" gives MCC
        // "240" and MNC "01". A string of three characters or fewer leaves both codes empty.
        if (simOperator != null && simOperator.length() > 3) {
            provedCountryInfo.mccCode = simOperator.substring(0, 3);
            provedCountryInfo.mncCode = simOperator.substring(3);
            if (TextUtils.isEmpty(provedCountryInfo.countryIso)) {
                // This runs only when the SIM gave no ISO. MCC 240 maps to SE, 454 to HK, and any
                // other MCC maps to empty, which then fails the carrier match. A non-numeric MCC
                // makes parseInt throw NumberFormatException.
                provedCountryInfo.countryIso = convertMccToIso(Integer.parseInt(provedCountryInfo.mccCode));
            }
        } else {
            provedCountryInfo.mccCode = "";
            provedCountryInfo.mncCode = "";
        }
        WpLogger.logInfo("SIMUtil", "getCountryInfoFromActiveSim : " + provedCountryInfo);
        // Any other country and carrier pair discards the SIM data; the caller receives a freshly
        // constructed ProvedCountryInfo instead.
        if (matchesCountryCarrier(provedCountryInfo.countryIso, carrier)) {
            return provedCountryInfo;
        }
        return new ProvedCountryInfo();
    }

    /**
     * A SecurityException from the telephony lookups is logged and becomes a new
     * ProvedCountryInfo. Other exceptions, such as NumberFormatException from the MCC parse, still
     * propagate.
     */
    public static ProvedCountryInfo getCountryInfoSafely(Context context, String carrier) {
        try {
            return getCountryInfoFromActiveSim(context, carrier);
        } catch (SecurityException e) {
            WpLogger.logWarning("SIMUtil", "getCountryInfoFromActiveSim : " + e);
            return new ProvedCountryInfo();
        }
    }

    /**
     * Initialises lazily. If no operator code is available, phoneMcc stays empty, so every later
     * call retries initPhoneMccMnc.
     */
    public static String getPhoneMcc(Context context) {
        if (TextUtils.isEmpty(phoneMcc)) {
            initPhoneMccMnc(context);
        }
        return phoneMcc;
    }

    /**
     * Prefers the SIM operator, but only when the SIM state is 5
     * (TelephonyManager.SIM_STATE_READY) and the code is non-empty and does not start with "0".
     * Otherwise it falls back to the network operator under the same empty and leading-zero rule.
     * Returns null when both fail or no TelephonyManager is available.
     */
    public static String getOperatorCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager == null) {
            WpLogger.logDebug("SIMUtil", "getOperator error, tm is null");
            return null;
        }
        String simOperator = telephonyManager.getSimOperator();
        if (TextUtils.isEmpty(simOperator) || telephonyManager.getSimState() != 5 || simOperator.startsWith("0")) {
            WpLogger.logInfo("SIMUtil", "getOperator Failed to get SimOperator");
        } else {
            return simOperator;
        }
        String networkOperator = telephonyManager.getNetworkOperator();
        if (TextUtils.isEmpty(networkOperator) || networkOperator.startsWith("0")) {
            WpLogger.logInfo("SIMUtil", "getOperator error, operator is null");
            return null;
        }
        return networkOperator;
    }

    public static void initPhoneMccMnc(Context context) {
        String operatorCode = getOperatorCode(context);
        // A code of three characters or fewer leaves the earlier values unchanged, so a failed
        // refresh never clears a previously found MCC or MNC.
        if (operatorCode != null && operatorCode.length() > 3) {
            phoneMcc = operatorCode.substring(0, 3);
            phoneMnc = operatorCode.substring(3);
        }
        if (TextUtils.isEmpty(phoneMcc)) {
            WpLogger.logInfo("SIMUtil", "Init PHONE_MCC error");
        } else {
            WpLogger.logInfo("SIMUtil", "init PHONE_MCC not empty");
        }
        if (TextUtils.isEmpty(phoneMnc)) {
            WpLogger.logInfo("SIMUtil", "Init PHONE_MNC error");
        } else {
            WpLogger.logInfo("SIMUtil", "init PHONE_MNC not empty");
        }
    }

    /**
     * Case-insensitive carrier-only check. Unlike matchesCountryCarrier it ignores the country;
     * null gives false.
     */
    public static boolean isNeeOrTgyCode(String carrier) {
        return "NEE".equalsIgnoreCase(carrier) || "TGY".equalsIgnoreCase(carrier);
    }

    public static String convertMccToIso(int mcc) {
        String iso = mcc == 240 ? "SE" : mcc == 454 ? "HK" : "";
        WpLogger.logInfo("SIMUtil", "convertMCC2ISO : " + iso);
        return iso;
    }
}
