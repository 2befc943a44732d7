/*
 * Answers feature-availability questions from values cached in CardPreferences, and refreshes
 * those values from a server feature set. checkFeature tests whether a key is among the values
 * parsed from a stored list, and isFeatureYes tests whether a stored config evaluates to "Y".
 * requestFeatureSet guards the fetch with the static checkInProgress flag and a five-minute
 * cooldown kept in CardPreferences. A server reply goes through handleFeatureSet, which writes the
 * new values via parseFeatureSet and reports through the Callback; failures go to
 * handleFeatureSetError. Both handlers clear checkInProgress in a finally block so a later request
 * can proceed.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class FeatureChecker {
    public static final FeatureChecker instance;
    public static final String TAG = "mr0";
    /**
     * Shared by all callers; true from the moment a request is subscribed until its success or
     * error handler finishes.
     */
    public static boolean checkInProgress;
    public static CompositeDisposable3 disposables;

    public interface Callback {
        void onSuccess(Bundle bundle);

        void onFail(String msg);
    }

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    static {
        // Eager singleton: the constructor runs here, so disposables exists before getInstance can
        // return.
        instance = new FeatureChecker();
        checkInProgress = false;
    }

    public FeatureChecker() {
        disposables = new CompositeDisposable3();
    }

    public static FeatureChecker getInstance() {
        return instance;
    }

    /**
     * Returns false when nothing is stored under feature. Otherwise it parses the stored text with
     * ListChecker and returns true only if key is among the parsed values: for values [a, b], key
     * "b" gives true and "c" gives false.
     */
    public boolean checkFeature(String feature, String key) {
        ListChecker listChecker = new ListChecker();
        String config = CardPreferences.getString(feature);
        if (TextUtils.isEmpty(config)) {
            WpLogger.logDebug(TAG, "checkFeature, feature is null");
            return false;
        }
        listChecker.parseList(config);
        boolean result = !listChecker.getValues().isEmpty() && listChecker.getValues().contains(key);
        String tag = TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("checkFeature support  ");
        stringBuilder.append(feature);
        stringBuilder.append(" - ");
        stringBuilder.append(key);
        stringBuilder.append(" : ");
        stringBuilder.append(result ? "Y" : "N");
        WpLogger.logVerbose(tag, stringBuilder.toString());
        return result;
    }

    public void requestFeatureSet(Callback callback) {
        // A second request while one is pending fails at once with "onGoing" and leaves the
        // cooldown timestamp alone.
        if (checkInProgress) {
            callback.onFail("onGoing");
            return;
        }
        long now = System.currentTimeMillis();
        long fscTimestamp = CardPreferences.getFeatureSetCheckTimestamp();
        // 300000 ms is five minutes, counted from the last successful response, since only
        // handleFeatureSet writes the timestamp; a request four minutes after it is refused, and
        // one six minutes after it goes ahead.
        if (now - fscTimestamp < 300000) {
            callback.onFail("block check request before timeout(5mins)");
            return;
        }
        // Set only after both guards pass, so a refused request never changes the flag.
        checkInProgress = true;
        // The cached version goes out with the request; handleFeatureSet later stores a new one or
        // clears it, depending on the target type.
        String version = CardPreferences.getFeatureSetVersion();

        addDisposable(PayServiceClient.getInstance().getFeatureSet(version)
                .subscribe(response -> handleFeatureSet(callback, response), throwable -> handleFeatureSetError(callback, throwable)));
    }

    private void handleFeatureSet(Callback callback, FeatureSet response) {
        String tag = TAG;
        WpLogger.logVerbose(tag, "check feature set success...");
        try {
            // The cooldown restarts on any successful response, even when features is null and the
            // callback gets onFail.
            CardPreferences.setFeatureSetCheckTimestamp(System.currentTimeMillis());
            if (response.getFeatures() != null) {
                Bundle result = parseFeatureSet(response.getFeatures());
                // Assumes getChangeInfo is non-null whenever features are present.
                result.putString("change_title", response.getChangeInfo().getTitle());
                result.putString("change_description", response.getChangeInfo().getDescription());
                // The target type decides the version cache. cplc or mid clears it and sets
                // model_specified false, model stores the response version and sets it true, and
                // any other type leaves model_specified unset.
                if ("cplc".equalsIgnoreCase(response.getTargetType()) || "mid".equalsIgnoreCase(response.getTargetType())) {
                    result.putBoolean("model_specified", false);
                    CardPreferences.setFeatureSetVersion("");
                }
                if ("model".equalsIgnoreCase(response.getTargetType())) {
                    result.putBoolean("model_specified", true);
                    CardPreferences.setFeatureSetVersion(response.getVersion());
                }
                callback.onSuccess(result);
                return;
            }
            callback.onFail("server response is null");
        } finally {
            // Runs on every exit path, exceptions included, so the next requestFeatureSet is not
            // blocked by a stale flag.
            checkInProgress = false;
        }
    }

    public static void handleFeatureSetError(Callback callback, Throwable throwable) {
        try {
            WpLogger.logVerbose(TAG, "check feature set failed...");
            // The failure message is the throwable's toString text.
            callback.onFail(throwable.toString());
        } finally {
            checkInProgress = false;
        }
    }

    /**
     * Works like checkFeature, except that VisionStatusChecker parses the stored text and the
     * feature counts as on only when checkStatus returns exactly "Y"; missing text gives false.
     */
    public boolean isFeatureYes(String feature) {
        VisionStatusChecker checker = new VisionStatusChecker();
        String enableValue = CardPreferences.getString(feature);
        if (TextUtils.isEmpty(enableValue)) {
            WpLogger.logDebug(TAG, "checkYN, feature is null");
            return false;
        }
        checker.parseConfig(enableValue);
        boolean isFeatureYes = "Y".equals(checker.checkStatus());
        String tag = TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("checkYN support  ");
        stringBuilder.append(feature);
        stringBuilder.append(" : ");
        stringBuilder.append(isFeatureYes ? "Y" : "N");
        WpLogger.logVerbose(tag, stringBuilder.toString());
        return isFeatureYes;
    }

    /**
     * Copies each key in transitFeatureKeys (as a string) and each key in transitSupportKeys (as a
     * boolean) from the server JSON into CardPreferences, writing only values that differ. It
     * returns a Bundle whose feature_updated is true if anything changed. Keys absent from the
     * JSON read as "" or false through optString and optBoolean, so they overwrite earlier values.
     * A null featureSet writes nothing and gives feature_updated false.
     */
    public Bundle parseFeatureSet(JSONObject featureSet) {
        boolean updated = false;
        if (featureSet != null) {
            for (String strKey : TransitConfigKeys.transitFeatureKeys) {
                String strVal = featureSet.optString(strKey);
                if (!CardPreferences.getString(strKey).equals(strVal)) {
                    CardPreferences.setString(strKey, strVal);
                    updated = true;
                }
                String tag = TAG;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("support  ");
                stringBuilder.append(strKey);
                stringBuilder.append(" : ");
                stringBuilder.append(CardPreferences.getString(strKey));
                WpLogger.logVerbose(tag, stringBuilder.toString());
            }
            for (String key : TransitConfigKeys.transitSupportKeys) {
                boolean val = featureSet.optBoolean(key);
                if (CardPreferences.getBoolean(key) != val) {
                    CardPreferences.setBoolean(key, val);
                    updated = true;
                }
                String tag = TAG;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("support  ");
                stringBuilder.append(key);
                stringBuilder.append(" : ");
                stringBuilder.append(CardPreferences.getBoolean(key));
                WpLogger.logVerbose(tag, stringBuilder.toString());
            }
        }
        Bundle updates = new Bundle();
        updates.putBoolean("feature_updated", updated);
        return updates;
    }

    public boolean isFeatureEnabled(String feature) {
        return CardPreferences.getBoolean(feature);
    }

    public String getFeatureValue(String key) {
        return CardPreferences.getString(key);
    }
}
