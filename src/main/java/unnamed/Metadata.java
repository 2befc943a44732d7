/*
 * Wraps a string-to-string map; equality, hash and text form all come straight from that map.
 * Builder produces instances backed by a read-only view of its map, while the public constructor
 * stores whatever map it is given.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A map of metadata values.
 */
public final class Metadata {
    /** An empty Metadata. */
    public static final Metadata EMPTY = newBuilder().build3();

    public final Map<String, String> values;

    /**
     * Stores the given map as is, without copying or wrapping it.
     */
    public Metadata(Map<String, String> values) {
        this.values = values;
    }

    /** Returns a new builder. */
    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Returns the metadata values as a map.
     */
    public Map<String, String> getValues() {
        return values;
    }

    /** Builds a read-only instance of Metadata. */
    public static final class Builder {
        public HashMap<String, String> map = new HashMap<>();

        /**
         * Wraps the map unmodifiably and then drops the builder's reference, so a second call
         * finds map null and throws IllegalStateException.
         */
        public Metadata build3() {
            if (map == null) {
                throw new IllegalStateException("cannot call build() twice");
            }
            Metadata statistics = new Metadata(Collections.unmodifiableMap(map));
            map = null;
            return statistics;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Metadata)) {
            return false;
        }
        Metadata metadata = (Metadata) obj;
        return values.equals(metadata.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
