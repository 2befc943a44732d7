/*
 * LinkedHashMap that keeps insertion order, rejects null keys and values on put, and can be
 * frozen. makeImmutable clears a flag that put, putAll, remove, clear and putAllFrom check first.
 * equals and hashCode compare contents, with byte arrays compared and hashed by content. EMPTY is
 * a shared frozen instance returned by emptyMap.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ImmutableLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    public static final ImmutableLinkedHashMap<?, ?> EMPTY;

    static {
        EMPTY = new ImmutableLinkedHashMap<Object, Object>();
        // EMPTY is frozen in the static initializer, so any attempt to add to the shared instance
        // throws UnsupportedOperationException.
        EMPTY.makeImmutable();
    }

    public boolean mutable = true;

    public ImmutableLinkedHashMap() {
    }

    public boolean isMutable() {
        return mutable;
    }

    public void makeImmutable() {
        mutable = false;
    }

    public final void checkMutable() {
        if (!isMutable()) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void clear() {
        checkMutable();
        super.clear();
    }


    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        // An empty map returns Collections.emptySet() instead of the live entry view.
        return isEmpty() ? Collections.<Map.Entry<K, V>>emptySet() : super.entrySet();
    }

    public void putAllFrom(ImmutableLinkedHashMap<K, V> m) {
        checkMutable();
        // An empty source skips putAll, so its entries are never checked; checkMutable still
        // throws first when this map is frozen.
        if (!m.isEmpty()) {
            putAll(m);
        }
    }

    @Override
    public V put(K key, V value) {
        checkMutable();
        Internal.checkNotNull(key);
        Internal.checkNotNull(value);
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        checkMutable();
        // checkEntries walks every entry before super.putAll, so a failing check stops the call
        // before any entry is copied.
        checkEntries(m);
        super.putAll(m);
    }

    @Override
    public V remove(Object key) {
        checkMutable();
        return super.remove(key);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Map) {
            return mapsEqual(this, (Map) o);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return computeHash(this);
    }

    public static <K, V> boolean mapsEqual(Map<K, V> m1, Map<K, V> m2) {
        if (m1 == m2) {
            return true;
        }

        // Sizes are compared first. Each key of m1 must then be in m2 with an equal value, which,
        // given equal sizes, means both maps hold the same keys.
        if (m1.size() != m2.size()) {
            return false;
        }

        for (Map.Entry<K, V> entry : m1.entrySet()) {
            if (!m2.containsKey(entry.getKey())) {
                return false;
            }
            V lhs = entry.getValue();
            V rhs = m2.get(entry.getKey());
            if (!equalElements(lhs, rhs)) {
                return false;
            }
        }
        return true;
    }

    /**
     * If both objects are byte arrays, we do a special equality check, for anything else we call the regular equals
     * method on one of the Objects.
     *
     * @param a The {@link Object} to compare.
     * @param b The other {@link Object} to compare.
     */
    public static boolean equalElements(Object a, Object b) {
        // Byte arrays go through Arrays.equals, so two separate {1,2} arrays compare equal, where
        // Object.equals would compare identity.
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a.equals(b);
    }

    public static <K, V> int computeHash(Map<K, V> map) {
        int h = 0;
        for (Map.Entry<K, V> entry : map.entrySet()) {
            // Each entry adds keyHash XOR valueHash, and int overflow wraps. Summing makes the
            // result independent of iteration order; entries (1,2) and (4,4) give 3+0 = 3.
            h += hashElement(entry.getKey()) ^ hashElement(entry.getValue());
        }
        return h;
    }

    public static int hashElement(Object e) {
        if (e instanceof byte[]) {
            return Internal.hashBytes((byte[]) e);
        }
        // A value marked Internal.Unhashable makes hashing throw UnsupportedOperationException.
        if (e instanceof Internal.Unhashable) {
            throw new UnsupportedOperationException();
        }
        return e.hashCode();
    }


    public static void checkEntries(Map<?, ?> values) {
        for (Object t : values.keySet()) {
            Internal.checkNotNull(t);
            Internal.checkNotNull(values.get(t));
        }
    }

    public static <K, V> ImmutableLinkedHashMap<K, V> emptyMap() {
        return (ImmutableLinkedHashMap<K, V>) EMPTY;
    }

    /**
     * Creates a new map containing the same mappings as this map. If this map is empty, a new empty instance is
     * created.
     */
    public ImmutableLinkedHashMap<K, V> copy() {
        // The result is always a new instance whose flag starts true, so copying a frozen map
        // yields a mutable one.
        if (isEmpty()) {
            return new ImmutableLinkedHashMap<K, V>();
        }
        return new ImmutableLinkedHashMap<K, V>(this);
    }

    public ImmutableLinkedHashMap(Map<K, V> m) {
        super(m);
    }
}
