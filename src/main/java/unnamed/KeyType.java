package unnamed;

/**
 * The value type a preference key holds.
 */
public enum KeyType {
    BOOLEAN,
    FLOAT,
    INT,
    LONG,
    STRING
}
