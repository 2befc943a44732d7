/*
 * Keeps an in-memory table of card BIN attributes, built from two JSON sources (a country template
 * and a local list), and answers lookups by PAN or card brand from it. When BMS is not supported,
 * every lookup, brand-list and init request goes to BinAttribute instead. Each source is stored in
 * its own file under the app files directory: the first line holds the version and the rest holds
 * the JSON, with a .bak copy kept while a write is in progress. init must run first, because it
 * stores the Context and the file paths; onBmsJsonReceived writes a file, and refresh or init
 * rereads both files into BIN_SET through updateBinFromJsonStr. The static fields sErrorCode, the
 * VERSION strings and the brand sets are shared by all these methods, and setReqInit clears
 * sErrorCode.
 */
package com.samsung.android.spaycf.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.samsung.android.spaycf.appinterface.CardAttributes;
import com.samsung.android.spaycf.appinterface.IBmsStatusCallback;
import com.samsung.android.spaycf.appinterface.ICardNameCallback;
import com.samsung.android.spaycf.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import unnamed.BmsBinTypes;
import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import unnamed.Logger2;
import unnamed.SpayLog;

public class BinAttributeManager {
    /**
     * File locations for the two stored tables. They stay empty strings until init runs with BMS
     * supported, and then point into the bms_bin_attr folder under the app files directory.
     */
    public static class BIN_FILE{
        public static class CONSTANT{
            public static final String COUNTRY_TEMPLATE_FILE_NAME = "country_template_bin.json";
            public static final String LOCAL_FILE_NAME = "local_bin.json";
            public static final String PATH_NAME = "bms_bin_attr";
            public static final String BACK_EXT = "bak";
        }
        public static String DIR ="";
        public static String COUNTRY_TEMPLATE_FILE_PATH = "";
        public static String LOCAL_FILE_PATH = "";
        public static String COUNTRY_TEMPLATE_BACK_FILE_PATH = "";
        public static String LOCAL_BACK_FILE_PATH = "";

    }

    /**
     * Versions of the tables currently loaded. init and reset set both to "-1",
     * updateBinFromJsonStr sets them from the strings it is given, needUpdate compares against
     * them and getBmsStatus reports them.
     */
    public static class VERSION{
        public static String COUNTRY_TEMPLATE;
        public static String LOCAL;
    }

    /**
     * SharedPreferences file and key that hold the app version recorded by setLastAppVer;
     * isAppChanged compares the current package version against it.
     */
    public static class SHARED_PREF_VER{
        public static final String NAME = "bms";
        public static class FIELD{
            public static final String APP_VERSION = "app_version";
        }
    }
    private static final String TAG = BinAttributeManager.class.getSimpleName();
    private static final String DEFAULT_VERSION = "-1";
    /**
     * A PAN is cut or right-padded with '0' to exactly this many characters before range matching.
     */
    private static final int PAN_MATCHING_LEN = 18;
    /**
     * Bit flags combined by getType: 1 updates the country template, 2 updates the local table,
     * and 3 updates both.
     */
    private static final int UPDATE_CT = 1;
    private static final int UPDATE_LOCAL = 1 << 1;
    /**
     * Ordered by BinRangeComparator, so lookups walk entries in comparator order and return the
     * first match. Because a TreeSet treats entries the comparator finds equal as duplicates, only
     * the first of such entries is kept when the sets are merged.
     */
    private static final Set<BmsBinAttribute> BIN_SET = new TreeSet<>(new BmsBinAttribute.BinRangeComparator());
    /**
     * The global set holds three fixed brand codes plus the brands of the last parsed country
     * template; the available set holds only the template brands.
     */
    private static final Set<String> sGlobalCardBrandSet = new HashSet<>();
    private static final Set<String> sAvailableCardBrandSet = new HashSet<>();
    /**
     * Single Gson instance, with HTML escaping turned off, used for every parse in this class.
     */
    private static final Gson sGson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Set by onBmsJsonReceived when received JSON fails to parse, read by getType and
     * updateBinFromJsonStr to skip or block updates, and reset to 0 by setReqInit.
     */
    private static int sErrorCode;
    /**
     * Stays false while init is running; until init sets it, getBmsStatus reports failure -501.
     */
    private static boolean sIsInitialized;
    private static Context mContext;
    /**
     * Consulted by isBmsSupported only when init got no BMS flag from the APK.
     */
    private static final HashSet<String> mSupportedCountrySet = new HashSet<String>();
    /**
     * Both are set by init from bmsEnabledInApk. When the flag is configured, sIsBmsEnabled
     * decides support regardless of country.
     */
    private static boolean sIsBmsEnableConfigured = false;
    private static boolean sIsBmsEnabled = false;

    /**
     * Entry counts of the last parts placed in BIN_SET; getBmsStatus reports each table as empty
     * when its count is 0.
     */
    private static int sCountryTemplateTableSize;
    private static int sLocalTableSize;

    static {
        // The only country code in the supported set.
        mSupportedCountrySet.add("ES");
    }

    /**
     * Gson target for the country-template JSON. The top-level binAttributes array carries bin,
     * brand, enrollment and features for each brand. countryAttributes lists, per country code,
     * which brands apply on this device and may supply their own enrollment params.
     */
    @Keep
    public class CountyTemplateJson{

