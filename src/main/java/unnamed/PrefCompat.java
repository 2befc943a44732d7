package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * A preference file: typed reads with a default, and writes that take effect at once in memory.
 * Reads of a key that holds another type return the default (or recover the value) instead of
 * throwing.
 */
public interface PrefCompat {

    void clear();

    /**
     * Like clear, but returns only once the emptied file is written.
     */
    void clearAtOnce();

    boolean getBoolean(String key, boolean defValue);

    float getFloat(String key, float defValue);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    void putBoolean(String key, boolean data);

    void putFloat(String key, float data);

    void putInt(String key, int data);

    void putLong(String key, long data);

    void putString(String key, String data);

    /**
     * Like putString, but returns only once the value is written to the file.
     */
    void putStringAsCommit(String key, String data);

    void putStringSet(String key, Set<String> value);

    void removeKey(String key);

    boolean contains(String key);

    Map<String, Object> getAll();
}
