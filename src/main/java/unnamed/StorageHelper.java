package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A small stored set of ids (e.g. notification ids already handled, to spot duplicates), kept
 * in a private preferences file, and the conversion of intent extras into job input data.
 */
public class StorageHelper {
    public static final String TAG = "StorageHelper";
    public static final String PREF_NAME = "storage_helper_preferences";
    public static final String KEY_VALUES = "values";

    public SharedPreferences prefs() {
        try {
            return MediatorHolder.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            return null;
        }
    }

    public boolean isStorageReady() {
        return prefs() != null;
    }

    public Set<String> values(String key) {
        SharedPreferences prefs = prefs();
        return prefs != null ? new HashSet<>(prefs.getStringSet(key, new HashSet<>())) : new HashSet<>();
    }

    public boolean checkStorageValue(String value) {
        return value != null && values(KEY_VALUES).contains(value);
    }

    /**
     * Whether value is stored in the set named keyType.
     */
    public boolean checkStorageKey(String value, String keyType) {
        return value != null && keyType != null && values(keyType).contains(value);
    }

    public synchronized void putStorageValue(String value) {
        SharedPreferences prefs = prefs();
        if (prefs == null || value == null) {
            return;
        }
        Set<String> set = values(KEY_VALUES);
        set.add(value);
        prefs.edit().putStringSet(KEY_VALUES, set).apply();
    }

    public synchronized void removeStorageValue(String value) {
        SharedPreferences prefs = prefs();
        if (prefs == null || value == null) {
            return;
        }
        Set<String> set = values(KEY_VALUES);
        if (set.remove(value)) {
            prefs.edit().putStringSet(KEY_VALUES, set).apply();
        }
    }

    /**
     * The extras whose values a job's input data can hold (booleans, numbers, strings and their
     * arrays); other values are left out. A null bundle gives an empty map.
     */
    public Map<String, Object> parseBundle(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Boolean || value instanceof Integer || value instanceof Long || value instanceof Float
                    || value instanceof Double || value instanceof String || value instanceof Byte
                    || value instanceof boolean[] || value instanceof int[] || value instanceof long[]
                    || value instanceof float[] || value instanceof double[] || value instanceof String[]
                    || value instanceof byte[]) {
                map.put(key, value);
            } else if (value != null) {
                WpLogger.logVerbose(TAG, "parseBundle: " + key + " left out (" + value.getClass().getSimpleName() + ")");
            }
        }
        return map;
    }
}
