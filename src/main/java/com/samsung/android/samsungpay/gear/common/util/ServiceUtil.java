/*
 * Holds process-wide country, carrier and sales-code (CSC) state in static fields and resolves it
 * from several sources. Those sources are the proved-country record in PropertyStore2, debug
 * overrides, a system property, the bundled csc_iso.txt asset, and an asynchronous request through
 * HostManagerRequester. initialize starts the line-1 phone number lookup on a background thread,
 * then fills phoneCsc and, if needed, csc; destroy resets every static field. loadCountryInfo
 * parses the asset into countryInfoCache, which getMarketCode and verifyDownloadQuery only read,
 * so both return -1 until the relevant ISO has been loaded. The MCC, MNC and ISO getters reload
 * from PropertyStore2 whenever their cached value is empty.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.CommonPreferences;
import unnamed.CountryCodeProvider;
import unnamed.Destroyable;
import unnamed.DestroyableRegistry;
import unnamed.GearPreferences;
import unnamed.HostManagerRequester;
import unnamed.HostRequestListener;
import com.google.i18n.phonenumbers.NumberParseException;
import unnamed.PermissionChecker2;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import unnamed.PlatformSelector;
import unnamed.PropertyStore2;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class ServiceUtil implements Destroyable {
    public static String csc = "";
    public static String countryIso = "";
    /**
     * Results of loadCountryInfo, keyed by the exact iso string passed in, so "kr" and "KR" are
     * separate entries. A miss is cached too, as a default CountryInfo with marketCode -1.
     */
    public static final HashMap<String, CountryInfo> countryInfoCache = new HashMap<>();
    public static String mcc = "";
    public static String mnc = "";
    public static String phoneCsc = "";
    /**
     * Non-null while a host request is in flight. requestCscInfo checks it to avoid sending a
     * second request, and both listener callbacks reset it.
     */
    public HostManagerRequester pendingRequest;
    public final Object lock = new Object();

    public static class SingletonHolder {
        public static final ServiceUtil instance = new ServiceUtil();
    }

    /**
     * One row of csc_iso.txt: the first four columns go to csc, countryIso, salesCode and mncCode,
     * and marketCode holds the zero-based line index of the row. The defaults "1000", "10" and -1
     * remain when no row matches.
     */
    public static class CountryInfo {
        public String csc;
        public String countryIso;
        public String mncCode;
        public String salesCode;
        public int marketCode = -1;
        public CountryInfo() {
            salesCode = "1000";
            mncCode = "10";
        }
    }

    public ServiceUtil() {
        WpLogger.logInfo("ServiceUtil", "ServiceUtil C");
        DestroyableRegistry.getInstance().register(SingletonHolder.instance);
    }

    public static ServiceUtil getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The phone-number lookup runs on its own thread, so it does not delay the caller. initCsc
     * fills only phoneCsc; csc is requested only when it is still empty afterwards.
     */
    public void initialize(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        new Thread(() -> initPhoneNumber(context, telephonyManager)).start();
        initCsc();
        if (TextUtils.isEmpty(csc)) {
            requestCscInfo();
        }
    }

    @Override
    public void destroy() {
        clear();
    }

    /**
     * A null context gives null; setPhoneNumberFromLine1 checks for a null TelephonyManager before
     * using it.
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }
        return (TelephonyManager) context.getSystemService("phone");
    }

    /**
     * The context is not used; this only reloads the proved-country values.
     */
    public static void refreshCountryInfo(Context context) {
        loadProvedCountry();
    }

    /**
     * Copies MCC, MNC and ISO from the proved-country record. A non-empty ISO is upper-cased, so
     * "kr" becomes "KR"; an empty one is kept as is.
     */
    public static void loadProvedCountry() {
        mcc = PropertyStore2.getInstance().getPROVEDCountry().mccCode;
        mnc = PropertyStore2.getInstance().getPROVEDCountry().mncCode;
        countryIso = PropertyStore2.getInstance().getPROVEDCountry().countryIso;
        if (!TextUtils.isEmpty(countryIso)) {
            countryIso = countryIso.toUpperCase();
        }
    }

    public static void initPhoneNumber(Context context, TelephonyManager telephonyManager) {
        setPhoneNumberFromLine1(context, telephonyManager);
    }

    public static void setPhoneNumberFromLine1(Context context, TelephonyManager telephonyManager) {
        WpLogger.logInfo("ServiceUtil", "set phone number");
        // Without READ_PHONE_NUMBERS nothing is written, so any previously stored international
        // number stays.
        if (!PermissionChecker2.checkPermissions(context, new String[]{"android.permission.READ_PHONE_NUMBERS"})) {
            return;
        }
        String line1Number = "";
        if (telephonyManager != null) {
            try {
                line1Number = telephonyManager.getLine1Number();
            } catch (SecurityException e) {
                WpLogger.logVerboseWithThrowable("ServiceUtil", e.getMessage(), e);
            }
        }
        // The number is reduced to digits and parsed in the SIM's upper-cased country, or in "KR"
        // when no SIM ISO is available, then stored in E.164 form. For example, "010-1234-5678"
        // with KR becomes "+821012345678". On a parse failure the stored value is left unchanged.
        if (!TextUtils.isEmpty(line1Number)) {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            String localNumber = PhoneNumberUtil.normalizeDigitsOnly(line1Number);
            String simCountryIso = "KR";
            try {
                PhoneNumber phoneNumber = phoneNumberUtil.parse(localNumber, (telephonyManager == null || TextUtils.isEmpty(telephonyManager.getSimCountryIso())) ? simCountryIso : telephonyManager.getSimCountryIso().toUpperCase(Locale.getDefault()));
                CommonPreferences.getInstance().setInternationalPhoneNum(phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
            } catch (NumberParseException e) {
                WpLogger.logVerboseWithThrowable("ServiceUtil", e.getMessage(), e);
            }
        } else {
            // An empty line-1 number, or one that could not be read because of a
            // SecurityException, clears the stored value.
            CommonPreferences.getInstance().setInternationalPhoneNum("");
        }
        WpLogger.logAsVerbose("ServiceUtil", "Device info init complete: " + CommonPreferences.getInstance().getInternationalPhoneNum());
    }

    /**
     * Returns the cached entry when present. Otherwise it scans csc_iso.txt, splitting each line
     * on tabs, and takes the first four-column line whose second column equals iso ignoring case.
     * Every line, including malformed ones, advances count, so marketCode is the zero-based line
     * number of the match. The result, matched or default, is cached under iso. An IOException
     * propagates, and nothing is cached in that case.
     */
    public static CountryInfo loadCountryInfo(Context context, String iso) throws IOException {
        HashMap<String, CountryInfo> hashMap = countryInfoCache;
        if (hashMap.containsKey(iso)) {
            return hashMap.get(iso);
        }
        CountryInfo countryInfo = new CountryInfo();
        InputStream open = context.getAssets().open("csc_iso.txt");
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open, StandardCharsets.UTF_8));
        try {
            String readLine = bufferedReader.readLine();
            int count = 0;
            while (readLine != null) {
                String[] split = readLine.split("\t");
                if (split.length == 4) {
                    if (split[1] != null && split[1].equalsIgnoreCase(iso)) {
                        countryInfo.csc = split[0];
                        countryInfo.countryIso = split[1];
                        countryInfo.salesCode = split[2];
                        countryInfo.mncCode = split[3];
                        countryInfo.marketCode = count;
                        break;
                    }
                }
                count++;
                readLine = bufferedReader.readLine();
            }
        } finally {
            bufferedReader.close();
            open.close();
        }
        countryInfoCache.put(iso, countryInfo);
        return countryInfo;
    }

    /**
     * Returns the Country for the first four-column line whose first column equals code.
     * Country.valueOf runs on every four-column line before the code test, so a line it rejects
     * earlier in the file turns the whole result into UNKNOWN. Any exception is caught, so the
     * declared IOException never reaches the caller.
     */
    public static CountryISOSelector.Country getCountryByCode(Context context, String code) throws IOException {
        try {
            CountryISOSelector.Country country;
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("csc_iso.txt"), StandardCharsets.UTF_8))) {
                String readLine = bufferedReader.readLine();
                country = null;
                while (readLine != null) {
                    String[] split = readLine.split("\t");
                    if (split.length == 4) {
                        country = CountryISOSelector.Country.valueOf(split[1]);
                        if (TextUtils.equals(split[0], code)) {
                            return CountryISOSelector.Country.valueOf(split[1]);
                        }
                    }
                    readLine = bufferedReader.readLine();
                }
            }
            // No match: the last parsed country is returned
            return country;
        } catch (Exception e) {
            return CountryISOSelector.Country.UNKNOWN;
        }
    }

    /**
     * Reads only the cache. Returns -1 unless loadCountryInfo has run for this exact iso string,
     * and also -1 when that load found no row.
     */
    public static int getMarketCode(String iso) {
        WpLogger.logVerbose("ServiceUtil", "getMarketCode1");
        try {
            HashMap<String, CountryInfo> hashMap = countryInfoCache;
            if (hashMap.containsKey(iso)) {
                return hashMap.get(iso).marketCode;
            }
            return -1;
        } catch (Exception e) {
            WpLogger.logDebug("ServiceUtil", e.getMessage());
            return -1;
        }
    }

    /**
     * First checks the entry for iso, then scans every cached entry for the same sales code and
     * MNC. HashMap order is unspecified, so when several entries match, which one wins is not
     * fixed; -1 when none match.
     */
    public static int verifyDownloadQuery(String iso, String salesCode, String mncCode) {
        try {
            if (!TextUtils.isEmpty(iso)) {
                HashMap<String, CountryInfo> hashMap = countryInfoCache;
                if (hashMap.containsKey(iso)) {
                    CountryInfo countryInfo = hashMap.get(iso);
                    if (countryInfo != null) {
                        if (countryInfo.salesCode.equalsIgnoreCase(salesCode) && countryInfo.mncCode.equalsIgnoreCase(mncCode)) {
                            return countryInfo.marketCode;
                        }
                        // A mismatch on the ISO's own entry is not final. It falls through to the
                        // full scan, which may return another country's market code.
                        WpLogger.logDebug("ServiceUtil", "verifyDownloadQuery - Issue 1");
                    }
                }
            }
            // Fall back to searching the whole cache
            WpLogger.logInfo("ServiceUtil", "verifyDownloadQuery - Lockup from map table");
            for (Map.Entry<String, CountryInfo> entry : countryInfoCache.entrySet()) {
                if (entry.getValue().salesCode.equalsIgnoreCase(salesCode) && entry.getValue().mncCode.equalsIgnoreCase(mncCode)) {
                    return entry.getValue().marketCode;
                }
            }
        } catch (Exception e) {
            WpLogger.logDebug("ServiceUtil", "verifyDownloadQuery - Issue 2");
            WpLogger.logDebug("ServiceUtil", e.getMessage());
        }
        return -1;
    }

    /**
     * Emptying countryInfoCache makes market codes -1 until loadCountryInfo runs again. Resetting
     * phoneCsc lets initCsc read the system property again.
     */
    public static void clear() {
        WpLogger.logAsVerbose("ServiceUtil", "clear");
        mcc = "";
        mnc = "";
        countryIso = "";
        csc = "";
        countryInfoCache.clear();
        phoneCsc = "";
    }

    /**
     * While the MCC stays empty, each call reloads from PropertyStore2; once it is non-empty the
     * cached value is returned without a reload.
     */
    public static String getMcc(Context context) {
        if (TextUtils.isEmpty(mcc)) {
            refreshCountryInfo(context);
        }
        WpLogger.logAsVerbose("ServiceUtil", "[MCC:" + mcc + "]");
        return mcc;
    }

    public static String getMnc(Context context) {
        if (TextUtils.isEmpty(mnc)) {
            refreshCountryInfo(context);
        }
        WpLogger.logAsVerbose("ServiceUtil", "[MNC:" + mnc + "]");
        return mnc;
    }

    /**
     * The DebugUtil.countryIso override applies only when the cached ISO was empty, and it
     * replaces what PropertyStore2 just supplied. Once countryIso is non-empty, neither source is
     * consulted again until clear.
     */
    public static String getCountryIso(Context context) {
        if (TextUtils.isEmpty(countryIso)) {
            refreshCountryInfo(context);
            if (!DebugUtil.countryIso.isEmpty()) {
                countryIso = DebugUtil.countryIso;
            }
        }
        WpLogger.logAsVerbose("ServiceUtil", "[COUNTRY_ISO:" + countryIso + "]");
        return countryIso;
    }

    /**
     * The class-level lock serialises writes to csc from requestCscInfo and from its host
     * callback.
     */
    public static synchronized void setCsc(String newCsc) {
        csc = newCsc;
    }

    /**
     * A non-empty DebugUtil.salesCode always wins. Otherwise ro.csc.sales_code is read only while
     * phoneCsc is empty and the device check in SpayCommonUtils passes, so a value once set is
     * kept until clear.
     */
    public static void initCsc() {
        if (!TextUtils.isEmpty(DebugUtil.salesCode)) {
            phoneCsc = DebugUtil.salesCode;
        } else if (TextUtils.isEmpty(phoneCsc) && SpayCommonUtils.isSamsungDevice()) {
            phoneCsc = PlatformSelector.getSystemProperty("ro.csc.sales_code");
        }
        WpLogger.logAsVerbose("ServiceUtil", "Phone CSC : " + phoneCsc);
    }

    /**
     * Loads csc from GearPreferences first. A host request is sent only when that value is empty
     * and no request is pending; pendingRequest is set before sending.
     */
    public void requestCscInfo() {
        setCsc(GearPreferences.getInstance().getSalesCode());
        WpLogger.logInfo("ServiceUtil", "getInfoOfGearCSC : ");
        if (!TextUtils.isEmpty(csc) || this.pendingRequest != null) {
            return;
        }
        this.pendingRequest = HostManagerRequester.getInstance();
        synchronized (this.lock) {
            this.pendingRequest.getInfoOfGearForHM(new HostRequestListener() {
                @Override
                public void onComplete(Object result) {
                    ServiceUtil.this.pendingRequest = null;
                    if (result == null) {
                        onFailed("o is null", null);
                        return;
                    }
                    Context context = MediatorHolder.getApplicationContext();
                    HashMap hashMap = (HashMap) result;
                    // A country code already held by CountryCodeProvider takes precedence over the
                    // one resolved from the host's reply map.
                    if (CountryCodeProvider.getInstance().hasCountryCode()) {
                        ServiceUtil.setCsc(CountryCodeProvider.getInstance().getCountryCode());
                    } else {
                        ServiceUtil.setCsc(SpayCommonUtils.resolveCountryCode(context, hashMap));
                    }
                    WpLogger.logInfo("ServiceUtil", "getInfoOfGearCSC - onComplete : ");
                    // The deep link opens only while the app is in the foreground and checkKrGear
                    // returns TRUE; FLAG_ACTIVITY_NEW_TASK is needed when
                    // starting from an application context.
                    if (MediatorHolder.isForeground() && CountryISOSelector.checkKrGear(context) == CountryISOSelector.Result.TRUE) {
                        try {
                            context.startActivity(new Intent("com.samsung.android.samsungpay.gear").setAction("android.intent.action.VIEW").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse("gearsamsungpay://launch?action=start_from_gearmanager")));
                        } catch (Exception e) {
                            WpLogger.logDebug("ServiceUtil", "getInfoOfGearCSC - ERROR: " + e);
                        }
                    }
                    // An empty CSC after resolution goes to onFailed, which only logs. A non-empty
                    // one is persisted, so the next requestCscInfo finds it in GearPreferences and
                    // sends no host request.
                    if (TextUtils.isEmpty(ServiceUtil.csc)) {
                        onFailed("CSC is empty", null);
                    } else {
                        GearPreferences.getInstance().updateSalesCode(ServiceUtil.csc);
                    }
                }

                @Override
                public void onFailed(String str, Object data) {
                    ServiceUtil.this.pendingRequest = null;
                    WpLogger.logDebug("ServiceUtil", "getInfoOfGearCSC - onFailed : " + str);
                }
            });
        }
    }
}
