/*
 * Keeps an insertion-ordered list of key/value entries whose keys match regardless of case,
 * searched linearly from the newest entry backwards. put removes any existing match before
 * appending, so entries added through put hold each key at most once, and a replaced key moves to
 * the end. Lookups, key listing, put and remove lock on the map itself. The iterator walks values
 * by position in the shared list and only logs a warning if the list size has changed since the
 * iterator was made.
 */
package com.samsung.android.samsungpay.gear.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.WpLogger;

public class StringHash<T> implements Iterable<T> {

    public final ArrayList<Info> infos = new ArrayList<>();

    public T getValueByKey(String key) {
        synchronized (this) {
            int targetIndex = -1;
            for (int i = infos.size() - 1; i >= 0; --i) {
                Info info = infos.get(i);
                if (info.key.equalsIgnoreCase(key)) {
                    targetIndex = i;
                    break;
                }
            }

            // A target index of -1 means no match, so a missing key returns null, as does a key
            // stored with a null value; a null key matches nothing here and also gives null.
            return targetIndex < 0 ? null : infos.get(targetIndex).value;
        }
    }

    public List<String> getKeys() {
        synchronized (this) {
            List<String> keys = new ArrayList<>();
            for (Info info : infos) {
                keys.add(info.key);
            }
            return keys;
        }
    }

    // replaces any entry with the same key (ignoring case); always returns null
    public T put(String key, T value) {
        synchronized (this) {
            // Relies on remove to reject a null key with IllegalArgumentException before anything
            // is appended; the lock is reentrant, so the nested synchronized call does not block.
            remove(key);
            infos.add(new Info(key, value));
            return null;
        }
    }

    public T remove(String key) {
        synchronized (this) {
            if (key == null) {
                throw new IllegalArgumentException("key is null");
            }

            for (int i = infos.size() - 1; i >= 0; --i) {
                Info info = infos.get(i);

                if (info.key.equalsIgnoreCase(key)) {
                    T oldValue = info.value;
                    infos.remove(i);
                    return oldValue;
                }
            }

            return null;
        }
    }

    @Override
    public Iterator<T> iterator() {
        // Starting at -1 lets the first next() increment to position 0.
        return new ValueIterator(-1);
    }

    public int size() {
        return infos.size();
    }

    public class ValueIterator implements Iterator<T> {
        public int index;
        public int expectedSize;

        public ValueIterator(int index) {
            this.index = index;
            expectedSize = infos.size();
        }

        @Override
        public boolean hasNext() {
            if (infos.size() != expectedSize) {
                WpLogger.logWarning("StringHash", "Concurrence modification happen");
            }
            // True while the index is before the last position: with 3 entries, indexes -1, 0 and
            // 1 give true and 2 gives false.
            return this.index < (infos.size() - 1);
        }

        @Override
        public T next() {
            synchronized (this) {
                ++this.index;
                return infos.get(this.index).value;
            }
        }

        @Override
        public void remove() {
            infos.remove(this.index);
        }
    }

    public class Info {
        public String key;
        public T value;

        public Info(String key, T value) {
            this.key = key;
            this.value = value;
        }
    }
}
