/*
 * Stores and reads typed key-value settings (booleans, integers, longs, strings and string sets)
 * either directly or through a content provider, depending on a global multiprocess option. Each
 * public accessor first rejects an empty key, then reads the option from InitOptionsHolder on
 * every call. In multiprocess mode it returns early if the app is disabled, and otherwise builds a
 * URI from a subclass-supplied prefix plus the key and queries, updates or deletes through the
 * ContentResolver. Otherwise it hands the call to the matching abstract single-process method,
 * which the subclass implements. Reads fall back to the caller's default, or an empty set, when a
 * step fails.
 */
package com.samsung.android.sdk.smp.common.interfaces;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Subclasses decide both where single-process values live and which URI prefixes route
 * multiprocess calls, so the two storage paths stay consistent only if the subclass keeps them in
 * step.
 */
abstract public class SharedDataManager {

    private static final String TAG = "SharedDataManager";
    /**
     * The application context is kept rather than the caller's, so a long-lived instance does not
     * hold on to an activity or service context.
     */
    private final Context mContext;
    private final String PROVIDER_BASE_URI;

    public SharedDataManager(Context context) {
        mContext = context.getApplicationContext();
        final String authority = mContext.getPackageName() + ".smp.provider";
        PROVIDER_BASE_URI = "content://" + authority + "/";
    }

    /**
     * Single-process hooks receive the stored application context as an argument and are reached
     * only when multiprocess mode is off and the key is non-empty.
     */
    abstract public int getIntegerForSingleProcess(final Context context, final String key, int defaultValue);

    abstract public String getStringForSingleProcess(final Context context, final String key, final String defaultValue);

    abstract public void putIntegerForSingleProcess(final Context context, final String key, final int value);

    abstract public void putStringForSingleProcess(final Context context, final String key, final String value);

    abstract public Set<String> getStringSetForSingleProcess(final Context context, final String key);

    abstract public void putStringSetForSingleProcess(final Context context, final String key, final String value);

    abstract public void removeStringSetForSingleProcess(final Context context, final String key, final String value);

    /**
     * URI prefix hooks; the public methods append the key directly with no separator added here,
     * so a prefix must end where a key can follow.
     */
    abstract public String getIntegerUri();

    abstract public String getStringUri();

    abstract public String getStringSetUri();

    abstract public String getRemoveStringSetUri();

    abstract public String getRemoveUri();

    abstract public boolean getBooleanForSingleProcess(final Context context, final String key, boolean defaultValue);

    abstract public void putBooleanForSingleProcess(final Context context, final String key, final boolean value);

    abstract public String getBooleanUri();

    abstract public String getLongUri();

    abstract public long getLongForSingleProcess(final Context context, final String key, final long defaultValue);

    abstract public void putLongForSingleProcess(final Context context, final String key, final long value);

    abstract public void removeForSingleProcess(final Context context, final String key);

    /**
     * Returns the value computed in the constructor; it never changes after construction.
     */
    public String getSmpPrefProviderBaseUri() {
        return PROVIDER_BASE_URI;
    }

