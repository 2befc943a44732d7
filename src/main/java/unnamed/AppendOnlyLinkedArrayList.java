package unnamed;

/**
 * A queue that only grows, kept as a chain of arrays of a fixed capacity: the slot after the last
 * element of each array links to the next array. Used by one emitting thread under a lock, so it
 * takes no locks itself.
 *
 * @param <T> the element type
 */
public class AppendOnlyLinkedArrayList<T> {

    /**
     * A test that throws nothing; true stops the walk.
     */
    public interface NonThrowingPredicate<T> {
        boolean test(T t);
    }

    public final int capacity;
    public final Object[] head;
    public Object[] tail;
    public int offset;

    public AppendOnlyLinkedArrayList(int capacity) {
        this.capacity = capacity;
        this.head = new Object[capacity + 1];
        this.tail = head;
    }

    /**
     * Appends the value at the end, starting a new array when the current one is full.
     */
    public void add(T value) {
        final int c = capacity;
        int o = offset;
        if (o == c) {
            Object[] next = new Object[c + 1];
            tail[c] = next;
            tail = next;
            o = 0;
        }
        tail[o] = value;
        offset = o + 1;
    }

    /**
     * Puts the value in the first slot, over what was there.
     */
    public void setFirst(T value) {
        head[0] = value;
    }

    /**
     * Walks the elements in order until the predicate answers true.
     */
    @SuppressWarnings("unchecked")
    public void forEachWhile(NonThrowingPredicate<? super T> consumer) {
        Object[] a = head;
        final int c = capacity;
        while (a != null) {
            for (int i = 0; i < c; i++) {
                Object o = a[i];
                if (o == null) {
                    break;
                }
                if (consumer.test((T) o)) {
                    return;
                }
            }
            a = (Object[]) a[c];
        }
    }

    /**
     * Hands the queued signals (see {@link NotificationLite}) to the observer in order; true when
     * an error or the end was handed, after which the rest is left.
     */
    public <U> boolean accept(Observer<? super U> observer) {
        Object[] a = head;
        final int c = capacity;
        while (a != null) {
            for (int i = 0; i < c; i++) {
                Object o = a[i];
                if (o == null) {
                    break;
                }
                if (NotificationLite.accept(o, observer)) {
                    return true;
                }
            }
            a = (Object[]) a[c];
        }
        return false;
    }
}
