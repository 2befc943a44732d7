/*
 * Resolves two country codes, each cached in a static field: the current country from ServiceUtil,
 * and the device country from a debug override, a saved preference, a device lookup or the SIM,
 * with "US" as the last fallback. Codes are matched against the Country enum by upper-casing and
 * valueOf, so a name the enum lacks becomes UNKNOWN or false. The saved code passes through the
 * replaceable sCC2Encryptor on write and, for values longer than two characters, on read.
 * checkKrGear derives a tri-state from the paired gear's model and its region or sales code, and
 * keeps a final answer until reset.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.preference.SavedGearInfo;

import java.io.IOException;

import unnamed.GearPreferences;
import unnamed.WpLogger;

public class CountryISOSelector {

    private static final String TAG = "CountryISOSelector";
    /**
     * Filled lazily by the current-country methods; reset sets it back to null.
     */
    public static String sCurrentCountry;
    /**
     * Filled by ensureDeviceCountry or saveCountryCode; reset does not clear it.
     */
    public static String sDeviceCountry;
    public static String sCC2PrefName = "cc2_for_nee_preferences";
    public static String sCC2Key = "cc2";
    /**
     * The default encryptor returns its input unchanged in both directions; assigning another one
     * changes how the saved code is stored and read.
     */
    public static Encryptor sCC2Encryptor = new Encryptor() {
        @Override
        public String encrypt(String plainStr) {
            return plainStr;
        }

        @Override
        public String decrypt(String encryptedStr) {
            return encryptedStr;
        }
    };
    /**
     * Cached result of checkKrGear; UNKNOWN means it is worked out again on the next call.
     */
    public static Result sIsKR = Result.UNKNOWN;

    /**
     * Matching ignores case, e.g. "kr" becomes KR; an empty code, a code that names no constant,
     * or an empty countries list gives false.
     */
    public static boolean isCountryIn(String iso, Country... countries) {
        if (TextUtils.isEmpty(iso)) {
            return false;
        }
        Country c;
        try {
            c = Country.valueOf(iso.toUpperCase());
        } catch (IllegalArgumentException e) {
            WpLogger.logDebug(TAG, e.getMessage());
            return false;
        }
        for (int i = 0; i < countries.length; ++i) {
            if (c == countries[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCurrentCountryIn(final Country... countries) {
        WpLogger.logAsVerbose(TAG, "mCurrent : " + sCurrentCountry);
        if (TextUtils.isEmpty(sCurrentCountry)) {
            // An empty result is not cached, so the next call asks ServiceUtil again.
            sCurrentCountry = ServiceUtil.getCountryIso(MediatorHolder.getApplicationContext());
            if (TextUtils.isEmpty(sCurrentCountry)) {
                return false;
            }
        }
        return isCountryIn(sCurrentCountry, countries);
    }

    /**
     * Same as isCurrentCountryIn with a single country.
     */
    public static boolean isCountry(Country country) {
        return isCurrentCountryIn(country);
    }

    /**
     * A code that names no constant gives UNKNOWN.
     */
    public static Country getCurrentCountry() {
        if (TextUtils.isEmpty(sCurrentCountry)) {
            sCurrentCountry = ServiceUtil.getCountryIso(MediatorHolder.getApplicationContext());
        }
        try {
            return Country.valueOf(sCurrentCountry.toUpperCase());
        } catch (IllegalArgumentException e) {
            WpLogger.logDebug(TAG, "current - ERROR: " + e);
            return Country.UNKNOWN;
        }
    }

    public static String getCurrentCountryCode() {
        // UNKNOWN maps to an empty string here.
        return getCurrentCountry().getIsoAlpha2();
    }

    /**
     * Like getCurrentCountry, but returns UNKNOWN straight away when no code can be obtained.
     */
    public static Country getCurrentCountryEnum() {
        if (TextUtils.isEmpty(sCurrentCountry)) {
            sCurrentCountry = ServiceUtil.getCountryIso(MediatorHolder.getApplicationContext());
            if (TextUtils.isEmpty(sCurrentCountry)) {
                return Country.UNKNOWN;
            }
        }
        try {
            return Country.valueOf(sCurrentCountry.toUpperCase());
        } catch (IllegalArgumentException e) {
            WpLogger.logDebug(TAG, e.getMessage());
            return Country.UNKNOWN;
        }
    }

    public static Country getDeviceCountry() {
        // ensureDeviceCountry caches the code on first use, so later calls return the same country
        // until sDeviceCountry changes.
        if (!ensureDeviceCountry(MediatorHolder.getApplicationContext())) {
            return Country.UNKNOWN;
        }

        try {
            return Country.valueOf(sDeviceCountry.toUpperCase());
        } catch (IllegalArgumentException e) {
            WpLogger.logDebug(TAG, "current - Error : " + e);
            return Country.UNKNOWN;
        }
    }

    /**
     * Check device country by IsoAlpha2 code.
     * @return IsoAlpha2 code string.
     */
    public static String getDeviceCountryCode() {
        return getDeviceCountry().getIsoAlpha2();
    }

    /**
     * Returns the device country as an IsoAlpha2 code, falling back to US.
     */
    public static String getDeviceCountryIso(Context context) {
        // A non-empty DebugUtil.countryIso takes precedence over every other source.
        if (!TextUtils.isEmpty(DebugUtil.countryIso)) {
            return DebugUtil.countryIso;
        }

        String returnCode = getSavedCountryCode(context);
        WpLogger.logVerbose(TAG, "getDeviceCountryISO, cc2 : " + returnCode);

        // Only a saved code of exactly two characters is accepted; otherwise the SIM is consulted.
        if (!TextUtils.isEmpty(returnCode) && returnCode.length() == 2) {
            return returnCode;
        }

        returnCode = getSimCountryCode(context);
        WpLogger.logVerbose(TAG, "getDeviceCountryISO, returnCode : " + returnCode);

        // Both an empty SIM code and "PR" become "US"; e.g. a SIM reporting "pr" is upper-cased to
        // "PR" by getSimCountryCode and then replaced.
        if (TextUtils.isEmpty(returnCode) || returnCode.equals("PR")) {
            WpLogger.logVerbose(TAG, "getDeviceCountryISO, returnCode : is null hence return 'US' ");
            returnCode = "US";
        }

        return returnCode;
    }

    public static boolean ensureDeviceCountry(final Context ctx) {
        // Only a non-empty lookup is stored; an empty one leaves the cache empty and returns
        // false.
        if (TextUtils.isEmpty(sDeviceCountry)) {
            sDeviceCountry = getDeviceCountryIso(ctx);
            if (TextUtils.isEmpty(sDeviceCountry)) {
                return false;
            }
            // Stored upper-case so that valueOf in getDeviceCountry matches the enum names.
            sDeviceCountry = sDeviceCountry.toUpperCase();
        }
        return true;
    }

    /**
     * Tri-state answer of checkKrGear; only TRUE and FALSE are kept as final.
     */
    public enum Result {
        TRUE,
        UNKNOWN,
        FALSE
    }

    /**
     * Check if country is Korean or not
     */
    public static Result checkKrGear(final Context ctx) {
        // A cached TRUE or FALSE holds until reset; UNKNOWN is worked out again on each call.
        if (sIsKR != Result.UNKNOWN) {
            return sIsKR;
        }
        final SavedGearInfo gearInfo = GearPreferences.getInstance().getGearInfo();
        final String regionCode = gearInfo.countryCode;
        // The model counts as a KR model when its name contains either prefix.
        final boolean krModel = gearInfo.model.contains("SM-R76")
                || gearInfo.model.contains("SM-R77");
        final String samsungSSDD = GearPreferences.getInstance().getSalesCode();
        final String countryCode;
        // The sales code is used only when the region code is empty and a sales code exists; an
        // empty sales code leaves the empty region code in place.
        if (TextUtils.isEmpty(regionCode) && samsungSSDD != null) {
            String iso = regionCode;
            if (!TextUtils.isEmpty(samsungSSDD)) {
                try {
                    // A failed lookup, or one that returns null, also keeps the empty region code.
                    final Country country = ServiceUtil.getCountryByCode(ctx, samsungSSDD);
                    if (country != null) {
                        iso = country.name();
                    }
                } catch (IOException e) {
                    WpLogger.logDebug(TAG, "isKRGear - ERROR: " + e);
                }
            }
            countryCode = iso;
        } else {
            countryCode = regionCode;
        }
        // Worked cases: a KR model with code "KR" gives TRUE; any other non-empty code, or a
        // non-empty code with another model, gives FALSE; an empty code gives UNKNOWN whatever the
        // model.
        if (krModel && isCountryIn(countryCode, Country.KR)) {
            sIsKR = Result.TRUE;
        } else if (!TextUtils.isEmpty(countryCode)) {
            sIsKR = Result.FALSE;
        } else {
            sIsKR = Result.UNKNOWN;
        }
        return sIsKR;
    }

    /**
     * sDeviceCountry is left as it is.
     */
    public static void reset() {
        sCurrentCountry = null;
        sIsKR = Result.UNKNOWN;
    }

    /**
     * Returns country cod2 from the preference.
     */
    public static String getSavedCountryCode(Context ctx) {
        SharedPreferences countryPref = ctx.getSharedPreferences(sCC2PrefName, Context.MODE_PRIVATE);
        // The empty default means nothing has been saved yet.
        String cc2 = countryPref.getString(sCC2Key, "");

        if (TextUtils.isEmpty(cc2)) {
            WpLogger.logVerbose(TAG, "cc value is empty");
            // Nothing saved: take DeviceUtil's code, upper-case it and save it, and return it only
            // if saving succeeded.
            cc2 = DeviceUtil.getCountryIsoCode();
            WpLogger.logVerbose(TAG, "getCC2FromSavedPref cc2 : " + cc2);

            if (!TextUtils.isEmpty(cc2)) {
                if (saveCountryCode(ctx, cc2.toUpperCase())) {
                    return cc2.toUpperCase();
                }
            }
            // Empty when neither a saved nor a device code is available, which makes
            // getDeviceCountryIso fall back to the SIM.
            return "";
        }

        // Values longer than two characters are treated as encrypted; the decrypted text is
        // returned only if it equals some constant's two-letter code.
        if (cc2.length() > 2) {
            String encryptedCC2 = cc2;
            cc2 = sCC2Encryptor.decrypt(encryptedCC2);
            WpLogger.logVerbose(TAG, "cc value is encrypted");
            if (cc2 != null) {
                for (int a = 0; a < Country.values().length; a++) {
                    if (cc2.equals(Country.values()[a].getIsoAlpha2())) {
                        return cc2;
                    }
                }
            }
        } else if (cc2.length() == 2) {
            // A plain two-character value is returned without checking it against the enum.
            return cc2;
        }
        return "";
    }

    /**
     * Returns the country code used by the current subscription.
     * 1. Get from sim Country
     * 2. if Non-contracted line used. Get from network Country.
     */
    public static String getSimCountryCode(final Context context) {
        String countryCode = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // SIM country first; without one, the network country is used only when an operator is
        // reported. The result is upper-cased, e.g. "de" becomes "DE", and is empty when both
        // sources fail.
        if (tm.getSimCountryIso() != null && !tm.getSimCountryIso().equals("")) {
            countryCode = tm.getSimCountryIso();
        } else {
            if (!TextUtils.isEmpty(tm.getNetworkOperator())) {
                countryCode = tm.getNetworkCountryIso();
            }
        }

        return countryCode.toUpperCase();
    }

    /**
     * Encrypts and writes the code, then sets sDeviceCountry so that ensureDeviceCountry sees it;
     * a null code is not saved and gives false.
     */
    public static boolean saveCountryCode(Context ctx, String cc2) {
        if (cc2 != null) {
            SharedPreferences countryPref = ctx.getSharedPreferences(sCC2PrefName, Context.MODE_PRIVATE);
            try {
                // Any exception from the encryptor or the editor is logged and gives false,
                // leaving sDeviceCountry unchanged.
                countryPref.edit().putString(sCC2Key, sCC2Encryptor.encrypt(cc2)).apply();
                sDeviceCountry = cc2;
                return true;
            } catch (Exception e) {
                WpLogger.logDebug(TAG, "value is wrong " + sCC2Key + "/" + e);
                return false;
            }
        }
        return false;
    }

    public interface Encryptor {
        public String encrypt(String plainStr);

        public String decrypt(String encryptedStr);
    }

    /**
     * Constant names are the two-letter codes matched by valueOf, and each constant carries a
     * three-digit string returned by getCode; UNKNOWN stands for any unmatched code and carries an
     * empty string.
     */
    public enum Country {
        AF("004"), AX("248"), AL("008"), DZ("012"), AS("016"), AD("020"), AO("024"), AI("660"), AQ("010"), AG("028"),
        AR("032"), AM("051"), AW("533"), AU("036"), AT("040"), AZ("031"), BS("044"), BH("048"), BD("050"), BB("052"),
        BY("112"), BE("056"), BZ("084"), BJ("204"), BM("060"), BT("064"), BO("068"), BQ("535"), BA("070"), BW("072"),
        BV("074"), BR("076"), IO("086"), BN("096"), BG("100"), BF("854"), BI("108"), KH("116"), CM("120"), CA("124"),
        CV("132"), KY("136"), CF("140"), TD("148"), CL("152"), CN("156"), CX("162"), CC("166"), CO("170"), KM("174"),
        CG("178"), CD("180"), CK("184"), CR("188"), CI("384"), HR("191"), CU("192"), CW("531"), CY("196"), CZ("203"),
        DK("208"), DJ("262"), DM("212"), DO("214"), EC("218"), EG("818"), SV("222"), GQ("226"), ER("232"), EE("233"),
        ET("231"), FK("238"), FO("234"), FJ("242"), FI("246"), FR("250"), GF("254"), PF("258"), TF("260"), GA("266"),
        GM("270"), GE("268"), DE("276"), GH("288"), GI("292"), GR("300"), GL("304"), GD("308"), GP("312"), GU("316"),
        GT("320"), GG("831"), GN("324"), GW("624"), GY("328"), HT("332"), HM("334"), VA("336"), HN("340"), HK("344"),
        HU("348"), IS("352"), IN("356"), ID("360"), IR("364"), IQ("368"), IE("372"), IM("833"), IL("376"), IT("380"),
        JM("388"), JP("392"), JE("832"), JO("400"), KZ("398"), KE("404"), KI("296"), KP("408"), KR("410"), KW("414"),
        KG("417"), LA("418"), LV("428"), LB("422"), LS("426"), LR("430"), LY("434"), LI("438"), LT("440"), LU("442"),
        MO("446"), MK("807"), MG("450"), MW("454"), MY("458"), MV("462"), ML("466"), MT("470"), MH("584"), MQ("474"),
        MR("478"), MU("480"), YT("175"), MX("484"), FM("583"), MD("498"), MC("492"), MN("496"), ME("499"), MS("500"),
        MA("504"), MZ("508"), MM("104"), NA("516"), NR("520"), NP("524"), NL("528"), NC("540"), NZ("554"), NI("558"),
        NE("562"), NG("566"), NU("570"), NF("574"), MP("580"), NO("578"), OM("512"), PK("586"), PW("585"), PS("275"),
        PA("591"), PG("598"), PY("600"), PE("604"), PH("608"), PN("612"), PL("616"), PT("620"), PR("630"), QA("634"),
        RE("638"), RO("642"), RU("643"), RW("646"), BL("652"), SH("654"), KN("659"), LC("662"), MF("663"), PM("666"),
        VC("670"), WS("882"), SM("674"), ST("678"), SA("682"), SN("686"), RS("688"), SC("690"), SL("694"), SG("702"),
        SX("534"), SK("703"), SI("705"), SB("090"), SO("706"), ZA("710"), GS("239"), SS("728"), ES("724"), LK("144"),
        SD("729"), SR("740"), SJ("744"), SZ("748"), SE("752"), CH("756"), SY("760"), TW("158"), TJ("762"), TZ("834"),
        TH("764"), TL("626"), TG("768"), TK("772"), TO("776"), TT("780"), TN("788"), TR("792"), TM("795"), TC("796"),
        TV("798"), UG("800"), UA("804"), AE("784"), GB("826"), US("840"), UM("581"), UY("858"), UZ("860"), VU("548"),
        VE("862"), VN("704"), VG("092"), VI("850"), WF("876"), EH("732"), YE("887"), ZM("894"), ZW("716"), UNKNOWN("");

        public final String code;

        private Country(String code) {
            this.code = code;
        }

        public String getIsoAlpha2() {
            // UNKNOWN maps to an empty string rather than to its name.
            return (this == UNKNOWN) ? "" : name();
        }

        public String getCode() {
            return code;
        }
    }
}
