/*
 * Set removal helpers. removeAllImpl chooses a removal strategy by size, and RemovableSet routes
 * AbstractSet.removeAll through it; retainAll passes its argument through Preconditions3.j first.
 * The two factories create plain HashSets.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class SetUtils {

    public static boolean removeAllImpl(Set<?> set, Collection<?> collection) {
        Preconditions3.j(collection);
        if (collection instanceof Multiset) {
            collection = ((Multiset) collection).f();
        }
        // A Set argument larger than the target has the target's iterator walked through
        // Iterators.removeAll. Otherwise each element of the argument is removed in turn. Example:
        // a 3-element set with a 10-element Set argument checks 3 entries.
        return (collection instanceof Set && collection.size() > set.size())
                ? Iterators.removeAll(set.iterator(), collection)
                : removeAllFromIterator(set, collection.iterator());
    }

    public static boolean removeAllFromIterator(Set<?> set, Iterator<?> iterator) {
        boolean changed = false;
        while (iterator.hasNext()) {
            // Once any removal succeeds, changed stays true; duplicates or absent elements in the
            // argument just return false from remove.
            changed |= set.remove(iterator.next());
        }
        return changed;
    }

    public abstract static class RemovableSet<E> extends AbstractSet<E> {
        @Override
        public boolean removeAll(Collection<?> c) {
            return removeAllImpl(this, c);
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            return super.retainAll(Preconditions3.j(c));
        }
    }

    public static <E> HashSet<E> newHashSet() {
        return new HashSet<E>();
    }

    public static <E> HashSet<E> newHashSetWithExpectedSize(int expectedSize) {
        return new HashSet<E>(Maps.a(expectedSize));
    }
}
