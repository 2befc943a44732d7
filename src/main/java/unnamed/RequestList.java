package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * A list of waiting requests or listeners, safe to use from the requesting threads and the reply
 * handler at once. Readers get copies, so the list may change while they go through them.
 */
public class RequestList<T> implements RequestCollection<T> {
    private final List<T> items = new ArrayList<>();

    public synchronized void add(T item) {
        items.add(item);
    }

    public void addCallback(T callback) {
        add(callback);
    }

    /** Adds the item when the check over the current items allows it; true when added. */
    public synchronized boolean addIfAbsent(T item, Predicate<RequestCollection<T>> allowed) {
        if (!allowed.test(this)) {
            return false;
        }
        items.add(item);
        return true;
    }

    /** Takes all items out, in order, to be processed. */
    public synchronized List<T> snapshot() {
        List<T> taken = new ArrayList<>(items);
        items.clear();
        return taken;
    }

    /** A copy of the items. */
    public synchronized List<T> items() {
        return new ArrayList<>(items);
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    public synchronized void clear() {
        items.clear();
    }

    @Override
    public Iterator<T> iterator() {
        return items().iterator();
    }
}
