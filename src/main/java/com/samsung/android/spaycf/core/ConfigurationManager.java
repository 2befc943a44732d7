package com.samsung.android.spaycf.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment framework's configuration values (e.g. CONFIG_USER_ID), kept in its shared
 * preferences. The first context given is kept; before one is given, values live in memory only
 * and are written once a context comes.
 */
public class ConfigurationManager {
    private static final String PREFS_NAME = "spaycf_configuration";

    private static ConfigurationManager instance;

    private final Map<String, String> pending = new HashMap<>();
    private SharedPreferences preferences;
    private Context context;

    private ConfigurationManager() {
    }

    public static synchronized ConfigurationManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigurationManager();
        }
        instance.attach(context);
        return instance;
    }

    private synchronized void attach(Context context) {
        if (preferences != null || context == null) {
            return;
        }
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : pending.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
        pending.clear();
    }

    /**
     * The value, or null when it was never set.
     */
    public synchronized String getConfig(String type) {
        if (preferences == null) {
            return pending.get(type);
        }
        return preferences.getString(type, null);
    }

    /**
     * Returns 0, or -5 for a null name.
     */
    public synchronized int setConfig(String type, String value) {
        if (type == null) {
            return -5;
        }
        if (preferences == null) {
            pending.put(type, value);
        } else {
            preferences.edit().putString(type, value).apply();
        }
        // The app turning BMS on or off reloads the BIN tables that way.
        if ("CONFIG_ENABLE_BMS".equals(type) && context != null) {
            BinAttributeManager.init(context, value);
        }
        return 0;
    }
}