        @Keep
        public class CtBinAttributes {
            public String bin;
            public String cardBrand;
            public Enrollment enrollment;
            public CardAttributes.Features[] features;
        }

        @Keep
        public class Enrollment {
            public String[] params;
        }

        @Keep
        public class CountryAttributeJson {
            public String countryCode;
            public CtBinAttributes[] binAttributes;
        }

        public CtBinAttributes[] binAttributes;
        public CountryAttributeJson[] countryAttributes;

    }

    /**
     * Gson target for one element of the local JSON array. countryCode filters the entry, tsps
     * supplies paymentType and scheme through the lowest priority, and binRange gives the start
     * and end of the range.
     */
    @Keep
    public static class LocalJson {
        private String countryCode;
        private Tsps[] tsps;
        private Enrollment enrollment;
        private CardAttributes.Features[] features;
        private BinRange binRange;
        private CardAttributes.Feature[] feature;
        private CardAttributes.Partners[] partners;

        @Keep
        public static class BinRange {
            public String start;
            public String end;
        }

        @Keep
        public static class Tsps {
            public String id;
            public String paymentType;
            public String scheme;
            public String priority;
        }

        @Keep
        public static class Enrollment {
            public String[] params;
            public String brand;
        }

        @Override
        public String toString() {
            StringBuffer strBuf = new StringBuffer();

            if (tsps != null && tsps.length > 0) {
                for (int i = 0; i < tsps.length; i++) {
                    strBuf.append("id [" + i + "] [" + tsps[i].id + "], " +
                            "paymentType [" + tsps[i].paymentType + "], " +
                            "scheme [ " + tsps[i].scheme + "] " +
                            "priority [" + tsps[i].priority + "], ");
                }
            }
            if (enrollment != null) {
                if (enrollment.params != null) {
                    strBuf.append("params [" + Arrays.toString(enrollment.params) + "], ");
                }
                if (enrollment.brand != null) {
                    strBuf.append("brand [" + enrollment.brand + "], ");
                }
            }
            if (binRange != null) {
                strBuf.append("binRange start[" + binRange.start + "], end [" + binRange.end + "]");
            }
            if (features != null && features.length > 0) {
                int id = 0;
                for (int i = 0; i < features.length; i++) {
                    if (features[i] != null) {
                        strBuf.append("features [" + id + "] " +
                                "type [" + features[i].getType() + "] " +
                                "partner.id [" + features[i].getPartnerId() + "] " +
                                "partner.name [" + features[i].getPartnerName() + "]");
                        id++;
                    }
                }
            }
            if (feature != null && feature.length > 0) {
                int id = 0;
                for (int i = 0; i < feature.length; i++) {
                    if (feature[i] != null) {
                        strBuf.append("feature [" + id + "] " +
                                "type [" + feature[i].getType() + "] " +
                                "description [" + feature[i].getDescription() + "]");
                        id++;
                    }
                }
            }

            if (partners != null && partners.length > 0) {
                int id = 0;
                for (CardAttributes.Partners partner: partners) {
                    if (partner != null) {
                        strBuf.append("partners [" + id + "] " +
                                "id [" + partner.getId() + "] " +
                                "name [" + partner.getName() + "]");
                        id++;
                    }
                }
            }
            return strBuf.toString();
        }

    }


    /**
     * Linear scan in comparator order that returns the first entry whose brand matches by
     * TextUtils.equals, so a null brand matches an entry with a null brand. It returns null when
     * nothing matches.
     */
    private static BmsBinAttribute findBmsBinAttributeByCardBrand(String cardBrand) {
        Set<BmsBinAttribute> binSet = BIN_SET;

        for (BmsBinAttribute attr: binSet) {
            if (TextUtils.equals(attr.getCardBrand(), cardBrand)) {
                return attr;
            }
        }
        return null;
    }

    /**
     * Normalizes the PAN to 18 characters and returns the first entry whose range matches it, or
     * null. For example, the 16-digit "4111111111111111" becomes "411111111111111100", a 19-digit
     * PAN loses its last digit, and an empty string becomes eighteen zeros.
     */
    private static BmsBinAttribute findBmsBinAttributeByPan(String pan) {
        if (pan != null && pan.length() >= 0) {
            int len = pan.length();
            if (len > PAN_MATCHING_LEN) {
                pan = pan.substring(0, PAN_MATCHING_LEN);
            } else if (len < PAN_MATCHING_LEN) {
                for (int i = 0; i < PAN_MATCHING_LEN - len; i++) {
                    pan = pan + "0";
                }
            }

            Set<BmsBinAttribute> binSet = BIN_SET;
            for (BmsBinAttribute attribute : binSet) {
                if (attribute.isPanRangeMatched(pan)) {
                    return attribute;
                }
            }
        }
        return null;

    }

