/*
 * Supplies the Map.Entry equality, hashing and text form for subclasses, all derived from the
 * abstract getKey and getValue, so any Map.Entry with an equal key and value compares equal.
 */
package unnamed;

import java.util.Map;

public abstract class AbstractMapEntry<K, V> implements Map.Entry<K, V> {
    public boolean equals(Object object) {
        if (!(object instanceof Map.Entry)) {
            return false;
        } else {
            Map.Entry<?, ?> that = (Map.Entry) object;
            return ObjectUtils.objectEquals(this.getKey(), that.getKey()) && ObjectUtils.objectEquals(this.getValue(), that.getValue());
        }
    }

    public int hashCode() {
        K k = this.getKey();
        V v = this.getValue();
        // Each part's hash is XORed, with null counting as 0, which is the formula Map.Entry
        // specifies so these entries hash alike with JDK map entries.
        return ((k == null) ? 0 : k.hashCode()) ^ ((v == null) ? 0 : v.hashCode());
    }

    @Override
    public abstract K getKey();

    @Override
    public abstract V getValue();

    public String toString() {
        return String.valueOf(this.getKey()) + "=" + String.valueOf(this.getValue());
    }
}
