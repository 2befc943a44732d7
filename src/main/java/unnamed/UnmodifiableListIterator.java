/*
 * A ListIterator base whose add and set always throw UnsupportedOperationException. Both are
 * final, so subclasses cannot override them.
 */
package unnamed;

import java.util.ListIterator;

public abstract class UnmodifiableListIterator<E>
        extends ReadOnlyIterator<E>
        implements ListIterator<E> {
    @Override
    @Deprecated
    public final void add(E e) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void set(E e) {
        throw new UnsupportedOperationException();
    }
}