    /**
     * Sets the bit for each part that has both JSON and a version, unless sErrorCode marks that
     * part's received JSON as bad. Example: with both parts present and sErrorCode -502, the
     * result is 2, so only the local table is updated.
     */
    private static int getType(String ctJson, String ctVersion, String localJson, String localVersion) {
        int type = 0;

        if (!(TextUtils.isEmpty(ctJson) || TextUtils.isEmpty(ctVersion)) && sErrorCode != -502) {
            type |= UPDATE_CT;
        }
        if (!(TextUtils.isEmpty(localJson) || TextUtils.isEmpty(localVersion)) && sErrorCode != -503) {
            type |= UPDATE_LOCAL;
        }

        return type;
    }

    /**
     * Rebuilds BIN_SET from newly parsed parts plus the kept entries of any part not being
     * updated. It returns sErrorCode, or -5 when neither part qualifies; when sErrorCode is -504
     * it returns at once and changes nothing. It holds the class lock, which is reentrant, so
     * initBmsBinSet can call it while holding the same lock.
     */
    public static synchronized int updateBinFromJsonStr(String ctJson, String ctVersion, String localJson, String localVersion) {
        SpayLog.verbose(TAG, "updateBinFromJsonStr sErrorCode [" + sErrorCode + "]");
        SpayLog.verbose(TAG, "updateBinFromJsonStr countryTemplate version [" + ctVersion + "] json [" + ctJson + "]");
        SpayLog.verbose(TAG, "updateBinFromJsonStr local version [" + localVersion + "] json [" + localJson + "]");

        if (sErrorCode == -504) {
            SpayLog.error(TAG, "updateBinFromJsonStr ErrorCode [" + sErrorCode + "]");
            return sErrorCode;
        }

        int type = getType(ctJson, ctVersion, localJson, localVersion);
        if (type == 0) {
            SpayLog.error(TAG, "updateBinFromJsonStr. wrong param");
            return -5;
        }

        // Both sets start empty so that a part left out of this update contributes nothing when
        // BIN_SET is empty.
        Set<BmsBinAttribute> ctBinSet = new HashSet<>();
        Set<BmsBinAttribute> localBinSet = new HashSet<>();

        if ((type & UPDATE_CT) == UPDATE_CT) {
            ctBinSet = updateCountryTemplateBinFromJsonStr(ctJson);
            // A null result means the JSON failed to parse or validate; the version is only
            // assigned here when parsing succeeded.
            if (ctBinSet != null) {
                VERSION.COUNTRY_TEMPLATE = ctVersion;
            }

        }

        if ((type & UPDATE_LOCAL) == UPDATE_LOCAL) {
            localBinSet = updateLocalBinFromJsonStr(localJson);
            if (localBinSet != null) {
                VERSION.LOCAL = localVersion;
            }

        }

        SpayLog.verbose(TAG, "updateBinFromJsonStr. ctBinSet [" + ctBinSet + "]");
        SpayLog.verbose(TAG, "updateBinFromJsonStr. localBinSet [" + localBinSet + "]");

        Set<BmsBinAttribute> binSet = BIN_SET;


        // Keep the existing entries of the part that is not being updated
        if (binSet.size() > 0) {
            // The country template part is not being updated, so its current entries are copied
            // out of BIN_SET before BIN_SET is cleared below.
            if ((type & UPDATE_CT) != UPDATE_CT) {
                ctBinSet = new HashSet<>();
                for (BmsBinAttribute attr : binSet) {
                    if (attr.getBmsType() == BmsBinTypes.BinType.COUNTRY_TEMPLATE) {
                        ctBinSet.add(attr);
                    }
                }
            }

            if ((type & UPDATE_LOCAL) != UPDATE_LOCAL) {
                localBinSet = new HashSet<>();
                for (BmsBinAttribute attr : BIN_SET) {
                    if (attr.getBmsType() == BmsBinTypes.BinType.LOCAL) {
                        localBinSet.add(attr);
                    }
                }
            }

        }

        // A part whose parse failed comes back as null and is replaced by an empty set, so that
        // part is emptied rather than kept. Example: with invalid template JSON, BIN_SET ends up
        // holding only local entries and sCountryTemplateTableSize becomes 0.
        if (ctBinSet == null) {
            ctBinSet = new HashSet<>();
        }

        if (localBinSet == null) {
            localBinSet = new HashSet<>();
        }

        // BIN_SET is refilled in place, so the same set object stays in use by the lookup methods.
        binSet.clear();
        binSet.addAll(ctBinSet);
        binSet.addAll(localBinSet);

        // The counts come from the per-part hash sets, before the TreeSet merges any entries the
        // comparator treats as equal.
        sCountryTemplateTableSize = ctBinSet.size();
        sLocalTableSize = localBinSet.size();

        if ((type & UPDATE_CT) == UPDATE_CT) {
            VERSION.COUNTRY_TEMPLATE = ctVersion;
        }
        if ((type & UPDATE_LOCAL) == UPDATE_LOCAL) {
            VERSION.LOCAL = localVersion;
        }

        SpayLog.verbose(TAG, "updateBinFromJsonStr. BIN_SET [" + binSet + "]");
        return sErrorCode;

    }

    /**
     * Requires both the top-level brand array and the per-country array to be non-null and
     * non-empty.
     */
    private static boolean isCountyTemplateJsonValid(CountyTemplateJson countyTemplateJson) {

        if (countyTemplateJson.binAttributes == null || countyTemplateJson.binAttributes.length <= 0) {
            return false;
        }

        if (countyTemplateJson.countryAttributes == null || countyTemplateJson.countryAttributes.length <= 0) {
            return false;
        }

        return true;

    }


