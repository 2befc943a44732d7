package unnamed;

/**
 * An {@link Observable3} that also carries a key.
 *
 * @param <K> type of the key
 * @param <T> type of the observed value
 */
public abstract class KeyedResource<K, T> extends Observable3<T> {
    /** Key. */
    public final K key;

    /**
     * Create a keyed resource.
     * @param key The resource key.
     */
    public KeyedResource(K key) {
        // There is no null check. The key stays fixed for the object's lifetime.
        this.key = key;
    }
}