    /**
     * A null or empty key returns defaultValue on both paths without touching storage.
     */
    public boolean getBoolean(final String key, final boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "getBoolean error. key null");
            return defaultValue;
        }

        // The mode is read on each call, so a change to the option takes effect on the next
        // access.
        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            // A disabled app gets the default before any provider query is made.
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return defaultValue;
            }

            // Unlike the other getters, the default is sent as an extra path segment: key "k" with
            // default false gives getBooleanUri() + "k/false".
            final Uri getSingleValueUri = Uri.parse(getBooleanUri() + key + "/" + String.valueOf(defaultValue));

            android.database.Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(getSingleValueUri, null, null, null, null);
                // Only the first row is read, and the result is true only when its value column
                // holds exactly the text "true"; "1", "TRUE" or a null column all give false.
                return (cursor != null && cursor.moveToFirst()) ? "true".equals(cursor.getString(cursor.getColumnIndex("value"))) : defaultValue;
            } catch (Exception e) {
                // Any failure, including a missing provider or a missing value column
                // (getColumnIndex then yields -1), is logged and answered with the default.
                SmpLog.w(TAG, "error:" + e.toString());
                return defaultValue;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return getBooleanForSingleProcess(mContext, key, defaultValue);
    }

    /**
     * With no default in the URI, an empty cursor or a null cursor is what makes this return
     * defaultValue.
     */
    public int getInteger(final String key, final int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "getInteger error. key null");
            return defaultValue;
        }

        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return defaultValue;
            }

            android.database.Cursor cursor = null;
            final Uri getSingleValueUri = Uri.parse(getIntegerUri() + key);

            try {
                cursor = mContext.getContentResolver().query(getSingleValueUri, null, null, null, null);
                // Only the first row is used; extra rows returned by the provider are ignored.
                return (cursor != null && cursor.moveToFirst()) ? cursor.getInt(cursor.getColumnIndex("value")) : defaultValue;
            } catch (Exception e) {
                SmpLog.w(TAG, "error:" + e.toString());
                return defaultValue;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return getIntegerForSingleProcess(mContext, key, defaultValue);
    }

    /**
     * Returns a boxed Long; the primitive default is autoboxed on every fallback path.
     */
    public Long getLong(final String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "getLong error. key null");
            return defaultValue;
        }

        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return defaultValue;
            }

            android.database.Cursor cursor = null;
            final Uri getSingleValueUri = Uri.parse(getLongUri() + key);
            try {
                cursor = mContext.getContentResolver().query(getSingleValueUri, null, null, null, null);
                return (cursor != null && cursor.moveToFirst()) ? cursor.getLong(cursor.getColumnIndex("value")) : defaultValue;
            } catch (Exception e) {
                SmpLog.w(TAG, "error:" + e.toString());
                return defaultValue;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return getLongForSingleProcess(mContext, key, defaultValue);
    }

    /**
     * A null or empty key returns defaultValue, which may itself be null.
     */
    public String getString(final String key, final String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "getString error. key null");
            return defaultValue;
        }

        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return defaultValue;
            }

            android.database.Cursor cursor = null;
            final Uri getSingleValueUri = Uri.parse(getStringUri() + key);
            try {
                cursor = mContext.getContentResolver().query(getSingleValueUri, null, null, null, null);
                // A row whose value column is SQL NULL makes getString return null, so the caller
                // gets null rather than defaultValue in that case.
                return (cursor != null && cursor.moveToFirst()) ? cursor.getString(cursor.getColumnIndex("value")) : defaultValue;
            } catch (Exception e) {
                SmpLog.w(TAG, "error:" + e.toString());
                return defaultValue;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return getStringForSingleProcess(mContext, key, defaultValue);
    }

    /**
     * Never returns null on the multiprocess path; every fallback creates a fresh empty HashSet,
     * so callers may modify the result.
     */
    public Set<String> getStringSet(final String key) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "getStringSet error. key null");
            return new HashSet<String>();
        }

        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {

            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return new HashSet<String>();
            }

            android.database.Cursor cursor = null;
            final Uri getSingleValueUri = Uri.parse(getStringSetUri() + key);

            try {
                cursor = mContext.getContentResolver().query(getSingleValueUri, null, null, null, null);

                if (cursor != null) {
                    Set<String> stringSet = new HashSet<String>();
                    // Each row contributes one member, and duplicate row values collapse into one
                    // set element; a cursor with no rows yields an empty set.
                    while (cursor.moveToNext()) {
                        stringSet.add(cursor.getString(cursor.getColumnIndex("value")));
                    }
                    return stringSet;
                } else {
                    SmpLog.e(TAG, "getStringSet error. cursor null");
                    return new HashSet<String>(); // empty set
                }
            } catch (Exception e) {
                SmpLog.w(TAG, "error:" + e.toString());
                return new HashSet<String>(); // empty set
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return getStringSetForSingleProcess(mContext, key);
    }

    /**
     * An empty key is logged and ignored; nothing is written.
     */
    public void putBoolean(final String key, final boolean value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putBoolean error. key null");
            return;
        }

        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return;
            }

            // The value travels in ContentValues rather than the URI, so the URI carries only the
            // key.
            final Uri putSingleValueUri = Uri.parse(getBooleanUri() + key);
            ContentValues oneValue = new ContentValues();
            oneValue.put("key", key);
            oneValue.put("value", value);
            // Writes go through update rather than insert, and the returned row count is not
            // checked, so the caller cannot tell whether anything changed.
            mContext.getContentResolver().update(putSingleValueUri, oneValue, null, null);
            return;
        }

        putBooleanForSingleProcess(mContext, key, value);
    }

    /**
     * Same flow as putBoolean, with the int stored under the value column.
     */
    public void putInteger(final String key, final int value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putInteger error. key null");
            return;
        }

        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return;
            }

            final Uri putSingleValueUri = Uri.parse(getIntegerUri() + key);
            ContentValues oneValue = new ContentValues();
            oneValue.put("key", key);
            oneValue.put("value", value);
            mContext.getContentResolver().update(putSingleValueUri, oneValue, null, null);
            return;
        }

        putIntegerForSingleProcess(mContext, key, value);
    }

    /**
     * Same flow as putBoolean, with the long stored under the value column.
     */
    public void putLong(final String key, final long value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putLong error. key null");
            return;
        }

        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return;
            }

            final Uri putSingleValueUri = Uri.parse(getLongUri() + key);
            ContentValues oneValue = new ContentValues();
            oneValue.put("key", key);
            oneValue.put("value", value);
            mContext.getContentResolver().update(putSingleValueUri, oneValue, null, null);
            return;
        }

        putLongForSingleProcess(mContext, key, value);
    }

    public void putString(final String key, final String value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putString error. key null");
            return;
        }

        // Null becomes an empty string before either path runs, so a later getString for this key
        // returns "" rather than the caller's default.
        String resultCheckedNull = value;
        if (resultCheckedNull == null) {
            resultCheckedNull = "";
        }

        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return;
            }

            final Uri putSingleValueUri = Uri.parse(getStringUri() + key);
            ContentValues oneValue = new ContentValues();
            oneValue.put("key", key);
            oneValue.put("value", resultCheckedNull);
            mContext.getContentResolver().update(putSingleValueUri, oneValue, null, null);
            return;
        }

        putStringForSingleProcess(mContext, key, resultCheckedNull);
    }

    /**
     * Stores one string per call under the set's key; how it joins existing members is left to the
     * provider or the single-process implementation.
     */
    public void putStringSet(final String key, final String value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "putStringSet error. key null");
            return;
        }

        // Null is turned into "" here too, so an empty string can end up as a set member.
        String resultCheckedNull = value;
        if (resultCheckedNull == null) {
            resultCheckedNull = "";
        }

        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {

            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return;
            }

            // Uses the same prefix as getStringSet, so a read after this write goes to the same
            // provider path.
            final Uri putSingleValueUri = Uri.parse(getStringSetUri() + key);
            ContentValues oneValue = new ContentValues();
            oneValue.put("key", key);
            oneValue.put("value", resultCheckedNull);
            mContext.getContentResolver().update(putSingleValueUri, oneValue, null, null);
            return;
        }


        putStringSetForSingleProcess(mContext, key, resultCheckedNull);
    }

    /**
     * Deletes the whole entry for the key through getRemoveUri(), whatever its type.
     */
    public void remove(final String key) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "remove error. key null");
            return;
        }

        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return;
            }

            final Uri removeSingleValueUri = Uri.parse(getRemoveUri() + key);
            // The delete count is ignored; removing a key that does not exist is not reported.
            mContext.getContentResolver().delete(removeSingleValueUri, null, null);
            return;
        }

        removeForSingleProcess(mContext, key);
    }

    /**
     * Removes one member from a string set rather than the whole key.
     */
    public void removeStringSet(final String key, final String value) {
        if (TextUtils.isEmpty(key)) {
            SmpLog.e(TAG, "removeStringSet error. key null");
            return;
        }

        if (InitOptionsHolder.getInstance().isMultiprocessMode()) {
            if (DeviceInfoUtil.isAppDisabled(mContext)) {
                SmpLog.he(TAG, mContext.getPackageName() + " is disabled. finish...");
                return;
            }

            // The member goes into the URI path after the key, so key "tags" with value "a" gives
            // getRemoveStringSetUri() + "tags/a". The value is not null-checked, so null becomes
            // the text "null".
            final Uri removeSingleValueUri = Uri.parse(getRemoveStringSetUri() + key + "/" + value);
            mContext.getContentResolver().delete(removeSingleValueUri, null, null);
            return;
        }

        // The single-process path receives the value exactly as given, including null.
        removeStringSetForSingleProcess(mContext, key, value);
    }

}
