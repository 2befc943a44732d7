/*
 * Keeps lists of values grouped by key in a circular doubly linked list with a sentinel head, plus
 * a HashMap from each key to its node. get moves a group to head.prev, the end that
 * removeLeastRecent reaches last. put places a new group at head.next, the end it reaches first.
 * removeLeastRecent pops from the first group that still has values and drops the empty groups it
 * passes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupedLinkedMap<K extends CacheKey, V> {
    /**
     * Sentinel node holding no key; an empty map has head.next and head.prev both pointing at
     * head.
     */
    public final LinkedEntry<K, V> head = new LinkedEntry<>();
    public final Map<K, LinkedEntry<K, V>> keyToEntry = new HashMap<>();

    /**
     * Leaves the entry's own pointers untouched, so removeLeastRecent can still follow next after
     * unlinking. On a new entry that points to itself it changes nothing.
     */
    public static <K, V> void unlinkEntry(LinkedEntry<K, V> linkedEntry) {
        LinkedEntry<K, V> nextEntry = linkedEntry.next;
        nextEntry.prev = linkedEntry.prev;
        linkedEntry.prev.next = nextEntry;
    }

    /**
     * The entry's prev and next must be set first; this splices it between them.
     */
    public static <K, V> void linkEntry(LinkedEntry<K, V> linkedEntry) {
        linkedEntry.prev.next = linkedEntry;
        linkedEntry.next.prev = linkedEntry;
    }

    /**
     * An unknown key gets a new empty group, so the result is null but the group stays in the map.
     * For a known key the caller's key is passed to offer() and the stored key is kept.
     */
    public V get(K cacheKey) {
        LinkedEntry<K, V> linkedEntry = this.keyToEntry.get(cacheKey);
        if (linkedEntry == null) {
            linkedEntry = new LinkedEntry<>(cacheKey);
            this.keyToEntry.put(cacheKey, linkedEntry);
        } else {
            cacheKey.offer();
        }
        this.moveToHead(linkedEntry);
        return linkedEntry.removeLast();
    }

    public final void moveToHead(LinkedEntry<K, V> linkedEntry) {
        GroupedLinkedMap.unlinkEntry(linkedEntry);
        linkedEntry.next = this.head;
        linkedEntry.prev = this.head.prev;
        GroupedLinkedMap.linkEntry(linkedEntry);
    }

    /**
     * Despite the name, this inserts right after head, which is where removeLeastRecent starts.
     */
    public final void moveToTail(LinkedEntry<K, V> linkedEntry) {
        GroupedLinkedMap.unlinkEntry(linkedEntry);
        linkedEntry.next = this.head.next;
        linkedEntry.prev = this.head;
        GroupedLinkedMap.linkEntry(linkedEntry);
    }

    /**
     * A new group goes to head.next without being marked as used. Values are appended, so a later
     * get or removeLeastRecent returns the last value put for that group.
     */
    public void put(K cacheKey, V object) {
        LinkedEntry<K, V> linkedEntry = this.keyToEntry.get(cacheKey);
        if (linkedEntry == null) {
            linkedEntry = new LinkedEntry<>(cacheKey);
            this.moveToTail(linkedEntry);
            this.keyToEntry.put(cacheKey, linkedEntry);
        } else {
            cacheKey.offer();
        }
        linkedEntry.add(object);
    }

    /**
     * Walks from head.next, the least recently used end. An empty group is unlinked, removed from
     * keyToEntry and its key passed to offer(). Returns null once the walk is back at head.
     */
    public V removeLeastRecent() {
        LinkedEntry<K, V> linkedEntry = this.head.next;
        while (!linkedEntry.equals(this.head)) {
            V object = linkedEntry.removeLast();
            if (object != null) {
                return object;
            }
            GroupedLinkedMap.unlinkEntry(linkedEntry);
            this.keyToEntry.remove(linkedEntry.key);
            linkedEntry.key.offer();
            linkedEntry = linkedEntry.next;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GroupedLinkedMap( ");
        boolean hasEntries = false;
        // Walks backward from head.prev, so the most recently used group comes first, giving
        // output like "GroupedLinkedMap( {a:2}, {b:0} )". The last ", " is trimmed only if a group
        // was printed.
        LinkedEntry<K, V> entry = this.head.prev;
        while (!entry.equals(this.head)) {
            hasEntries = true;
            stringBuilder.append('{');
            stringBuilder.append(entry.key);
            stringBuilder.append(':');
            stringBuilder.append(entry.size());
            stringBuilder.append("}, ");
            entry = entry.prev;
        }
        if (hasEntries) {
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
        }
        stringBuilder.append(" )");
        return stringBuilder.toString();
    }

    public static class LinkedEntry<K, V> {
        public final K key;
        public LinkedEntry<K, V> next = this;
        public LinkedEntry<K, V> prev = this;
        public List<V> values;

        public LinkedEntry() {
            this(null);
        }

        public void add(V object) {
            // The list is created on the first add, so size() treats a null list as 0.
            if (this.values == null) {
                this.values = new ArrayList<>();
            }
            this.values.add(object);
        }

        /**
         * Removes from the end, so values come back in the reverse order they were added; returns
         * null when the group is empty.
         */
        public V removeLast() {
            V object;
            int n = this.size();
            if (n > 0) {
                List<V> list = this.values;
                object = list.remove(n - 1);
            } else {
                object = null;
            }
            return object;
        }

        public LinkedEntry(K key) {
            this.key = key;
        }

        public int size() {
            List<V> list = this.values;
            int n = list != null ? list.size() : 0;
            return n;
        }
    }
}
