package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The set a composite disposable keeps its members in (minified name): a adds, e removes,
 * b lists the members, g counts them. The owner guards it with its own lock, so it is not
 * synchronized itself.
 *
 * @param <T> the member type
 */
public final class pj2<T> {

    private final Set<T> items = new HashSet<T>();

    public pj2() {
    }

    /**
     * Adds value.
     *
     * @return false if it was already in the set
     */
    public boolean a(T value) {
        return items.add(value);
    }

    /**
     * Removes value.
     *
     * @return true if it was in the set
     */
    public boolean e(T value) {
        return items.remove(value);
    }

    /**
     * @return the members at this moment
     */
    public Object[] b() {
        return items.toArray();
    }

    /**
     * @return the number of members
     */
    public int g() {
        return items.size();
    }
}
