package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Items collected while a task is pending; the task takes them all at once with
 * {@link #snapshot()}.
 */
public class PendingQueue<T> {
    private final List<T> items = new ArrayList<>();

    public synchronized void add(T item) {
        items.add(item);
    }

    /** The items collected so far, in order; the queue is empty afterwards. */
    public synchronized List<T> snapshot() {
        List<T> taken = new ArrayList<>(items);
        items.clear();
        return taken;
    }

    public synchronized int size() {
        return items.size();
    }
}
