package unnamed;

/**
 * A key (or key pattern) of a preference file: the value type it holds and how its name is
 * matched.
 */
public class PreferenceKey {
    public final KeyType keyType;
    public final CombinationType combinationType;

    public PreferenceKey(KeyType keyType, CombinationType combinationType) {
        this.keyType = keyType;
        this.combinationType = combinationType;
    }

    public PreferenceKey(KeyType keyType) {
        this(keyType, CombinationType.STATIC);
    }
}
