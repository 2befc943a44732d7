// Stand-in for the marketing push SDK's SharedMemoryVariable (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.common.sharedvariable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * In-memory values shared inside one process (single-process mode of SharedMemoryVariableManager).
 */
public class SharedMemoryVariable {
    private static SharedMemoryVariable sInstance;

    private final Map<String, Boolean> mBooleans = new HashMap<>();
    private final Map<String, Integer> mIntegers = new HashMap<>();
    private final Map<String, Set<String>> mStringSets = new HashMap<>();

    public static synchronized SharedMemoryVariable getInstance() {
        if (sInstance == null) {
            sInstance = new SharedMemoryVariable();
        }
        return sInstance;
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = mBooleans.get(key);
        return value != null ? value : defaultValue;
    }

    public synchronized void putBoolean(String key, boolean value) {
        mBooleans.put(key, value);
    }

    public synchronized int getInteger(String key, int defaultValue) {
        Integer value = mIntegers.get(key);
        return value != null ? value : defaultValue;
    }

    public synchronized void putInteger(String key, int value) {
        mIntegers.put(key, value);
    }

    /** A copy of the set stored under key (empty when nothing is stored). */
    public synchronized Set<String> getStringSet(String key) {
        Set<String> set = mStringSets.get(key);
        return set != null ? new HashSet<>(set) : new HashSet<String>();
    }

    /** Adds value to the set stored under key. */
    public synchronized void putStringSet(String key, String value) {
        Set<String> set = mStringSets.get(key);
        if (set == null) {
            set = new HashSet<>();
            mStringSets.put(key, set);
        }
        set.add(value);
    }

    /** Removes value from the set stored under key. */
    public synchronized void removeStringSet(String key, String value) {
        Set<String> set = mStringSets.get(key);
        if (set != null) {
            set.remove(value);
        }
    }
}
