package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * A {@link PropertyStore} kept in plain text in one preferences file, which the subclass opens
 * into sharedPrefs. Values are written as their text and read back with the ValueType's parse;
 * there is no seed and no secure or plain side file.
 */
public abstract class BasePreferences extends PropertyStore {
    public static final String TAG = "BasePreferences";

    public BasePreferences() {
        super();
    }

    @Override
    public String getSeed() {
        return "";
    }

    @Override
    public String getPreferenceFile() {
        return "";
    }

    @Override
    public String getPlainPreferenceFile() {
        return "";
    }

    @Override
    public String getSecurePreferenceFile() {
        return "";
    }

    @Override
    public void clearAll() {
        synchronized (this) {
            sharedPrefs.edit().clear().apply();
        }
    }

    @Override
    public String getTestValue(String key) {
        synchronized (this) {
            return sharedPrefs.getString(key, "");
        }
    }

    /**
     * The stored value parsed as valueType; defaultVal when the key is missing, empty or does not
     * parse.
     */
    @Override
    public Object getValue(String key, Object defaultVal, ValueType valueType) {
        String text;
        synchronized (this) {
            text = key != null ? sharedPrefs.getString(key, "") : "";
        }
        if (TextUtils.isEmpty(text)) {
            return defaultVal;
        }
        try {
            Object value = valueType.parse(text);
            return value != null ? value : defaultVal;
        } catch (RuntimeException e) {
            WpLogger.logDebug(TAG, "cannot read " + key + " : " + e.getMessage());
            return defaultVal;
        }
    }

    @Override
    public boolean setValue(Object val, String key, ValueType type) {
        return write(val, key, false);
    }

    @Override
    public boolean setValueAfterCheckEmpty(Object val, String key, ValueType type) {
        if (TextUtils2.isEmpty(val)) {
            return false;
        }
        return write(val, key, false);
    }

    @Override
    public boolean setValueCommit(Object val, String key) {
        return write(val, key, true);
    }

    /**
     * A null value removes the key.
     */
    public boolean write(Object val, String key, boolean commit) {
        synchronized (this) {
            SharedPreferences.Editor editor = sharedPrefs.edit().putString(key, val != null ? val.toString() : null);
            if (commit) {
                return editor.commit();
            }
            editor.apply();
            return true;
        }
    }
}
