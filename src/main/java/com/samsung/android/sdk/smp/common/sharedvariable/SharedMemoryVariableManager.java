/*
 * Keeps a small set of flags and values (a data-cleared flag, a popup display id, and a set of
 * message ids being handled by the FCM service) behind one lazily created singleton. The public
 * helpers call the inherited typed accessors with fixed keys. The ForSingleProcess overrides hand
 * boolean, integer and string-set work to the SharedMemoryVariable singleton. The URI getters
 * build provider paths for those same three types from the base URI.
 */
package com.samsung.android.sdk.smp.common.sharedvariable;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.interfaces.SharedDataManager;

import java.util.Set;

public class SharedMemoryVariableManager extends SharedDataManager {
    /**
     * Created once by getInstance and never replaced, so only the context passed on the first call
     * reaches the superclass constructor.
     */
    private static SharedMemoryVariableManager sSharedManager = null;
    private static final String IS_DATA_CLEARED = "is_data_cleared";
    private static final String POPUP_CURRENT_DISPLAY_ID = "popup_current_display_id";
    private static final String RUNNING_REALTIME_MID_IN_FCMSERVICE = "running_realtime_mid_in_fcmservice";

    /**
     * Synchronized on the class, so two threads racing on the first call cannot build two
     * instances; later calls ignore their context argument.
     */
    public static synchronized SharedMemoryVariableManager getInstance(Context context) {
        if (sSharedManager == null) {
            sSharedManager = new SharedMemoryVariableManager(context);
        }
        return sSharedManager;
    }

    private SharedMemoryVariableManager(Context context) {
        super(context);
    }

    /**
     * Each of these overrides ignores the context and reads or writes the SharedMemoryVariable
     * singleton directly by key.
     */
    @Override
    public boolean getBooleanForSingleProcess(Context context, String key, boolean defaultValue) {
        return SharedMemoryVariable.getInstance().getBoolean(key, defaultValue);
    }

    @Override
    public int getIntegerForSingleProcess(Context context, String key, int defaultValue) {
        return SharedMemoryVariable.getInstance().getInteger(key, defaultValue);
    }

    @Override
    public long getLongForSingleProcess(Context context, String key, long defaultValue) {
        return 0;
    }

    @Override
    public String getStringForSingleProcess(Context context, String key, String defaultValue) {
        return null;
    }

    @Override
    public Set<String> getStringSetForSingleProcess(Context context, String key) {
        return SharedMemoryVariable.getInstance().getStringSet(key);
    }

    @Override
    public void putBooleanForSingleProcess(Context context, String key, boolean value) {
        SharedMemoryVariable.getInstance().putBoolean(key, value);
    }

    @Override
    public void putIntegerForSingleProcess(Context context, String key, int value) {
        SharedMemoryVariable.getInstance().putInteger(key, value);
    }

    @Override
    public void putLongForSingleProcess(Context context, String key, long value) {
    }

    @Override
    public void putStringForSingleProcess(Context context, String key, String value) {
    }

    @Override
    public void putStringSetForSingleProcess(Context context, String key, String value) {
        SharedMemoryVariable.getInstance().putStringSet(key, value);
    }

    @Override
    public void removeForSingleProcess(Context context, String key) {
    }

    @Override
    public void removeStringSetForSingleProcess(Context context, String key, String value) {
        SharedMemoryVariable.getInstance().removeStringSet(key, value);
    }

    /**
     * Each URI is the provider base URI plus a type-specific path segment ending in a slash, for
     * example base + "variable_boolean/".
     */
    @Override
    public String getBooleanUri() {
        return getSmpPrefProviderBaseUri() + "variable_boolean/";
    }

    @Override
    public String getIntegerUri() {
        return getSmpPrefProviderBaseUri() + "variable_integer/";
    }

    @Override
    public String getLongUri() {
        return null;
    }

    @Override
    public String getStringUri() {
        return null;
    }

    @Override
    public String getStringSetUri() {
        return getSmpPrefProviderBaseUri() + "variable_string_set/";
    }

    @Override
    public String getRemoveUri() {
        return null;
    }

    @Override
    public String getRemoveStringSetUri() {
        return getSmpPrefProviderBaseUri() + "variable_delete_string_set/";
    }

    /**
     * The add, check, count and remove helpers synchronize on this instance, so they do not
     * interleave with each other on the same set.
     */
    public synchronized void addRunningRealtimeMidInFcmService(String mid) {
        putStringSet(RUNNING_REALTIME_MID_IN_FCMSERVICE, mid);
    }

    /**
     * A null or empty mid returns false before the set is read, so an empty id can never be
     * reported as running.
     */
    public synchronized boolean isRunningRealtimeMidInFcmService(String mid) {
        return !TextUtils.isEmpty(mid) && getStringSet(RUNNING_REALTIME_MID_IN_FCMSERVICE).contains(mid);
    }

    public synchronized void removeRunningRealtimeMidInFcmService(String mid) {
        removeStringSet(RUNNING_REALTIME_MID_IN_FCMSERVICE, mid);
    }

    public synchronized void setCurrentDisplayId(int value) {
        putInteger(POPUP_CURRENT_DISPLAY_ID, value);
    }

    /**
     * Passes -1 as the default, which callers see as no display id recorded.
     */
    public synchronized int getCurrentDisplayId() {
        return getInteger(POPUP_CURRENT_DISPLAY_ID, -1);
    }

    public synchronized int countRunningRealtimeMidsInFcmService() {
        return getStringSet(RUNNING_REALTIME_MID_IN_FCMSERVICE).size();
    }

    public synchronized void setDataCleared(boolean isDataCleared) {
        putBoolean(IS_DATA_CLEARED, isDataCleared);
    }

    /**
     * Passes false as the default, so a flag that was never set reads as not cleared.
     */
    public synchronized boolean isDataCleared() {
        return getBoolean(IS_DATA_CLEARED, false);
    }
}
