/*
 * Map entry whose key and value are fixed when it is built. setValue always throws
 * UnsupportedOperationException, so the entry cannot be changed through the Map.Entry interface.
 */
package unnamed;

import java.io.Serializable;

public class ImmutableEntry<K, V> extends AbstractMapEntry<K, V> implements Serializable {
    public final K key;
    public final V value;

    public ImmutableEntry(K k, V v) {
        this.key = k;
        this.value = v;
    }

    @Override
    public final K getKey() {
        return this.key;
    }

    @Override
    public final V getValue() {
        return this.value;
    }

    @Override
    public final V setValue(V v) {
        throw new UnsupportedOperationException();
    }
}
