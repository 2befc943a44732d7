/*
 * Keeps typed settings in SharedPreferences, with every value stored as an encrypted string under
 * a seed that the subclass supplies. ValueType turns a value into encrypted text on write and
 * decrypts and parses it back on read. Reads and writes go to the file named by getPreferenceFile,
 * fetched again into sharedPrefs on each call. clearAll also wipes the plain and secure files.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public abstract class PropertyStore {
    public SharedPreferences sharedPrefs = null;

    public abstract String getSeed();
    
    public abstract String getPreferenceFile();

    public abstract String getPlainPreferenceFile();

    public abstract String getSecurePreferenceFile();

    /**
     * Each value is stored as its encrypted toString form; for example LONG_TYPE stores 42L as
     * encrypted "42" and parse turns "42" back into a Long.
     */
    public enum ValueType {
        INT_TYPE {
            @Override
            public Object parse(String value) {
                return Integer.parseInt(value);
            }
        },
        LONG_TYPE {
            @Override
            public Object parse(String value) {
                return Long.parseLong(value);
            }
        },
        STRING_TYPE {
            @Override
            public Object parse(String value) {
                return value;
            }
        },
        BOOLEAN_TYPE {
            @Override
            public Object parse(String value) {
                return Boolean.parseBoolean(value);
            }
        };

        /**
         * An empty decryption result gives null, which makes getValue fall back to its default.
         * Exceptions from decrypt or parse reach the caller.
         */
        public Object decode(String seed, String value) {
            String decValue = AccessKeyCrypto.decrypt(seed, value);
            if (!TextUtils.isEmpty(decValue)) {
                return parse(decValue);
            }
            return null;
        }

        /**
         * Returns an editor with the change pending but not yet written. A null value is stored
         * with putString(key, null), which SharedPreferences treats as a removal. A
         * CryptoException during encryption yields null, which setValueInternal reports as
         * failure.
         */
        public SharedPreferences.Editor putValue(SharedPreferences p, String seed, Object value, String key) {
            SharedPreferences.Editor ed = null;

            if (value == null) {
                ed = p.edit().putString(key, null);
            } else {
                try {
                    ed = p.edit().putString(key, AccessKeyCrypto.encrypt(seed, value.toString()));
                } catch (CryptoException e) {
                    WpLogger.logDebug("AbsPropertyUtil", e.getMessage());
                }
            }

            return ed;
        }

        public abstract Object parse(String value);
    }
    public void clearAll() {
        synchronized (this) {
            // Runs under the instance lock so a clear does not interleave with setValueInternal,
            // which writes under the same lock.
            sharedPrefs = MediatorHolder.getApplication().getSharedPreferences(getPreferenceFile(), 0);
            sharedPrefs.edit().clear().apply();

            MediatorHolder.getApplication().getSharedPreferences(getSecurePreferenceFile(), 0).edit().clear().apply();

            MediatorHolder.getApplication().getSharedPreferences(getPlainPreferenceFile(), 0).edit().clear().apply();
        }
    }

    /**
     * Returns the decrypted text without parsing it, and an empty string if decryption throws
     * CryptoException.
     */
    public String getTestValue(String key) {
        sharedPrefs = MediatorHolder.getApplication().getSharedPreferences(getPreferenceFile(), 0);
        String value = sharedPrefs.getString(key, "");
        try {
            value = AccessKeyCrypto.decrypt(getSeed(), value);
        } catch (CryptoException e) {
            WpLogger.logDebug("AbsPropertyUtil", e.getMessage());
            WpLogger.logDebug("PropertyUtil", "Failed to decrypt! : " + value);
            value = "";
        }
        return value;
    }

    public Object getValue(String key, Object defaultVal, PropertyStore.ValueType valueType) {
        String encValue;
        // Only the read is locked; decryption and parsing happen outside the lock.
        synchronized (this) {
            sharedPrefs = MediatorHolder.getApplication().getSharedPreferences(getPreferenceFile(), 0);
            encValue = sharedPrefs.getString(key, "");
        }

        // A null key, or an empty stored value when a default exists, returns the default without
        // decrypting. With a null default, an empty value still goes through decode.
        if(key == null || (defaultVal != null && TextUtils.isEmpty(encValue))) {
            return defaultVal;
        }

        Object result = null;

        try {
            result = valueType.decode(getSeed(), encValue);
        } catch (Exception e) {
            WpLogger.logDebug("AbsPropertyUtil", e.getMessage());
        }
        // A null decode result, or any exception caught above, gives the default.
        return result != null ? result : defaultVal;
    }

    public boolean setValue(Object val, String key, ValueType type) {
        return setValueInternal(val, key, type, false);
    }

    public boolean setValueAfterCheckEmpty(Object val, String key, ValueType type) {
        // Values that TextUtils2.isEmpty reports empty are rejected without touching the store.
        if(TextUtils2.isEmpty(val)){
            return false;
        }
        return setValueInternal(val, key, type, false);
    }

    /**
     * Always stores the value as a string and writes it synchronously, so the result reflects
     * whether the write succeeded.
     */
    public boolean setValueCommit(Object val, String key) {
        return setValueInternal(val, key, ValueType.STRING_TYPE, true);
    }

    /**
     * Sets the value of the preference with the specified key.
     *
     * @param key      The key of the preference value.
     * @param val      The new preference value.
     * @param commit   commit if true, apply otherwise.
     * @param type The type of the preference value.
     *
     * @return a boolean value
     *         TRUE: success if commit is TRUE, application if commit is FALSE
     *         FALSE: if the value could not be encoded or the commit fails
     */
    private boolean setValueInternal(Object val, String key, ValueType type, boolean commit) {
        // apply reports nothing back, so the non-commit path stays true unless putValue returned
        // no editor.
        boolean result = true;
        synchronized (this) {
            sharedPrefs = MediatorHolder.getApplication().getSharedPreferences(getPreferenceFile(), 0);
            SharedPreferences.Editor ed = type.putValue(sharedPrefs, getSeed(), val, key);

            if (ed != null) {
                if (commit) {
                    result = ed.commit();
                    WpLogger.logAsVerbose("AbsPropertyUtil", "shared preference commit with key: " + key + ", returnCode: " + result);
                } else {
                    ed.apply();
                }
            } else{
                result = false;
            }
        }
        return result;
    }
}
