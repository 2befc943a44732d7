package com.samsung.android.sdk.smp;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.smp.common.util.ApiValidationCheckUtil;
import com.samsung.android.sdk.smp.interfaceimpl.SmpInterfaceImpl;

import java.util.Map;
import java.util.Set;

import unnamed.ApiValidationParam;

/**
 * This class denotes how application can store referrer data as key value pairs and parse referrer intents.
 */
public class SmpAppReferrer {

    /**
     * You can clear the referrer data set by using {@link #set(Context, String, String)}
     *
     * @param context Application context {@link Context}.
     * @param key A key denoting which particular key record needs to be deleted.
     * @see #clearAll(Context)
     */
    public static void clear(final Context context, final String key) throws SmpException.DBException, SmpException.IllegalStateException, SmpException.NullArgumentException{
        // The caller's context is passed on as is, not its application context. key is checked
        // along with context.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context), new ApiValidationParam<String, Object>("key", key));

        SmpInterfaceImpl.clearAppReferrer(context, key);
    }

    /**
     * You can clear all the referrer data set by using {@link #set(Context, String, String)}.
     *
     * @param context Application context {@link Context}.
     * @see #clear(Context, String)
     */
    public static void clearAll(final Context context) throws SmpException.DBException, SmpException.IllegalStateException, SmpException.NullArgumentException{
        // Only context is checked, since every stored referrer pair is cleared.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        SmpInterfaceImpl.clearAllAppReferrer(context);
    }

    /**
     * Used to get the value set by calling {@link #set(Context, String, String)}.
     *
     * @param context Application context {@link Context}.
     * @param key Unique key to identify the key record.
     * @return Value corresponding to the key if set earlier.
     * @see #set(Context, Map)
     */
    public static String get(final Context context, final String key) throws SmpException.DBException, SmpException.IllegalStateException, SmpException.NullArgumentException{
        // key is checked along with context before the lookup is delegated.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context), new ApiValidationParam<String, Object>("key", key));

        return SmpInterfaceImpl.getAppReferrer(context, key);
    }

    /**
     * This API will return all the keys set by calling {@link #set(Context, String, String)}.
     *
     * @param context Application context {@link Context}.
     * @return the set of stored keys.
     * @see #set(Context, String, String)
     */
    public static Set<String> keySet(final Context context) throws SmpException.DBException, SmpException.IllegalStateException, SmpException.NullArgumentException{
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        return SmpInterfaceImpl.getAppReferrerKeySet(context);
    }

    /**
     * This API will return parsed referrer value i.e. a map of key and value.
     *
     * @param landingIntent Intent which has the referrer data.
     * @return {@link Map} with each parameter of referrer split into individual key & value pairs.
     */
    public static Map<String, String> parseReferrer(final Intent landingIntent) throws SmpException.IllegalStateException , SmpException.NullArgumentException{
        // This is the only method here that takes no Context, so only the intent is checked before
        // parsing is delegated.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("landingIntent", landingIntent));

        return SmpInterfaceImpl.getParsedReferrerMap(landingIntent);
    }

    /**
     * This API will store the referrer value for the given key. A null value is stored as an empty string.
     *
     * @param context Application context {@link Context}.
     * @param key Unique key to identify the key record.
     * @param value value received via referrer data.
     * @see #set(Context, Map)
     */
    public static void set(final Context context, final String key, final String value) throws SmpException.DBException, SmpException.IllegalStateException, SmpException.NullArgumentException {
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context), new ApiValidationParam<String, Object>("key", key));

        // A null value is stored as "", so a pair set with null and one set with an empty string
        // cannot be told apart afterwards.
        SmpInterfaceImpl.setAppReferrer(context, key, value == null ? "" : value);
    }

    /**
     * This API will store the given referrer key value pairs.
     *
     * @param context Application context {@link Context}.
     * @param data map of referrer data.
     * @see #set(Context, String, String)
     */
    public static void set(final Context context, final Map<String, String> data) throws SmpException.DBException, SmpException.IllegalStateException, SmpException.NullArgumentException{
        // Only the map itself is checked. Null keys or values inside it reach SmpInterfaceImpl
        // unchanged, without the null-to-"" mapping of the single-pair set.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context), new ApiValidationParam<String, Object>("data", data));

        SmpInterfaceImpl.setAppReferrer(context, data);
    }
}
