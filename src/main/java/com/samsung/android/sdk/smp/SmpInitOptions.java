package com.samsung.android.sdk.smp;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Specifies advanced options to extend the capability of SMP.
 */
public class SmpInitOptions {

    /**
     * @hide
     */
    public enum Option {
        /**
         * Every option value is stored as a String, booleans included.
         */
        ENABLE_USER_BASED_OPT_IN,
        ENABLE_DEBUG_MODE,
        SPP_APPID,
        MULTI_PROCESS_MODE;

    }
    /**
     * Holds at most one value per Option. Keys that were never set are absent, not null-valued.
     */
    private Map<Option, String> options = new HashMap<>();

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        if (options.containsKey(Option.ENABLE_DEBUG_MODE))
            ret.append(" D:").append(options.get(Option.ENABLE_DEBUG_MODE));

        if (options.containsKey(Option.ENABLE_USER_BASED_OPT_IN))
            ret.append(" U:").append(options.get(Option.ENABLE_USER_BASED_OPT_IN));

        if (options.containsKey(Option.SPP_APPID))
            ret.append(" S:").append(!TextUtils.isEmpty(options.get(Option.SPP_APPID)));

        if (options.containsKey(Option.MULTI_PROCESS_MODE))
            ret.append(" M:").append(options.get(Option.MULTI_PROCESS_MODE));

        // Each present option adds a leading space; with no options set, the result is an empty
        // string.
        return ret.toString();
    }

    /**
     * @hide
     */
    public String get(Option option) {
        return options.get(option);
    }

    /**
     * @hide
     */
    public boolean has(Option option) {
        return options.containsKey(option);
    }

    /**
     * Optional settings for SMP Initialization.
     * @param option parameter key to set
     * @param value parameter value to set
     * @return instance of SmpInitOptions to set parameters in chain.
     */
    public SmpInitOptions set(Option option, String value) {
        // Overwrites any earlier value. Setting null still counts as present for has(), while
        // get() returns null.
        options.put(option, value);
        return this;
    }
}
