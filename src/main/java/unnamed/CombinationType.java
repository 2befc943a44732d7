package unnamed;

/**
 * How a key name is matched: STATIC is the whole name, STATIC_DYNAMIC a fixed start followed by
 * any text (matched by prefix), DYNAMIC_STATIC any text followed by a fixed end (matched by
 * suffix).
 */
public enum CombinationType {
    STATIC,
    STATIC_DYNAMIC,
    DYNAMIC_STATIC
}
