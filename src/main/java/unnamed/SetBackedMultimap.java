/*
 * A multimap whose per-key value collections are sets. createCollection wraps each key's
 * collection in MapBackedMultimap.WrappedSet after casting it to Set, so the collections passed in
 * must be Sets. getValueSet casts the result of get to Set, and the remaining overrides only
 * delegate.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class SetBackedMultimap<K, V> extends MapBackedMultimap<K, V> {

    public SetBackedMultimap(Map<K, Collection<V>> map) {
        super(map);
    }

    @Override
    public Map<K, Collection<V>> backingMap() {
        return super.backingMap();
    }

    @Override
    public Collection<V> createCollection(K k, Collection<V> collection) {
        return new MapBackedMultimap.WrappedSet(k, (Set) collection);
    }

    public Set<V> getValueSet(K k) {
        return (Set) super.get(k);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public boolean put(K k, V v) {
        return super.put(k, v);
    }
}