    /**
     * Works in two passes. The first pass collects, by brand, the entries of every country block
     * whose code equals the device's country ISO; a later entry with the same brand replaces an
     * earlier one. The second pass turns each top-level entry whose brand was collected into a
     * single-bin attribute (start and end both set to bin). It returns null on a parse or
     * validation failure, leaving the brand sets as they were; otherwise it also replaces both
     * brand sets.
     */
    private static Set<BmsBinAttribute> updateCountryTemplateBinFromJsonStr(String jsonStr) {
        SpayLog.verbose(TAG, "updateCountryTemplateBinFromJsonStr [" + jsonStr +"]");

        CountyTemplateJson countyTemplateJson;
        try {
            countyTemplateJson = sGson.fromJson(jsonStr, CountyTemplateJson.class);
        } catch (Exception e) {
            SpayLog.error(TAG, "updateCountryTemplateBinFromJsonStr json exception");
            Logger2.logStackTrace(e);
            return null;
        }

        if (!isCountyTemplateJsonValid(countyTemplateJson)) {
            SpayLog.error(TAG, "updateCountryTemplateBinFromJsonStr json entry is null");
            return null;
        }

        int panLen = 0;
        Set<BmsBinAttribute> ctBinSet = new HashSet<>();
        Map<String, Object> countryTemplateBrandMap = new HashMap<>();
        HashSet<String> cardBrandSet = new HashSet<>();
        BmsBinAttribute attr;
        String countryISO = Utils.getCountryISO();
        for (CountyTemplateJson.CountryAttributeJson countryAttributeJson : countyTemplateJson.countryAttributes) {
            if (countryAttributeJson == null ||
                    !TextUtils.equals(countryAttributeJson.countryCode, countryISO)) {
                continue;
            }

            CountyTemplateJson.CtBinAttributes[] ctBinAttributesArr = countryAttributeJson.binAttributes;
            if (ctBinAttributesArr == null) {
                continue;
            }

            for (CountyTemplateJson.CtBinAttributes ctBinAttributes : ctBinAttributesArr) {
                if (ctBinAttributes == null || TextUtils.isEmpty(ctBinAttributes.cardBrand)) {
                    continue;
                }

                // The map is typed Object, so the lookups below cast the value back to
                // CtBinAttributes.
                countryTemplateBrandMap.put(ctBinAttributes.cardBrand, ctBinAttributes);
            }

        }

        StringBuilder strBuf = new StringBuilder();

        for (CountyTemplateJson.CtBinAttributes ctBinAttributes : countyTemplateJson.binAttributes) {

            if (ctBinAttributes == null
                    || TextUtils.isEmpty(ctBinAttributes.cardBrand)
                    || !countryTemplateBrandMap.containsKey(ctBinAttributes.cardBrand)) {
                continue;
            }

            // The PAN length comes from the top-level entry's enrollment params; when the entry
            // has no enrollment or the helper returns -1, it defaults to 16.
            if (ctBinAttributes.enrollment == null
                    || (panLen = BmsBinAttribute.getPanLenFromEnrollParam(ctBinAttributes.enrollment.params)) == -1) {
                panLen = 16;
            }

            // Enrollment params from the country entry take precedence. The top-level params are
            // used only when the country entry has none or an empty array.
            String[] ctParam = null;
            if (((CountyTemplateJson.CtBinAttributes)countryTemplateBrandMap.get(ctBinAttributes.cardBrand)).enrollment != null) {
                ctParam = ((CountyTemplateJson.CtBinAttributes)countryTemplateBrandMap.get(ctBinAttributes.cardBrand)).enrollment.params;
            }

            if (ctParam == null || ctParam.length == 0) {
                if (ctBinAttributes.enrollment != null) {
                    ctParam = ctBinAttributes.enrollment.params;
                }
            }

            // Features always come from the top-level entry; no scheme, secondary brand, feature
            // or partner data is set for template entries.
            attr = new BmsBinAttribute(ctBinAttributes.bin, ctBinAttributes.bin, ctBinAttributes.cardBrand, null, null, panLen,
                    ctParam, ctBinAttributes.features, null, null, BmsBinTypes.BinType.COUNTRY_TEMPLATE);
            strBuf.append(attr);
            strBuf.append(" / ");
            ctBinSet.add(attr);
            cardBrandSet.add(ctBinAttributes.cardBrand);

        }

        SpayLog.verbose(TAG, "updateCountryTemplateBinFromJsonStr. BmsBinAttribute ["+strBuf+"]");
        initGlobalCardBrandSet(cardBrandSet);
        return ctBinSet;

    }

