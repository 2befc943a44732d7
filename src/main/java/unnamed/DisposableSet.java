package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The set a composite disposable keeps its members in. The owner guards it with its own lock,
 * so it is not synchronized itself.
 *
 * @param <T> the member type
 */
public final class DisposableSet<T> {

    private final Set<T> items = new HashSet<T>();

    public DisposableSet() {
    }

    /**
     * Adds value.
     *
     * @return false if it was already in the set
     */
    public boolean add(T value) {
        return items.add(value);
    }

    /**
     * Removes value.
     *
     * @return true if it was in the set
     */
    public boolean remove(T value) {
        return items.remove(value);
    }

    /**
     * @return the members at this moment
     */
    public Object[] toArray() {
        return items.toArray();
    }

    /**
     * @return the number of members
     */
    public int size() {
        return items.size();
    }
}
