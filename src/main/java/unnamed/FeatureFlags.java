package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Feature switches looked up by name ("FEATURE_ENABLE_SOLARIS_CARD", "F_SUPPORT_OPEN_LOOP_TAPNGO", ...).
 * A feature is on when the country the app is set up for turns it on, or when the watch named it in
 * the feature list it sent (kept in preferences, so it is read back after a restart). Any other name
 * is off.
 */
public final class FeatureFlags {
    public static final String TAG = "FeatureFlags";

    /**
     * Features that belong to a country, as the callers check them: Solaris screens only work in
     * DE, the CN home tiles read the CN card features, the India policy goes with an IN check and
     * the data protection notice with the EU countries.
     */
    public static final Map<String, List<CountryISOSelector.Country>> COUNTRY_FEATURES = new HashMap<>();

    public static final Object lock = new Object();
    // Features on for the loaded country and watch list; null until load runs.
    public static Set<String> enabledFeatures;
    // The watch's feature list as last stored; null until read.
    public static ArrayList<String> featureList;
    // The country load worked the features out for; a new one (the watch's, once provisioned) loads again.
    public static CountryISOSelector.Country loadedCountry;

    static {
        List<CountryISOSelector.Country> de = Collections.singletonList(CountryISOSelector.Country.DE);
        List<CountryISOSelector.Country> cn = Collections.singletonList(CountryISOSelector.Country.CN);
        List<CountryISOSelector.Country> in = Collections.singletonList(CountryISOSelector.Country.IN);
        List<CountryISOSelector.Country> eu = Arrays.asList(
                CountryISOSelector.Country.AT, CountryISOSelector.Country.BE, CountryISOSelector.Country.BG,
                CountryISOSelector.Country.HR, CountryISOSelector.Country.CY, CountryISOSelector.Country.CZ,
                CountryISOSelector.Country.DK, CountryISOSelector.Country.EE, CountryISOSelector.Country.FI,
                CountryISOSelector.Country.FR, CountryISOSelector.Country.DE, CountryISOSelector.Country.GR,
                CountryISOSelector.Country.HU, CountryISOSelector.Country.IE, CountryISOSelector.Country.IT,
                CountryISOSelector.Country.LV, CountryISOSelector.Country.LT, CountryISOSelector.Country.LU,
                CountryISOSelector.Country.MT, CountryISOSelector.Country.NL, CountryISOSelector.Country.PL,
                CountryISOSelector.Country.PT, CountryISOSelector.Country.RO, CountryISOSelector.Country.SK,
                CountryISOSelector.Country.SI, CountryISOSelector.Country.ES, CountryISOSelector.Country.SE);
        COUNTRY_FEATURES.put("FEATURE_ENABLE_SOLARIS_CARD", de);
        COUNTRY_FEATURES.put("FEATURE_SOLARIS_ENABLE_POST_BOX_MESSAGES", de);
        COUNTRY_FEATURES.put("FEATURE_SUPPORT_SOLARIS_CARD_INTRO_PAGE", de);
        COUNTRY_FEATURES.put("FEATURE_SUPPORT_CN_TRANSIT_CARD", cn);
        COUNTRY_FEATURES.put("FEATURE_SUPPORT_CN_ACCESS_CARD", cn);
        COUNTRY_FEATURES.put("FEATURE_ENABLE_TRANSPORTATION_CARD", cn);
        COUNTRY_FEATURES.put("FEATURE_GLOBAL_REWARDS_INDIA_POLICY", in);
        COUNTRY_FEATURES.put("FEATURE_GENERAL_DATA_PROTECTION_REGULATION", eu);
    }

    private FeatureFlags() {
    }

    public static boolean isEnabled(String feature) {
        if (TextUtils.isEmpty(feature)) {
            return false;
        }
        synchronized (lock) {
            if (enabledFeatures == null || loadedCountry != currentCountry()) {
                load();
            }
            return enabledFeatures.contains(feature);
        }
    }

    public static boolean isFeatureEnabled(String feature) {
        return isEnabled(feature);
    }

    public static boolean isOn(String feature) {
        return isEnabled(feature);
    }

    public static boolean isSupported(String feature) {
        return isEnabled(feature);
    }

    /**
     * Works out the features of the current country and adds the stored watch list.
     */
    public static void load() {
        synchronized (lock) {
            Set<String> features = new HashSet<>();
            CountryISOSelector.Country country = currentCountry();
            loadedCountry = country;
            for (Map.Entry<String, List<CountryISOSelector.Country>> entry : COUNTRY_FEATURES.entrySet()) {
                if (entry.getValue().contains(country)) {
                    features.add(entry.getKey());
                }
            }
            if (featureList == null) {
                featureList = readFeatureList();
            }
            features.addAll(featureList);
            enabledFeatures = features;
            WpLogger.info(TAG, "load: country " + country + ", " + features.size() + " features on");
        }
    }

    /**
     * Forgets what load worked out; the next lookup loads again.
     */
    public static void reset() {
        synchronized (lock) {
            enabledFeatures = null;
            featureList = null;
        }
    }

    public static void reload() {
        synchronized (lock) {
            reset();
            load();
        }
    }

    /**
     * The enabled features in name order, for logs.
     */
    public static String describe() {
        synchronized (lock) {
            if (enabledFeatures == null) {
                load();
            }
            return new TreeSet<>(enabledFeatures).toString();
        }
    }

    /**
     * The feature list the watch sent last, as stored.
     */
    public static ArrayList<String> getFeatureList() {
        synchronized (lock) {
            if (featureList == null) {
                featureList = readFeatureList();
            }
            return new ArrayList<>(featureList);
        }
    }

    /**
     * Stores the watch's feature list (e.g. ["nfc","mst"]), replacing the one before, and turns
     * its features on.
     */
    public static void setFeatureList(ArrayList<String> list) {
        synchronized (lock) {
            ArrayList<String> copy = list != null ? new ArrayList<>(list) : new ArrayList<>();
            try {
                PropertyStore2.getInstance().setDynamicFeature(copy);
            } catch (RuntimeException e) {
                // No application yet (nothing has set the mediator): kept in memory only.
                WpLogger.debug(TAG, "setFeatureList not stored: " + e.getMessage());
            }
            featureList = copy;
            WpLogger.info(TAG, "setFeatureList: " + copy);
            // The next lookup works the set out again with the new list.
            enabledFeatures = null;
        }
    }

    /**
     * The watch's features as stored: they change with the watch that is connected.
     */
    public static ArrayList<String> getDynamicFeatures() {
        return getFeatureList();
    }

    public static ArrayList<String> readFeatureList() {
        try {
            ArrayList<String> stored = PropertyStore2.getInstance().getDynamicFeature();
            return stored != null ? stored : new ArrayList<>();
        } catch (RuntimeException e) {
            // No application yet (nothing has set the mediator): nothing stored can be read.
            WpLogger.debug(TAG, "readFeatureList: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    public static CountryISOSelector.Country currentCountry() {
        try {
            return CountryISOSelector.getCurrentCountryEnum();
        } catch (NullPointerException e) {
            WpLogger.debug(TAG, "no country yet: " + e.getMessage());
            return CountryISOSelector.Country.UNKNOWN;
        }
    }
}