    /**
     * Parses the local JSON array and builds one range attribute for each element whose
     * countryCode equals the device's country ISO and that has at least one tsps entry. It returns
     * null on a parse exception.
     */
    private static Set<BmsBinAttribute> updateLocalBinFromJsonStr(String jsonStr) {

        LocalJson[] localBins;

        try {
            localBins = sGson.fromJson(jsonStr, LocalJson[].class);
        } catch (Exception e) {
            SpayLog.error(TAG, "updateLocalBinFromJsonStr json exception");
            Logger2.logStackTrace(e);
            return null;
        }

        Set<BmsBinAttribute> localBinSet = new HashSet<>();
        SpayLog.verbose(TAG, "updateLocalBinFromJsonStr [" + jsonStr +"]");
        BmsBinAttribute attr;
        StringBuilder strBuf = new StringBuilder();

        for (LocalJson localJson : localBins) {
            if (localJson == null
                    || localJson.tsps == null
                    || localJson.tsps.length <= 0
                    || !Utils.getCountryISO().equals(localJson.countryCode)) {
                continue;
            }
            // Picks the tsps entry with the smallest numeric priority, using a strict comparison
            // so that on a tie the earlier entry is kept. Priorities that do not parse are
            // skipped, and values of 9999 or more are never chosen. Example: "2", "1", "x" selects
            // the entry with "1".
            int priority = 9999;
            LocalJson.Tsps tsps = null;
            for (LocalJson.Tsps sp : localJson.tsps) {
                try {
                    int sp_priority = Integer.parseInt(sp.priority);
                    if (priority > sp_priority) {
                        priority = sp_priority;
                        tsps = sp;
                    }
                } catch (NumberFormatException e) {
                    //ignore this partner
                    continue;
                }
            }

            // Elements with no usable tsps entry or with no binRange produce no attribute.
            if(tsps == null || localJson.binRange == null) {
                continue;
            }

            String cardBrand = null;
            String[] enrollParams = null;
            if (localJson.enrollment != null) {
                enrollParams = localJson.enrollment.params;
                // The enrollment brand is used only when it is non-empty; otherwise the attribute
                // gets a null brand and paymentType fills the first brand argument.
                if (!TextUtils.isEmpty(localJson.enrollment.brand)) {
                   cardBrand = localJson.enrollment.brand;
                }
            }

            // -1 from the helper means no PAN length was found in the params, and 16 is used
            // instead.
            int pan = BmsBinAttribute.getPanLenFromEnrollParam(enrollParams);
            if (pan == -1) {
                pan = 16;
            }

            attr = new BmsBinAttribute(localJson.binRange.start, localJson.binRange.end, tsps.paymentType, cardBrand,tsps.scheme, pan,
                    enrollParams, localJson.features, localJson.feature, localJson.partners, BmsBinTypes.BinType.LOCAL);
            localBinSet.add(attr);
            strBuf.append(attr);
            strBuf.append(" / ");

        }

        SpayLog.verbose(TAG, "updateLocalBinFromJsonStr. BmsBinAttribute ["+strBuf+"]");

        return localBinSet;
    }

    /**
     * Rebuilds both brand sets from the given brands. Example: given {"XY"}, the global set holds
     * the three fixed codes plus "XY", while the available set holds only "XY".
     */
    private static void initGlobalCardBrandSet(HashSet<String> cardBrandSet) {
        Set<String> set = sGlobalCardBrandSet;
        set.clear();
        set.add("VI");
        set.add("MC");
        set.add("AX");
        set.addAll(cardBrandSet);

        Set<String> availableBrandSet = sAvailableCardBrandSet;
        availableBrandSet.clear();
        availableBrandSet.addAll(cardBrandSet);
    }


