package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Callbacks (or lists of them) by request code, safe to use from the requesting threads and the
 * reply handler at once.
 *
 * @param <K> the key, e.g. a request code
 * @param <V> the callback or callback list
 */
public class CallbackMap<K, V> {
    public final ConcurrentHashMap<K, V> map = new ConcurrentHashMap<>();

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public V get(K key) {
        return map.get(key);
    }

    /**
     * The list kept for key, or null.
     */
    public V getList(K key) {
        return map.get(key);
    }

    /**
     * The value for key, made with create (and kept) when there is none yet.
     */
    public V computeIfAbsent(K key, Function<? super K, ? extends V> create) {
        return map.computeIfAbsent(key, create);
    }

    public Set<Map.Entry<K, V>> entries() {
        return map.entrySet();
    }

    /**
     * The keys as they are now; the map may change while the copy is walked.
     */
    public List<K> keys() {
        return new ArrayList<>(map.keySet());
    }

    public void clear() {
        map.clear();
    }
}
