package unnamed;

/**
 * Typed reads and writes of preference values on a PrefCompat file, the store the preference
 * classes move their values into (see PropertyStore for the older encrypted store). The value
 * type says which PrefCompat getter or putter a key uses.
 */
public class MigrationUtil {
    public final PrefCompat prefCompat;

    public MigrationUtil(PrefCompat prefCompat) {
        this.prefCompat = prefCompat;
    }

    /**
     * The value stored under key, or defaultValue when there is none.
     */
    public Object getValue(String key, Object defaultValue, PropertyStore.ValueType valueType) {
        if (key == null || !prefCompat.contains(key)) {
            return defaultValue;
        }
        switch (valueType) {
            case INT_TYPE:
                return prefCompat.getInt(key, defaultValue instanceof Number ? ((Number) defaultValue).intValue() : 0);
            case LONG_TYPE:
                return prefCompat.getLong(key, defaultValue instanceof Number ? ((Number) defaultValue).longValue() : 0L);
            case BOOLEAN_TYPE:
                return prefCompat.getBoolean(key, defaultValue instanceof Boolean && (Boolean) defaultValue);
            case STRING_TYPE:
            default:
                return prefCompat.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
    }

    /**
     * Stores value under key; a null value removes the key.
     */
    public boolean setValue(Object value, String key, PropertyStore.ValueType valueType) {
        if (key == null) {
            return false;
        }
        if (value == null) {
            prefCompat.removeKey(key);
            return true;
        }
        switch (valueType) {
            case INT_TYPE:
                prefCompat.putInt(key, value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString()));
                break;
            case LONG_TYPE:
                prefCompat.putLong(key, value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString()));
                break;
            case BOOLEAN_TYPE:
                prefCompat.putBoolean(key, value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString()));
                break;
            case STRING_TYPE:
            default:
                prefCompat.putString(key, value.toString());
                break;
        }
        return true;
    }

    public Object decode(String key, Object defaultValue, PropertyStore.ValueType valueType) {
        return getValue(key, defaultValue, valueType);
    }

    public boolean parse(Object value, String key, PropertyStore.ValueType valueType) {
        return setValue(value, key, valueType);
    }

    /**
     * Stores value as text and returns once it is written to the file.
     */
    public boolean setValueCommit(Object value, String key) {
        if (key == null) {
            return false;
        }
        prefCompat.putStringAsCommit(key, value == null ? null : value.toString());
        return true;
    }
}
