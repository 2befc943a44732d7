package com.samsung.android.sdk.smp;

import android.content.Context;

import com.samsung.android.sdk.smp.common.util.ApiValidationCheckUtil;
import com.samsung.android.sdk.smp.interfaceimpl.SmpInterfaceImpl;

import java.util.Map;
import java.util.Set;

import unnamed.ApiValidationParam;

/**
 * This class denotes how application can store app filter data as key value pairs.
 */
public class SmpAppFilter {

    /**
     * You can clear the values stored by using {@link #set(Context, String, String)}
     *
     * @param context Application context {@link Context}.
     * @param key     A key denoting which particular key record needs to be deleted.
     * @see #clearAll(Context)
     */
    public static void clear(final Context context, final String key) throws SmpException.DBException , SmpException.IllegalStateException, SmpException.NullArgumentException{
        // Unlike Smp, this class hands the caller's context on as is, not its application context.
        // key is checked along with context.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context), new ApiValidationParam<String, Object>("key", key));

        SmpInterfaceImpl.clearAppFilter(context, key);
    }

    /**
     * You can clear all values stored by using {@link #set(Context, String, String)}
     *
     * @param context Application context {@link Context}.
     * @see #clear(Context, String)
     */
    public static void clearAll(final Context context) throws SmpException.DBException, SmpException.IllegalStateException, SmpException.NullArgumentException{
        // Only context is checked. No key is involved because every stored pair is cleared.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        SmpInterfaceImpl.clearAllAppFilter(context);
    }

    /**
     * You can get the stored values set by using {@link #set(Context, String, String)}
     *
     * @param context Application context {@link Context}.
     * @param key     Unique key to identify the key record.
     * @return the value stored for the key.
     * @see #set(Context, String, String)
     */
    public static String get(final Context context, final String key) throws SmpException.DBException, SmpException.IllegalStateException, SmpException.NullArgumentException{
        // key is checked along with context before the lookup is delegated.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context), new ApiValidationParam<String, Object>("key", key));

        return SmpInterfaceImpl.getAppFilter(context, key);
    }

    /**
     * This API will return all the keys set by calling {@link #set(Context, String, String)}
     *
     * @param context Application context {@link Context}.
     * @return the set of stored keys.
     * @see #set(Context, String, String)
     */
    public static Set<String> keySet(final Context context) throws SmpException.DBException,SmpException.IllegalStateException, SmpException.NullArgumentException{
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context));

        return SmpInterfaceImpl.getAppFilterKeySet(context);
    }

    /**
     * This API will store a value for the given key. A null value is stored as an empty string.
     *
     * @param context Application context {@link Context}.
     * @param key     Unique key to identify the key record.
     * @param value   value against key.
     * @see #set(Context, Map)
     */
    public static void set(final Context context, final String key, final String value) throws SmpException.DBException , SmpException.IllegalStateException, SmpException.NullArgumentException{
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context), new ApiValidationParam<String, Object>("key", key));

        // A null value is stored as "", so a pair set with null and one set with an empty string
        // cannot be told apart afterwards.
        SmpInterfaceImpl.setAppFilter(context, key, value == null ? "" : value);
    }

    /**
     * This API will store the given key value pairs.
     *
     * @param context Application context {@link Context}.
     * @param data    A list of key value pairs that has to be stored.
     * @see #set(Context, String, String)
     */
    public static void set(final Context context, final Map<String, String> data) throws SmpException.DBException, SmpException.IllegalStateException, SmpException.NullArgumentException{
        // Only the map itself is checked. Null keys or values inside it reach SmpInterfaceImpl
        // unchanged, without the null-to-"" mapping of the single-pair set.
        ApiValidationCheckUtil.checkSmpApiValidity(new ApiValidationParam<String, Object>("context", context), new ApiValidationParam<String, Object>("data", data));

        SmpInterfaceImpl.setAppFilter(context, data);
    }
}
