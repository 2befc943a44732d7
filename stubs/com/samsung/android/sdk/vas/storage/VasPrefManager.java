// Stand-in for the VAS log SDK's VasPrefManager (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences (daily quota, size sent today, date).
 */
public class VasPrefManager {
    private static final String PREF_NAME = "vas_log_pref";
    private static VasPrefManager sInstance;
    private final SharedPreferences mPref;

    private VasPrefManager(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized VasPrefManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VasPrefManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public long getLong(String key, long defValue) {
        return mPref.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }
}
