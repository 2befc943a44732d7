package unnamed;

import androidx.collection.ArrayMap;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caches LoadPath values by three classes, storing the EMPTY sentinel for a missing path so that a
 * known miss can be told apart from an uncached key. get returns null when nothing is cached and
 * EMPTY for a cached miss, which isEmptyValue detects. Lookups reuse one MultiClassKey held in an
 * AtomicReference to avoid allocating a key each time; put always builds a new key, because the
 * stored key must not change later.
 */
public class MultiKeyCache {

    // Stored in place of a missing load path, so that a miss is cached as well.
    public static final LoadPath<?, ?, ?> EMPTY = new LoadPath<>(Object.class, Object.class, Object.class,
            Collections.singletonList(new DecodePath<>(Object.class, Object.class, Object.class,
                    Collections.emptyList(), new IdentityTransformation<>(), null)),
            null);
    /**
     * Guarded by synchronizing on the map itself in both get and put.
     */
    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    public final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> cls,
            Class<TResource> cls2, Class<Transcode> cls3) {
        MultiClassKey multiClassKey = takeKey(cls, cls2, cls3);
        LoadPath<Data, TResource, Transcode> loadPath;
        synchronized (this.cache) {
            loadPath = (LoadPath<Data, TResource, Transcode>) this.cache.get(multiClassKey);
        }
        // Returns the key for the next lookup only after the map read is done, so the key is not
        // changed while in use.
        this.reusableKey.set(multiClassKey);
        return loadPath;
    }

    public void put(Class<?> cls, Class<?> cls2, Class<?> cls3, LoadPath<?, ?, ?> loadPath) {
        ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> arrayMap3 = this.cache;
        MultiClassKey multiClassKey = new MultiClassKey(cls, cls2, cls3);
        // A null path is stored as EMPTY, so the next get returns EMPTY rather than null.
        if (loadPath == null) {
            loadPath = EMPTY;
        }
        synchronized (arrayMap3) {
            this.cache.put(multiClassKey, loadPath);
        }

    }

    public final MultiClassKey takeKey(Class<?> cls, Class<?> cls2, Class<?> cls3) {
        // getAndSet(null) gives the shared key to one thread at a time; a thread that finds the
        // slot empty creates its own key.
        MultiClassKey multiClassKey = this.reusableKey.getAndSet(null);
        if (multiClassKey == null) {
            multiClassKey = new MultiClassKey();
        }
        multiClassKey.set(cls, cls2, cls3);
        return multiClassKey;
    }

    public boolean isEmptyValue(LoadPath<?, ?, ?> loadPath) {
        return EMPTY.equals(loadPath);
    }
}
