/*
 * Gathers static helpers for the app: the location-permission prompt and its stored answer, stats
 * payload sending, an RSA-encrypted HMAC of input strings, locale and country-code lookups,
 * copying device details from a key-value map into preferences, maker and installer checks,
 * network-time caching with a background refresh, and the default-card label. Permission, money
 * and storage calls are forwarded to three shared helper instances held in static fields.
 * Process-wide state lives here: a cached string, the memoized maker flag, and the refresh thread
 * reference that getNetworkTime sets and refreshNetworkTime clears.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.RSA;
import com.samsung.android.samsungpay.gear.common.util.SIMUtil;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;


public class SpayCommonUtils {
    /**
     * These three helpers are created once and shared by every thin forwarding method below.
     */
    public static final PermissionManager permissionManager = new PermissionManager();
    public static final MoneyHelper moneyHelper = new MoneyHelper();
    public static final StorageHelper storageHelper = new StorageHelper();
    private static final String TAG = "SpayCommonUtils";
    /**
     * Only read and written through getCachedValue and setCachedValue.
     */
    public static String cachedValue = "";
    /**
     * Tri-state memo for the maker check below: -1 means not yet computed, 0 false, 1 true.
     */
    public static int samsungFlag = -1;
    /**
     * Non-null while a background refresh started by getNetworkTime is pending, which stops a
     * second thread from being started.
     */
    public static Thread networkTimeThread;

    /**
     * Also clears the first-time flag, so getLocationPermissionDialog returns null on every later
     * call whichever answer was given.
     */
    public static void setLocationPermission(boolean isAccess) {
        PropertyStore2.getInstance().setLocationPermissionAgreed(isAccess);
        PropertyStore2.getInstance().setLocationPermissionFirstTime(false);
        GearHelloDispatcher.getInstance().sendHello(null);
    }

    public static void logBigDataEvent(String eventName) {
        FeatureFlags.isFeatureEnabled("BIGDATA_ENABLED");
    }

    public static void logBigData(String category, String event, long metric, String extra) {
        FeatureFlags.isFeatureEnabled("BIGDATA_ENABLED");
    }

    /**
     * The tnc value is "1" for member pay and "0" otherwise, and reset is set only when non-empty.
     * The Solaris flag chooses which send method the tracker uses. RuntimeExceptions are logged
     * and swallowed, so a failing payload never reaches the caller.
     */
    public static void sendStatsLog(Context context, String reset) {
        try {
            LaunchingPayload launchingPayload = new LaunchingPayload(context);
            String isMemberString = PropertyStore2.getInstance().isMemberPay() ? "1" : "0";
            launchingPayload.setTnc(isMemberString);
            if (!TextUtils.isEmpty(reset)) {
                launchingPayload.setReset(reset);
            }
            launchingPayload.makePayload();
            AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(context);
            if (analyticsTracker != null) {
                if (FeatureFlags.isFeatureEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                    analyticsTracker.sendSolarisPayload(launchingPayload);
                } else {
                    analyticsTracker.sendPayload(launchingPayload);
                }
            }
        } catch (RuntimeException e) {
            WpLogger.logDebug(TAG, "sendStatsLog : " + e.toString());
        }
    }

    /**
     * Returns an empty string when no public-key string is stored and "NULL" when encryption gives
     * an empty result; otherwise it returns the encrypted form of the Base64 HMAC-SHA256 of the
     * input.
     */
    public static String rsaTransform(String input) {
        String modulus = CommonPreferences.getInstance().getPubKeys();
        String hmacResult = null;
        if (TextUtils.isEmpty(modulus)) {
            return "";
        }
        try {
            byte[] encodedHmac = RSA.hmacSha256("".getBytes(StandardCharsets.UTF_8), input.getBytes(StandardCharsets.UTF_8));
            hmacResult = Base64.encodeToString(encodedHmac, Base64.NO_WRAP);
        } catch (InvalidKeyException e) {
            WpLogger.logDebug(TAG, e.getMessage());
        }
        byte[] modulusBytes = modulus.getBytes(StandardCharsets.UTF_8);
        // The stored public-key text is Base64, so it is decoded to raw bytes before use as the
        // encryption key.
        byte[] transformedInput = Base64.decode(modulusBytes, Base64.DEFAULT);
        String signedInput = RSA.encryptWithPublicKey(transformedInput, hmacResult);
        return TextUtils.isEmpty(signedInput) ? "NULL" : signedInput;
    }

    /**
     * Bound as the positive-button listener in buildLocationPermissionDialog; the dialog and
     * button arguments are ignored.
     */
    public static void onLocationAllowed(DialogInterface dialog, int which) {
        setLocationPermission(true);
    }

    public static void onLocationDenied(DialogInterface dialog, int which) {
        setLocationPermission(false);
    }

    /**
     * Returns null unless the location-permission flag is on and the prompt has not been answered
     * yet, so callers must check for null before showing it.
     */
    public static SDialog getLocationPermissionDialog(Activity activity) {
        StringBuilder sb = new StringBuilder();
        sb.append("SpayFeature.isFeatureEnabled(FeatureConstants.F_LOCATION_PERMISSION)=");
        sb.append(FeatureFlags.isFeatureEnabled("F_LOCATION_PERMISSION"));
        WpLogger.logVerbose(TAG, sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("PropertyUtil.getInstance().isLocationPermissionFirstTime()=");
        sb2.append(PropertyStore2.getInstance().isLocationPermissionFirstTime());
        WpLogger.logVerbose(TAG, sb2.toString());
        if (!FeatureFlags.isFeatureEnabled("F_LOCATION_PERMISSION") || !PropertyStore2.getInstance().isLocationPermissionFirstTime()) {
            return null;
        }
        return buildLocationPermissionDialog(activity);
    }

    public static SDialog buildLocationPermissionDialog(Activity activity) {
        // Inserts the app name into the description, and both buttons record the answer through
        // setLocationPermission.
        return new SDialog(activity).setMessage(String.format(activity.getString(R.string.location_permission_popup_description), new Object[]{activity.getString(R.string.app_gear_pay)})).setPositiveButton(R.string.location_permission_allow, SpayCommonUtils::onLocationAllowed).setNeutralButton(R.string.location_permission_deny, SpayCommonUtils::onLocationDenied);
    }

    /**
     * With the currency-code flag off this is always false. Otherwise it is true when any locale's
     * currency matches, e.g. [Locale.US] with "USD" gives true. Currency.getInstance throws
     * IllegalArgumentException for a locale without a supported country.
     */
    public static boolean hasCurrencyCode(Locale[] FIList, String curnCode) {
        if (FeatureFlags.isFeatureEnabled("FEATURE_ENABLE_USE_CURRENCY_CODE")) {
            for (Locale mLocale : FIList) {
                if (TextUtils.equals(Currency.getInstance(mLocale).getCurrencyCode(), curnCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Never returns an empty array. An empty code or no match yields [Locale.US]. Matching is
     * exact and case-sensitive against upper-case country codes, so "DE" collects every available
     * locale for Germany (such as de_DE and en_DE), while "de" matches nothing and falls back to
     * US.
     */
    public static Locale[] getLocalesByCountry(String customerCode) {
        ArrayList<Locale> locales = new ArrayList<>();
        if (TextUtils.isEmpty(customerCode)) {
            locales.add(Locale.US);
            return locales.toArray(new Locale[0]);
        }
        Locale[] localeArr = Locale.getAvailableLocales();
        for (Locale mLocale : localeArr) {
            String country = null;
            try {
                country = mLocale.getCountry();
            } catch (Exception e) {
                WpLogger.logVerbose(TAG, e.getMessage());
            }
            if (!TextUtils.isEmpty(country) && TextUtils.equals(customerCode, country)) {
                locales.add(mLocale);
            }
        }
        if (locales.isEmpty()) {
            locales.add(Locale.US);
        }
        return locales.toArray(new Locale[0]);
    }

    /**
     * Returns the value read at the top on every path; everything after the countryCode checks
     * only refreshes the stored proven-country record as a side effect.
     */
    public static String resolveCountryCode(Context context, Map<String, String> map) {
        ProvedCountryInfo provedCountry2;
        String countryCode = "";
        if (map.containsKey("")) {
            countryCode = map.get("");
        }
        // With no countryCode entry, or an empty one, it returns before the stored country record
        // is touched.
        if (!map.containsKey("countryCode")) {
            return countryCode;
        }
        String salesCode = map.get("countryCode");
        if (TextUtils.isEmpty(salesCode)) {
            return countryCode;
        }
        // Takes this branch when the multi-CSC flag is on or SIMUtil.isNeeOrTgyCode rejects the
        // code; otherwise it uses the SIM-based branch below.
        if (FeatureFlags.isFeatureEnabled("FEATURE_ENABLE_MULTI_CSC") || !SIMUtil.isNeeOrTgyCode(countryCode)) {
            try {
                ProvedCountryInfo provedCountry = PropertyStore2.getInstance().getPROVEDCountry();
                ServiceUtil.CountryInfo countryInfo = ServiceUtil.loadCountryInfo(context, salesCode);
                String marketCode = provedCountry.marketCode;
                // A market code already stored is kept; only when none is stored does the map's
                // countryCode value become the market code.
                if (marketCode == null || "".equals(marketCode)) {
                    PropertyStore2.getInstance().setPROVEDCountryISO(countryInfo.salesCode, countryInfo.mncCode, salesCode);
                } else {
                    PropertyStore2.getInstance().setPROVEDCountryISO(countryInfo.salesCode, countryInfo.mncCode, provedCountry.marketCode);
                }
                provedCountry2 = PropertyStore2.getInstance().getPROVEDCountry();
                StringBuilder sb = new StringBuilder();
                sb.append(" parseMarket (#2): code1 ");
                sb.append(ServiceUtil.getMarketCode(countryCode));
                sb.append("code 2 : ");
                sb.append(ServiceUtil.getMarketCode(provedCountry2.marketCode));
                WpLogger.logInfo(TAG, sb.toString());
            } catch (IOException e2) {
                WpLogger.logVerbose(TAG, e2.toString());
            }
        } else {
            // Only before the STATUS_ACTIVE stage is the stored record overwritten from SIM info;
            // in later stages it is only read and logged.
            if (PropertyStore2.getInstance().getStage() < StatusCodes.STATUS_ACTIVE) {
                ProvedCountryInfo provedCountry3 = SIMUtil.getCountryInfoSafely(context, countryCode);
                PropertyStore2.getInstance().setPROVEDCountryISO(provedCountry3.countryIso, provedCountry3.csc, provedCountry3.marketCode);
            }
            ProvedCountryInfo provedCountry4 = PropertyStore2.getInstance().getPROVEDCountry();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(" parseMarket (#1): code1 ");
            sb2.append(ServiceUtil.getMarketCode(countryCode));
            sb2.append(" code 2 : ");
            sb2.append(ServiceUtil.getMarketCode(provedCountry4.marketCode));
            WpLogger.logInfo(TAG, sb2.toString());
        }
        // Runs after either branch, so it sees whatever record the branch just stored.
        ServiceUtil.loadProvedCountry();
        return countryCode;
    }

    /**
     * Each optional key is stored in preferences only when present and non-empty, and its local
     * stays empty otherwise. modelName and softwareVersion are not stored on their own; they only
     * go into the combined setGearInfoForHm call at the end.
     */
    public static void applyDeviceInfo(Map<String, String> params) {
        PropertyStore2 paymentState = PropertyStore2.getInstance();
        String countryCodePhone = params.get("countryCode");
        // Besides returning the code, this call may update the stored proven-country record.
        String salesCode = resolveCountryCode(MediatorHolder.getApplicationContext(), params);
        if (salesCode != null && !"".equals(salesCode)) {
            GearPreferences.getInstance().updateSalesCode(salesCode);
        }
        String serialNumber = "";
        if (params.containsKey("serialNumber") && !TextUtils.isEmpty(params.get("serialNumber"))) {
            serialNumber = params.get("serialNumber");
            GearPreferences.getInstance().setSerialNumber(serialNumber);
        }
        String gearModel = "";
        if (params.containsKey("model") && !TextUtils.isEmpty(params.get("model"))) {
            gearModel = params.get("model");
            GearPreferences.getInstance().setModelName(gearModel);
        }
        String hubVersion = "";
        if (params.containsKey("currentGearPlatformVersion") && !TextUtils.isEmpty(params.get("currentGearPlatformVersion"))) {
            hubVersion = params.get("currentGearPlatformVersion");
            GearPreferences.getInstance().setTizenVersion(hubVersion);
            GearPreferences.getInstance().setCurrentGearPlatformVersionForOnlyEnabler(hubVersion);
        }
        String guid = "";
        if (params.containsKey("guid") && !TextUtils.isEmpty(params.get("guid"))) {
            guid = params.get("guid");
            paymentState.setGUIDForOnlyEnabler(guid);
        }
        String vendor = "";
        if (params.containsKey("vendor") && !TextUtils.isEmpty(params.get("vendor"))) {
            vendor = params.get("vendor");
            paymentState.setVenderForOnlyEnabler(vendor);
        }
        String modelName = "";
        if (params.containsKey("modelName") && !TextUtils.isEmpty(params.get("modelName"))) {
            modelName = params.get("modelName");
        }
        String softwareVersion = "";
        if (params.containsKey("softwareVersion") && !TextUtils.isEmpty(params.get("softwareVersion"))) {
            softwareVersion = params.get("softwareVersion");
        }
        // When the map gives no phone country, it is taken from the country enum name looked up by
        // the resolved sales code; if that lookup fails or finds nothing, the value stays null or
        // empty.
        if (TextUtils.isEmpty(countryCodePhone)) {
            try {
                CountryISOSelector.Country country = ServiceUtil.getCountryByCode(MediatorHolder.getApplicationContext(), salesCode);
                if (country != null) {
                    countryCodePhone = country.name();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        GearPreferences.getInstance().setGearInfoForHm(hubVersion, countryCodePhone, serialNumber, modelName, guid, vendor, gearModel, salesCode, softwareVersion);
        // Unlike the guarded call near the top, this one runs even when salesCode is empty.
        GearPreferences.getInstance().updateSalesCode(salesCode);
    }

    public static boolean isCountryIsoMatched() {
        // Only Result.TRUE counts as a match; every other result is treated as no match.
        return CountryISOSelector.checkKrGear(MediatorHolder.getApplicationContext()) == CountryISOSelector.Result.TRUE;
    }

    /**
     * True only for a member-pay user whose country does not match; isPayAvailable is true when
     * either condition holds.
     */
    public static boolean isMemberPayOnly() {
        return !isCountryIsoMatched() && PropertyStore2.getInstance().isMemberPay();
    }

    public static boolean isPayAvailable() {
        return isCountryIsoMatched() || PropertyStore2.getInstance().isMemberPay();
    }

    public static boolean isRtlLocale() {
        // 1 is View.LAYOUT_DIRECTION_RTL.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    /**
     * When no number is stored, it fills the preference from the SIM line-1 number and reads it
     * again; the result can still be empty.
     */
    public static String loadStoredValue(Context context) {
        String phoneNumber = CommonPreferences.getInstance().getInternationalPhoneNum();
        if (TextUtils.isEmpty(phoneNumber)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            ServiceUtil.setPhoneNumberFromLine1(context, telephonyManager);
            return CommonPreferences.getInstance().getInternationalPhoneNum();
        }
        return phoneNumber;
    }

    public static boolean checkWithDialog(Activity activity) {
        // Same check as checkWithListener, but with no retry callback.
        return checkWithListener(activity, null);
    }

    public static boolean checkWithDefaults(Activity activity) {
        // Delegates with checking set to false and no retry callback.
        return checkWithOptions(activity, false, null);
    }

    public static boolean checkWithOptions(Activity activity, boolean checking, RetryCallback retryCallback) {
        return permissionManager.checkWithOptions(activity, checking, retryCallback);
    }

    public static boolean checkWithListener(Activity activity, RetryCallback retryCallback) {
        return permissionManager.check(activity, retryCallback);
    }

    public static void startActivityCheck(Activity activity, ProgressDialog2 dialog, boolean show, int messageResId) {
        // Uses blocking = true.
        startActivityCheckWithFlag(activity, dialog, show, messageResId, true);
    }

    public static void startActivityCheckWithFlag(Activity activity, ProgressDialog2 dialog, boolean show, int messageResId, boolean blocking) {
        moneyHelper.startActivityCheckWithFlag(activity, dialog, show, messageResId, blocking);
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode) {
        permissionManager.handleActivityResult(activity, requestCode, resultCode);
    }

    /**
     * Serialized on the class lock, so concurrent status queries never overlap.
     */
    public static synchronized int getPermissionStatus(Context context) {
        return permissionManager.getPermissionStatus(context);
    }

    /**
     * Returns true on non-maker devices without checking anything. Otherwise it is true when
     * either of the two watch-manager packages was installed from com.android.vending. A lookup
     * that throws, for example because that package is not installed, counts as not installed from
     * the store.
     */
    public static boolean isPlayStoreInstaller(Context context) {
        if (!isSamsungDevice()) {
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        String lInstallerPkg = null;
        String installerPkg = null;
        try {
            installerPkg = packageManager.getInstallerPackageName("com.samsung.android.app.watchmanager");
            WpLogger.logDebug(TAG, "getInstallerPackageName installer:" + installerPkg);
        } catch (Exception e) {
            WpLogger.logDebug(TAG, "PlayStore is unavailable or watchmanager may not installed");
        }
        try {
            String linstallerPkg = packageManager.getInstallerPackageName("com.samsung.android.app.watchmanager2");
            WpLogger.logDebug(TAG, "getInstallerPackageName installerLite:" + linstallerPkg);
            lInstallerPkg = linstallerPkg;
        } catch (Exception e2) {
            WpLogger.logDebug(TAG, "PlayStore is unavailable or watchmanager2 may not installed");
        }
        WpLogger.logDebug(TAG, "getInstallerPackageName is PlayStore = " + "com.android.vending".equals(installerPkg) + "  getInstallerPackageName Lite is PlayStore = " + "com.android.vending".equals(lInstallerPkg));
        return "com.android.vending".equals(installerPkg) || "com.android.vending".equals(lInstallerPkg);
    }

    public static boolean isPlayStoreAvailable(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // case maps to false.
            context.getPackageManager().getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
            WpLogger.logInfo(TAG, "PlayStore is available");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            WpLogger.logDebug(TAG, "PlayStore is unavailable");
            return false;
        }
    }

    /**
     * The SysScope root status (com.sec.intent.action.SYSSCOPESTATUS) is sent by the platform of
     * Samsung devices only.
     */
    public static boolean isSysScopeSupported() {
        return isSamsungDevice();
    }

    /**
     * Computed once per process. Special models are forced to false, and other devices compare
     * Build.MANUFACTURER case-insensitively.
     */
    public static boolean isSamsungDevice() {
        if (samsungFlag == -1) {
            if (isSpecialModel()) {
                samsungFlag = 0;
            } else {
                samsungFlag = Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG") ? 1 : 0;
            }
        }
        return samsungFlag == 1;
    }

    public static boolean isSpecialModel() {
        String aModel = Build.MODEL;
        // A null Build.MODEL gives false.
        return aModel != null && (aModel.contains("") || aModel.contains(""));
    }

    /**
     * Does nothing when the path is missing or is not a directory, because listFiles then returns
     * null. Otherwise it recurses into subdirectories and deletes each regular file, logging each
     * result; the directory entries themselves are not deleted.
     */
    public static void deleteDirectory(String path) {
        File uri = new File(path);
        File[] files = uri.listFiles();
        if (uri.exists() && files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getPath());
                } else {
                    WpLogger.logInfo(TAG, "childFileDir:" + file.delete());
                }
            }
        }
    }

    /**
     * Blocks while refreshing, so getNetworkTime runs it through refreshNetworkTime on a
     * background thread.
     */
    public static void updateNetworkTime(Context context) {
        if (!NetworkTime.getInstance().isCacheValid(context)) {
            NetworkTime.getInstance().refresh(context);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Network Time : ");
        sb.append(NetworkTime.getInstance().getCachedTime(context));
        WpLogger.logInfo(TAG, sb.toString());
    }

    public static void refreshNetworkTime(Context context) {
        updateNetworkTime(context);
        // Clearing the reference after the refresh lets a later cache miss in getNetworkTime start
        // a fresh thread.
        networkTimeThread = null;
    }

    /**
     * On a cache miss, it returns the system time at once and starts at most one background
     * refresh. On a hit, it returns the cached time, except that a cached -1 also falls back to
     * the system time.
     */
    public static synchronized long getNetworkTime(Context context) {
        synchronized (SpayCommonUtils.class) {
            if (!NetworkTime.getInstance().isCacheValid(context)) {
                StringBuilder sb = new StringBuilder();
                sb.append("Network Time cache empty. Return System Time : ");
                sb.append(System.currentTimeMillis());
                WpLogger.logInfo(TAG, sb.toString());
                if (networkTimeThread == null) {
                    // The lambda keeps the passed context until the refresh finishes.
                    networkTimeThread = new Thread(() -> {
                        refreshNetworkTime(context);
                    });
                    networkTimeThread.start();
                }
                return System.currentTimeMillis();
            }
            long cachedTime = NetworkTime.getInstance().getCachedTime(context);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Network Time : ");
            sb2.append(cachedTime);
            WpLogger.logInfo(TAG, sb2.toString());
            if (cachedTime == -1) {
                return System.currentTimeMillis();
            }
            return cachedTime;
        }
    }

    /**
     * Compares against display names in the default locale, so "Germany" returns "DE" only when
     * that locale's name for the country is "Germany"; no match gives null.
     */
    public static String getCountryCodeByName(String countryName) {
        for (String iso : Locale.getISOCountries()) {
            Locale locale = new Locale("", iso);
            if (locale.getDisplayCountry().equals(countryName)) {
                return locale.getCountry();
            }
        }
        return null;
    }

    /**
     * Case-insensitive, so "de" and "DE" both give the display name in the default locale; an
     * unknown code gives null.
     */
    public static String getCountryNameByCode(String countryCode) {
        for (String iso : Locale.getISOCountries()) {
            Locale locale = new Locale("", iso);
            if (locale.getCountry().equalsIgnoreCase(countryCode)) {
                return locale.getDisplayCountry();
            }
        }
        return null;
    }

    public static boolean isStorageReady() {
        return storageHelper.isStorageReady();
    }

    public static boolean checkStorageValue(String value) {
        return storageHelper.checkStorageValue(value);
    }

    public static boolean checkStorageKey(String value, String keyType) {
        return storageHelper.checkStorageKey(value, keyType);
    }

    public static void putStorageValue(String value) {
        storageHelper.putStorageValue(value);
    }

    public static void removeStorageValue(String value) {
        storageHelper.removeStorageValue(value);
    }

    public static Map<String, Object> parseBundle(Bundle bundle) {
        return storageHelper.parseBundle(bundle);
    }

    public static String getCachedValue() {
        return cachedValue;
    }

    public static void setCachedValue(String value) {
        cachedValue = value;
    }

    public static boolean isAvailableAfterDelay() {
        // Fixes the delay passed to MoneyHelper.isAvailableWithin at 1500.
        return isAvailableWithin(1500);
    }

    public static boolean isAvailableWithin(int delay) {
        return MoneyHelper.isAvailableWithin(delay);
    }

    public static StringBuffer formatAmount(Double value, String amount) {
        return moneyHelper.formatAmount(value, amount);
    }

    public static String getCurrentValue() {
        return moneyHelper.getCurrentValue();
    }

    public static String getFormattedValue() {
        return moneyHelper.getFormattedValue();
    }

    public static void resetState() {
        MoneyHelper.resetState();
    }

    public static String formatWithContext(Context context, String amount) {
        return moneyHelper.formatWithContext(context, amount);
    }

    public static boolean isReady() {
        return moneyHelper.isReady();
    }

    public static Double parseAmount(String amount) {
        return moneyHelper.parseAmount(amount);
    }

    public static boolean isMoneyEnabled(Context context) {
        return moneyHelper.isMoneyEnabled(context);
    }

    public static String getDefaultFormat() {
        return MoneyHelper.getDefaultFormat();
    }

    /**
     * With no default card, it returns the auto-select title when that state is set and the "none"
     * label otherwise. With a default card but no stored name, it returns the "unknown" label.
     * Otherwise it returns the name, with the card-type string added in parentheses when the
     * upper-cased id passes the startsWith check.
     */
    public static String getDefaultCardLabel(Context context) {
        if (TextUtils.isEmpty(CardPreferences.getDefaultCard())) {
            WpLogger.logVerbose(TAG, "DefaultCardAid is empty.");
            if (CardPreferences.isDefaultCardAutoSelectState()) {
                return context.getString(R.string.auto_select_title);
            }
            return context.getString(R.string.menu_default_card_none);
        }
        String cardLabel = CardPreferences.getDefaultCardName();
        if (TextUtils.isEmpty(cardLabel)) {
            WpLogger.logDebug(TAG, "ghost card exist.");
            return context.getString(R.string.menu_default_card_unknown);
        }
        String defaultTokenId = CardPreferences.getDefaultCard().toUpperCase();
        if (!defaultTokenId.startsWith("")) {
            return cardLabel;
        }
        return cardLabel + " (" + context.getString(R.string.defaultcard_card_type) + ")";
    }

    /**
     * Overwrites the array in place with zero chars; null or empty arrays are left alone.
     */
    public static void clearChars(char[] charArr) {
        if (charArr != null && charArr.length != 0) {
            Arrays.fill(charArr, (char) 0);
        }
    }

    /**
     * The rewards program's web page for the current country.
     */
    public static String getRewardsWebPageUrl() {
        return "https://" + com.samsung.android.samsungpay.gear.common.util.CountryISOSelector.getCurrentCountryCode().toLowerCase()
                + ".wallet.example/rewards";
    }

    /**
     * The service code the support pages know this app by (the FAQ link sends the same "spay").
     */
    public static String getServiceCD() {
        return "spay";
    }

    /**
     * The user's language with the country, e.g. "de_DE", as the support pages take it.
     */
    public static String getLanguage_Locale() {
        java.util.Locale locale = java.util.Locale.getDefault();
        // A language-only default locale has an empty country, which gives e.g. "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /** The phone's device name is shown on my info only when one is set on the phone. */
    public static boolean shouldShowModelName() {
        String name = android.provider.Settings.Global.getString(MediatorHolder.getApplicationContext().getContentResolver(), "device_name");
        // Settings.Global.getString returns null when the setting is absent, and isEmpty treats
        // null and "" alike.
        return !TextUtils.isEmpty(name);
    }
}