    /**
     * Returns an empty string when no version has been stored. It requires mContext, which init
     * sets.
     */
    private static String getLastAppVer() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_VER.NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SHARED_PREF_VER.FIELD.APP_VERSION, "");
    }

    /**
     * Records the app version that isAppChanged compares against; apply() writes to disk
     * asynchronously.
     */
    public static void setLastAppVer(String appVer) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_VER.NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(SHARED_PREF_VER.FIELD.APP_VERSION, appVer).apply();
    }

    /**
     * Until setLastAppVer has stored something, the stored value is an empty string, so any
     * non-empty current version counts as changed.
     */
    public static boolean isAppChanged() {
        String currentAppVersion = Utils.getPackageVersion();
        String lastAppVersion = getLastAppVer();

        return !TextUtils.equals(currentAppVersion, lastAppVersion);
    }

    /**
     * Sets the BMS flags, resets both versions to "-1", stores the Context and resets the brand
     * sets to the fixed codes only. After that, it either hands over to BinAttribute or sets up
     * the file paths and loads the stored tables. This method never calls setLastAppVer, so each
     * init wipes the stored files until a caller records the current app version.
     */
    public static void init(Context context, String bmsEnabledInApk) {

        sIsInitialized = false;

        if (TextUtils.isEmpty(bmsEnabledInApk)) {
            sIsBmsEnableConfigured = false;
            sIsBmsEnabled = false;
        } else {
            sIsBmsEnableConfigured = true;
            // "true" in any letter case or "1" turns BMS on; any other non-empty value turns it
            // off, overriding the country check.
            sIsBmsEnabled = "TRUE".equalsIgnoreCase(bmsEnabledInApk) ||
                    "1".equals(bmsEnabledInApk);
        }

        VERSION.COUNTRY_TEMPLATE = DEFAULT_VERSION;
        VERSION.LOCAL = DEFAULT_VERSION;

        mContext = context;
        initGlobalCardBrandSet();

        SpayLog.verbose(TAG, "init [" + isBmsSupported() + "]");
        // When BMS is not supported, the BIN_FILE paths stay empty and BIN_SET is not loaded.
        if (!isBmsSupported()) {
            BinAttribute.init(context);
            sIsInitialized = true;
            return;
        }

        // Resulting layout: <filesDir>/bms_bin_attr/country_template_bin.json and local_bin.json,
        // each with a matching .bak file.
        BIN_FILE.DIR = context.getFilesDir() + File.separator + BIN_FILE.CONSTANT.PATH_NAME;
        BIN_FILE.COUNTRY_TEMPLATE_FILE_PATH = BIN_FILE.DIR + File.separator + BIN_FILE.CONSTANT.COUNTRY_TEMPLATE_FILE_NAME;
        BIN_FILE.LOCAL_FILE_PATH = BIN_FILE.DIR + File.separator + BIN_FILE.CONSTANT.LOCAL_FILE_NAME;
        BIN_FILE.COUNTRY_TEMPLATE_BACK_FILE_PATH = BIN_FILE.COUNTRY_TEMPLATE_FILE_PATH + "." + BIN_FILE.CONSTANT.BACK_EXT;
        BIN_FILE.LOCAL_BACK_FILE_PATH = BIN_FILE.LOCAL_FILE_PATH + "." + BIN_FILE.CONSTANT.BACK_EXT;

        if (isAppChanged()) {
            reset();
        }

        initBmsBinSet();
        sIsInitialized = true;

    }

    /**
     * For each of the two files, restores the backup when needed, reads the first line as the
     * version and joins the remaining lines as the JSON, then passes both parts to
     * updateBinFromJsonStr. A missing file leaves that part's strings empty and an empty file
     * leaves its version null, so getType drops that part. The class lock is held for the whole
     * read and rebuild.
     */
    private static void initBmsBinSet() {
        String countryTemplateJson = "";
        String countryTemplateVersion = "";
        String localJson = "";
        String localVersion = "";
        synchronized (BinAttributeManager.class) {
            int bakFileExist;
            BufferedReader br = null;
            String tempVersion;

            String filePathArr[] = {BIN_FILE.COUNTRY_TEMPLATE_FILE_PATH, BIN_FILE.LOCAL_FILE_PATH};
            String backFilePathArr[] = {BIN_FILE.COUNTRY_TEMPLATE_BACK_FILE_PATH, BIN_FILE.LOCAL_BACK_FILE_PATH};

            StringBuilder strBuf = new StringBuilder();

            for (int i = 0; i < 2; i++) {
                File file = new File(filePathArr[i]);
                File bakFile = new File(backFilePathArr[i]);
                // Restore the backup when the bin file is missing or empty
                bakFileExist = 0;
                if (bakFile.exists()) {
                    if (!file.exists() || (file.exists() && file.length() == 0)) {
                        bakFileExist = 1;
                        if (file.exists()) {
                            bakFileExist = 2;
                            if (!file.delete()) {
                                bakFileExist = 0;
                            }
                        }
                        if (bakFileExist != 0 && !bakFile.renameTo(file)) {
                            System.err.println("rename fail on initBmsBinSet");
                        }
                    }
                }

                // FileNotFoundException is an IOException, so a missing file is logged here and
                // that part keeps its empty strings.
                try {
                    String jsonStr;
                    br = new BufferedReader(new FileReader(filePathArr[i]));
                    // The first line holds the version, the rest is the json
                    tempVersion = br.readLine();
                    StringBuilder jsonBuf = new StringBuilder();
                    // Lines are appended without separators, so the line breaks of the stored JSON
                    // are dropped.
                    while ((jsonStr = br.readLine()) != null) {
                        jsonBuf.append(jsonStr);
                    }
                    jsonStr = null;
                    br.close();
                    // br is nulled after closing so the finally block does not close it a second
                    // time.
                    br = null;
                    jsonStr = jsonBuf.toString();

                    if (i == 0) {
                        countryTemplateVersion = tempVersion;
                        countryTemplateJson = jsonStr;
                        strBuf.append("initBmsBinSet. COUNTRY_TEMPLATE version ["+tempVersion+"] ["+jsonStr+"]");
                    } else {
                        localVersion = tempVersion;
                        localJson = jsonStr;
                        strBuf.append("initBmsBinSet. LOCAL version ["+tempVersion+"] ["+jsonStr+"]");
                    }
                    strBuf.append(" / ");

                } catch (IOException e) {
                    Logger2.logStackTrace(e);
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            Logger2.logStackTrace(e);
                        }
                    }
                }

            }

            SpayLog.verbose(TAG, strBuf.toString());
            // The returned code is not used here; any failure stays visible through sErrorCode and
            // the empty table sizes.
            updateBinFromJsonStr(countryTemplateJson, countryTemplateVersion, localJson, localVersion);
            SpayLog.verbose(TAG, "initBmsBinSet version [" + VERSION.COUNTRY_TEMPLATE + "] ["
                    + VERSION.LOCAL + "] [" + BIN_SET + "]");
        }
    }

    /**
     * Empties the available set and leaves the global set with only the three fixed codes.
     */
    private static void initGlobalCardBrandSet() {
        initGlobalCardBrandSet(new HashSet<String>());
    }

    /**
     * Rereads both stored files and rebuilds BIN_SET. It depends on init having set mContext and
     * the file paths; when BMS is not supported, it reinitializes BinAttribute with the stored
     * Context.
     */
    public static void refresh() {
        SpayLog.verbose(TAG, "refresh [" + isBmsSupported() + "]");

        if (!isBmsSupported()) {
            BinAttribute.init(mContext);
            return;
        }

        initBmsBinSet();

    }

    /**
     * Resets both versions to "-1", deletes the two main files and clears BIN_SET under the class
     * lock. The table sizes and brand sets are left as they were.
     */
    public static void reset() {
        synchronized (BinAttributeManager.class) {

            SpayLog.verbose(TAG, "enter reset");

            VERSION.COUNTRY_TEMPLATE = DEFAULT_VERSION;
            VERSION.LOCAL = DEFAULT_VERSION;

            String[] filePathArray = {BIN_FILE.COUNTRY_TEMPLATE_FILE_PATH, BIN_FILE.LOCAL_FILE_PATH};

            File file;
            for (String path : filePathArray) {
                file = new File(path);
                if (file.exists()) {
                    if (!file.delete()) {
                        System.err.println("file delete fail!!");
                    }
                }
            }

            BIN_SET.clear();
            SpayLog.verbose(TAG, "exit reset");
        }

    }

    /**
     * First checks only that the JSON parses as the given type; any type other than
     * COUNTRY_TEMPLATE, including null, is treated as local. If parsing fails, it records an error
     * code and returns false. A template failure always sets -502. A local failure sets -503 from
     * 0, raises -502 to -504, and otherwise leaves the code unchanged. Example: template then
     * local both fail, giving -504, so updateBinFromJsonStr refuses every update until setReqInit.
     * On success, it writes the file and returns true; it does not reload BIN_SET.
     */
    public static boolean onBmsJsonReceived(String jsonBinAttr, String binJsonVersion, BmsBinTypes.BinType bmsType) {

        FileWriter fr = null;
        String path;
        String backPath;
        boolean isUpdateNeeded = false;

        if (bmsType == BmsBinTypes.BinType.COUNTRY_TEMPLATE) {
            try {
                sGson.fromJson(jsonBinAttr, CountyTemplateJson.class);
            } catch (Exception e) {
                SpayLog.error(TAG, "onBmsJsonReceived CountyTemplateJson json exception");
                Logger2.logStackTrace(e);
                sErrorCode = -502;
                return isUpdateNeeded;
            }
        } else {
            try {
                sGson.fromJson(jsonBinAttr, LocalJson[].class);
            } catch (Exception e) {
                SpayLog.error(TAG, "onBmsJsonReceived LocalJson json exception");
                Logger2.logStackTrace(e);
                if (sErrorCode == 0) {
                    sErrorCode = -503;
                } else if (sErrorCode == -502) {
                    sErrorCode = -504;
                }
                return isUpdateNeeded;
            }
        }

        if (bmsType == BmsBinTypes.BinType.COUNTRY_TEMPLATE) {
            path = BIN_FILE.COUNTRY_TEMPLATE_FILE_PATH;
            backPath = BIN_FILE.COUNTRY_TEMPLATE_BACK_FILE_PATH;
        } else {
            path = BIN_FILE.LOCAL_FILE_PATH;
            backPath = BIN_FILE.LOCAL_BACK_FILE_PATH;
        }

        SpayLog.verbose(TAG, "onBmsJsonReceived ["+path+"] "+"["+backPath+"]");

        try {
            File folder = new File(BIN_FILE.DIR);
            if (!folder.exists()) {
                boolean makeDirResult = folder.mkdir();
                SpayLog.debug(TAG, " make dir:" + makeDirResult);
            }

            // Keep the current file as a backup until the new one is written
            File file = new File(path);
            // The current file is renamed to .bak before writing. If the write fails, the .bak
            // stays, and initBmsBinSet restores it when the main file is missing or empty.
            if (file.exists()) {
                boolean renameResult = file.renameTo(new File(backPath));
                SpayLog.debug(TAG,"file rename result: "+ renameResult);
            }

            fr = new FileWriter(path);
            // The version goes on the first line because initBmsBinSet reads the first line as the
            // version.
            fr.write(binJsonVersion + "\n");
            fr.append(jsonBinAttr);
            fr.close();
            fr = null;
            // The backup is removed only after the new file has been written and closed.
            file = new File(backPath);
            if (file.exists()) {
                boolean delete = file.delete();
                SpayLog.debug(TAG, "dirDelete:" + delete);
            }
            isUpdateNeeded = true;

        } catch (IOException e) {
            Logger2.logStackTrace(e);
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    Logger2.logStackTrace(e);
                }
            }
        }

        return isUpdateNeeded;
    }

    /**
     * Clears the recorded parse error so that following updates are neither skipped nor blocked.
     */
    public static void setReqInit() {
        sErrorCode = 0;
    }

    /**
     * When BMS is not supported, it reports success with BMS off, versions "-1" and both tables
     * empty. Before init finishes, it reports failure -501. Otherwise it reports the loaded
     * versions and whether each table has no entries.
     */
    public static void getBmsStatus(IBmsStatusCallback callback) {
        if (!isBmsSupported()) {
            callback.onSuccess(false, DEFAULT_VERSION, DEFAULT_VERSION, true, true);
            return;
        }

        if (!sIsInitialized) {
            callback.onFail(-501);
            return;
        }

        callback.onSuccess(true, VERSION.COUNTRY_TEMPLATE, VERSION.LOCAL, (sCountryTemplateTableSize <= 0), (sLocalTableSize <= 0));
    }

    /**
     * In BMS mode the list holds only the brands of the last parsed country template, in no set
     * order.
     */
    public static void getAvailableCardBrandList(ICardNameCallback callback) {
        List<String> availableBrandList = new ArrayList<>();
        if (isBmsSupported()) {
            availableBrandList.addAll(sAvailableCardBrandSet);
        } else {
            availableBrandList.addAll(BinAttribute.getAvailableCardBrandList());
        }
        callback.onSuccess(availableBrandList);
    }


    /**
     * In BMS mode this returns null when no range matches the normalized PAN.
     */
    public static final BinAttributeBase getBinAttribute(String pan) {
        SpayLog.verbose(TAG, "getBinAttribute. isBmsEnabled [" + isBmsSupported() + "]");
        if (!isBmsSupported()) {
            return BinAttribute.getBinAttribute(pan);
        }
        BmsBinAttribute attribute = findBmsBinAttributeByPan(pan);
        if (attribute == null) {
            SpayLog.error(TAG, "getBinAttribute. Cannot find BinAttr");
        } else {
            SpayLog.verbose(TAG, "getBinAttribute. attr [" + attribute + "]");
        }
        return attribute;
    }

    /**
     * In BMS mode this returns the first entry in comparator order with an equal brand, or null.
     */
    public static final BinAttributeBase getBinAttributeByCardBrand(String cardBrand) {
        SpayLog.verbose(TAG, "getBinAttributeByCardBrand. isBmsEnabled [" + isBmsSupported() + "]");
        if (!isBmsSupported()) {
            return BinAttribute.getBinAttributeByCardBrand(cardBrand);
        }
        BmsBinAttribute attribute = findBmsBinAttributeByCardBrand(cardBrand);
        if (attribute == null) {
            SpayLog.error(TAG, "getBinAttributeByCardBrand. Cannot find BinAttr");
        } else {
            SpayLog.verbose(TAG, "getBinAttributeByCardBrand. attr [" + attribute + "]");
        }
        return attribute;
    }

    public static void getAvailableCardSchemeList(ICardNameCallback callback) {
    }

    /**
     * Deletes only the local main file. BIN_SET and VERSION.LOCAL keep their values until the
     * tables are reloaded.
     */
    public static final void deleteLocalBinFile() {
        File file = new File(BIN_FILE.LOCAL_FILE_PATH);
        boolean delete = file.delete();
        SpayLog.debug(TAG, "dirDelete:" + delete);
    }

    /**
     * An empty incoming version never triggers an update; any other value triggers one when it
     * differs from the loaded version. Every type other than COUNTRY_TEMPLATE is compared with
     * VERSION.LOCAL. Example: after reset the loaded version is "-1", so an incoming "3" returns
     * true.
     */
    public static boolean needUpdate(BmsBinTypes.BinType type, String version) {
        if (TextUtils.isEmpty(version)) {
            SpayLog.error(TAG, "needUpdate. [" + type + "] version is empty");
            return false;
        }
        if (type == BmsBinTypes.BinType.COUNTRY_TEMPLATE) {
            if (TextUtils.equals(VERSION.COUNTRY_TEMPLATE, version)) {
                return false;
            }
            return true;
        }

        if (TextUtils.equals(VERSION.LOCAL, version)) {
            return false;
        }
        return true;
    }

    /**
     * An app version change always requires an update. Otherwise the two checks use ||, so the
     * local check is skipped when the template already needs an update.
     */
    public static boolean needUpdate(String countryTemplateVersion, String localVersion) {
        if (isAppChanged()) {
            SpayLog.verbose(TAG, "needUpdate. last App Version is not current App Version");
            return true;
        }

        return needUpdate(BmsBinTypes.BinType.COUNTRY_TEMPLATE, countryTemplateVersion) || needUpdate(BmsBinTypes.BinType.LOCAL, localVersion);
    }

    /**
     * Before init or any template parse the set is empty, so this returns false for every brand.
     */
    public static boolean isGlobalCardBrand(String cardBrand) {
        return sGlobalCardBrandSet.contains(cardBrand);
    }

    /**
     * This is re-evaluated on every call. A configured APK flag decides the result; without one,
     * the device's country ISO must be in mSupportedCountrySet.
     */
    public static boolean isBmsSupported() {
        if (sIsBmsEnableConfigured) {
            return sIsBmsEnabled;
        }

        return (mSupportedCountrySet.contains(Utils.getCountryISO()));
    }


}
