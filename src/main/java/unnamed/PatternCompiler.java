package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PatternCompiler {
    public LruCache2<String, Pattern> patternCache;

    public static class LruCache2<K, V> {
        public LinkedHashMap<K, V> entries;
        public int maxSize;

        /**
         * Capacity maxEntries*4/3+1 keeps maxSize entries under the 0.75 load factor, so filling
         * the cache never rehashes. For example, 30 requests 41.
         */
        public LruCache2(int maxEntries) {
            this.maxSize = maxEntries;
            // Access-ordered map that drops the least recently used entry once it exceeds maxSize.
            this.entries = new LinkedHashMap<K, V>(((maxEntries * 4) / 3) + 1, 0.75f,
                    true) {
                @Override
                public boolean removeEldestEntry(Map.Entry<K,
                        V> entry) {
                    return size() > LruCache2.this.maxSize;
                }
            };
        }

        public synchronized void put(K k, V v) {
            this.entries.put(k, v);
        }

        /**
         * Synchronized even for reads, because an access-ordered map reorders entries on get.
         */
        public synchronized V get(K k) {
            return this.entries.get(k);
        }
    }

    public PatternCompiler(int maxEntries) {
        this.patternCache = new LruCache2<>(maxEntries);
    }

    /**
     * Check and put are separate calls, so two threads may compile the same pattern, and the later
     * put wins. An invalid regex throws before anything is cached.
     */
    public Pattern compile(String regex) {
        Pattern pattern = this.patternCache.get(regex);
        if (pattern != null) {
            return pattern;
        }
        pattern = Pattern.compile(regex);
        this.patternCache.put(regex, pattern);
        return pattern;
    }
}
