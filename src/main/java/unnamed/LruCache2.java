/*
 * A size-bounded cache that evicts the least recently used entries. An access-ordered
 * LinkedHashMap keeps the recency order, and each stored value is wrapped with the size getSize
 * reports. After every put, trimToSize removes the eldest entries until the running total fits
 * maxSize, passing each removed value to onItemEvicted.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache2<T, Y> {

    public final Map<T, Entry<Y>> map;

    public final long initialMaxSize;

    public long maxSize;

    /**
     * Sum of the sizes of the stored entries; put, remove and trimToSize each adjust it as they
     * change the map.
     */
    public long size;

    public LruCache2(long size) {
        // access-ordered, so iteration starts at the least recently used entry
        map = new LinkedHashMap<T, Entry<Y>>(100, 0.75f, true);
        this.initialMaxSize = size;
        maxSize = size;
    }

    public synchronized Y get(T key) {
        Entry<Y> entry = map.get(key);
        return entry != null ? entry.value : null;
    }

    public synchronized Y put(T key, Y value) {
        int itemSize = getSize(value);
        // A value whose own size reaches the limit is never stored and goes straight to
        // onItemEvicted; with the default size of 1 and maxSize 1, every put is refused this way.
        if (itemSize >= maxSize) {
            onItemEvicted(key, value);
            return null;
        }
        if (value != null) {
            this.size += itemSize;
        }

        // map.put returns the replaced entry, whose size is subtracted so the total counts only
        // the new value; the old value is reported as evicted only when it differs from the new
        // one.
        Entry<Y> entry = map.put(key, value != null ? new Entry<>(value, itemSize) : null);
        if (entry != null) {
            this.size -= entry.size;
            if (!entry.value.equals(value)) {
                onItemEvicted(key, entry.value);
            }
        }
        evict();
        return entry != null ? entry.value : null;
    }

    public synchronized Y remove(T key) {
        Entry<Y> entry = map.remove(key);
        if (entry == null) {
            return null;
        }
        size -= entry.size;
        return entry.value;
    }

    public synchronized long getMaxSize() {
        return maxSize;
    }

    /**
     * The default counts every item as 1, which makes maxSize an entry count; subclasses can
     * override this and onItemEvicted to measure by weight and react to removals.
     */
    public int getSize(Y item) {
        return 1;
    }

    public void onItemEvicted(T key, Y item) { }

    public synchronized void trimToSize(long size) {
        // Each pass takes a new iterator and removes its first entry, the least recently used; for
        // example, with unit sizes, a total of 5 and a target of 3, two passes remove the two
        // oldest entries.
        while (this.size > size) {
            Iterator<Map.Entry<T, Entry<Y>>> iterator = map.entrySet().iterator();
            Map.Entry<T, Entry<Y>> eldest = iterator.next();
            Entry<Y> value = eldest.getValue();
            T key = eldest.getKey();
            iterator.remove();
            if (value != null) {
                this.size -= value.size;
                onItemEvicted(key, value.value);
            }
        }
    }

    public void evictAll() {
        trimToSize(0L);
    }

    public final void evict() {
        trimToSize(maxSize);
    }

    public static final class Entry<Y> {

        public final Y value;

        public final int size;

        public Entry(Y value, int size) {
            this.value = value;
            this.size = size;
        }
    }
}
