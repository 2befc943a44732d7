/*
 * Implements PrefCompat over one SharedPreferences instance and logs each write along with the
 * value read back. The typed getters catch the ClassCastException thrown when a key holds another
 * type. They then read the key through getString, parse the result and rewrite it with the
 * matching put method, so later reads succeed. If that recovery throws, showIntegrityError is
 * called and the default is returned. Most writes use apply, while putStringAsCommit and
 * clearAtOnce use commit.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.SharedPreferences

/**
 * A wrapper/adaptor for [SharedPreferences].
 *
 * @property [prefs] Underlying [SharedPreferences].
 * @property [fileName] Name of the preferences file, used in log messages.
 */
class SharedPrefsStorage(
    private val prefs: SharedPreferences,
    private val fileName: String
) : PrefCompat {

    companion object {
        /**
         * The tag shared by every log message here; fileName tells files apart within a message.
         */
        private const val TAG = "PrefCompatImpl"
    }

    /**
     * apply empties the in-memory map at once and writes to disk later; clearAtOnce is the
     * synchronous form.
     */
    override fun clear() {
        prefs.edit().clear().apply()
        WpLogger.logAsVerbose(TAG, "$fileName file is cleared.")
    }

    // Include some error handlings for
    // ClassCastException("java.lang.Integer cannot be cast to java.lang.Boolean")
    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        // Starts at defValue so that a failed recovery still returns the caller's default.
        var value: Boolean = defValue

        try {
            // Throws only when the key exists with a non-Boolean value; an absent key yields
            // defValue.
            value = prefs.getBoolean(key, defValue)
        } catch (e: ClassCastException) {
            WpLogger.logAsVerbose(TAG, "$fileName [getBoolean] $e $key")

            WpLogger.logAsVerbose(TAG, "try to recovery $key")
            try {
                // getString catches its own ClassCastException and returns the default string, so
                // a stored Integer 1 with defValue true yields "true"; only a stored String passes
                // through.
                val previousValue = getString(key, defValue.toString())
                // toBoolean never throws: "yes" gives false, and an empty string falls back to
                // defValue.
                val newValue = if (!previousValue.isNullOrEmpty()) previousValue.toBoolean() else defValue
                // Rewrites the key as a Boolean; putBoolean's log line calls getBoolean again,
                // which now reads without throwing.
                putBoolean(key, newValue)
                value = newValue
            } catch (e1: Exception) {
                CommonPreferences2.showIntegrityError()
                WpLogger.logError(TAG, e1)
                WpLogger.logDebug(TAG, "NEED_TO_FIX_recovery_fail $key")
            }
        }

        return value
    }

    // Include some error handlings for
    // ClassCastException("java.lang.Integer cannot be cast to java.lang.Float")
    override fun getFloat(key: String, defValue: Float): Float {
        var value: Float = defValue

        try {
            // Recovery mirrors getBoolean: a stored Integer 3 yields defValue's string, so the key
            // becomes defValue, not 3.0.
            value = prefs.getFloat(key, defValue)
        } catch (e: ClassCastException) {
            WpLogger.logAsVerbose(TAG, "$fileName [getFloat] $e $key")

            WpLogger.logAsVerbose(TAG, "try to recovery $key")
            try {
                val previousValue = getString(key, defValue.toString())
                // toFloat throws NumberFormatException on a String such as "abc", which leads to
                // the integrity-error branch with defValue returned.
                val newValue = if (!previousValue.isNullOrEmpty()) previousValue.toFloat() else defValue
                putFloat(key, newValue)
                value = newValue
            } catch (e1: Exception) {
                CommonPreferences2.showIntegrityError()
                WpLogger.logError(TAG, e1)
                WpLogger.logDebug(TAG, "NEED_TO_FIX_recovery_fail $key")
            }
        }

        return value
    }

    // Include some error handlings for
    // ClassCastException("java.lang.Long cannot be cast to java.lang.Integer")
    // ClassCastException("java.lang.Double cannot be cast to java.lang.Integer")
    // ClassCastException("java.lang.Float cannot be cast to java.lang.Integer")
    override fun getInt(key: String, defValue: Int): Int {
        var value = defValue

        try {
            // For a stored Long, Double or Float, getString fails too, so recovery writes
            // defValue; a stored String "42" becomes Int 42.
            value = prefs.getInt(key, defValue)
        } catch (e: ClassCastException) {
            WpLogger.logAsVerbose(TAG, "$fileName [getInt] $e $key")

            WpLogger.logAsVerbose(TAG, "try to recovery $key")
            try {
                val previousValue = getString(key, defValue.toString())
                // toInt rejects "4.2" and values beyond Int range, and both end in the catch
                // below.
                val newValue = if (!previousValue.isNullOrEmpty()) previousValue.toInt() else defValue
                putInt(key, newValue)
                value = newValue
            } catch (e1: Exception) {
                CommonPreferences2.showIntegrityError()
                WpLogger.logError(TAG, e1)
                WpLogger.logDebug(TAG, "NEED_TO_FIX_recovery_fail $key")
            }
        }

        return value
    }

    // Include some error handlings for
    // ClassCastException("java.lang.Integer cannot be cast to java.lang.Long")
    override fun getLong(key: String, defValue: Long): Long {
        var value: Long = defValue

        try {
            value = prefs.getLong(key, defValue)
        } catch (e: ClassCastException) {
            WpLogger.logAsVerbose(TAG, "$fileName [getLong] $e $key")

            WpLogger.logAsVerbose(TAG, "try to recovery $key")
            try {
                val previousValue = getString(key, defValue.toString())
                val newValue = if (!previousValue.isNullOrEmpty()) previousValue.toLong() else defValue
                putLong(key, newValue)
                value = newValue
            } catch (e1: Exception) {
                CommonPreferences2.showIntegrityError()
                WpLogger.logError(TAG, e1)
                WpLogger.logDebug(TAG, "NEED_TO_FIX_recovery_fail $key")
            }
        }

        return value
    }

    override fun getString(key: String, defValue: String?): String? {
        var value: String? = defValue

        try {
            // A wrong type here is only logged, with no rewrite, and defValue is returned; the
            // typed getters rely on this to read non-String values without throwing.
            value = prefs.getString(key, defValue)
        } catch (e: ClassCastException) {
            WpLogger.logDebug(TAG, "$fileName [getString] $e $key")
        }

        return value
    }

    override fun putBoolean(key: String, data: Boolean) {
        // apply updates the in-memory map before returning, so the getBoolean in the log below
        // sees the new value.
        prefs.edit().let {
            it.putBoolean(key, data)
            it.apply()
        }
        WpLogger.logAsVerbose(TAG, "$fileName [putBoolean] $key, $data, getValue : ${getBoolean(key, false)}")
    }

    override fun putFloat(key: String, data: Float) {
        prefs.edit().let {
            it.putFloat(key, data)
            it.apply()
        }
        WpLogger.logAsVerbose(TAG, "$fileName [putFloat] $key, $data, getValue : ${getFloat(key, 0f)}")
    }

    override fun putInt(key: String, data: Int) {
        prefs.edit().let {
            it.putInt(key, data)
            it.apply()
        }
        WpLogger.logAsVerbose(TAG, "$fileName [putInt] $key, $data, getValue : ${getInt(key, 0)}")
    }

    override fun putLong(key: String, data: Long) {
        prefs.edit().let {
            it.putLong(key, data)
            it.apply()
        }
        WpLogger.logAsVerbose(TAG, "$fileName [putLong] $key, $data, getValue : ${getLong(key, 0L)}")
    }

    override fun putString(key: String, data: String?) {
        prefs.edit().let {
            // A null data removes the key, per the Editor contract for putString.
            it.putString(key, data)
            it.apply()
        }
        WpLogger.logAsVerbose(TAG, "$fileName [putString] $key, $data, getValue : ${getString(key, "")}")
    }

    override fun putStringAsCommit(key: String, data: String?) {
        prefs.edit().let {
            it.putString(key, data)
            // commit writes synchronously on the calling thread; its Boolean result is discarded.
            it.commit()
        }
        WpLogger.logAsVerbose(TAG, "$fileName [putString] $key, $data, getValue : ${getString(key, "")}")
    }

    override fun putStringSet(key: String, value: Set<String>?) {
        prefs.edit().let {
            it.putStringSet(key, value)
            it.apply()
        }
        WpLogger.logAsVerbose(TAG, "$fileName [putStringSet] $key, $value, getValue : ${getString(key, "")}")
    }

    override fun removeKey(key: String) {
        prefs.edit().let {
            it.remove(key)
            it.apply()
        }
        WpLogger.logAsVerbose(TAG, "removeKey : $key")
    }

    @SuppressLint("ApplySharedPref")
    override fun clearAtOnce() {
        // Unlike clear, the file is empty on disk when this returns, and nothing is logged.
        prefs.edit().clear().commit()
    }

    override fun contains(key: String): Boolean = prefs.contains(key)
    /**
     * Values keep their stored types (Boolean, Int, Long, Float, String or Set), so callers must
     * check each before use.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getAll(): Map<String, Any> = prefs.all as Map<String, Any>
}
