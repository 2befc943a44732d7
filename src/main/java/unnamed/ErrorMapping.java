package unnamed;

/**
 * An entry of a lookup table from a key, e.g. the error text the watch sends, to its value.
 */
public class ErrorMapping<K, V> {
    public final K key;
    public final V value;

    public ErrorMapping(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
