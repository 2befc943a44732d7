/*
 * Base list that can be frozen. It starts mutable, makeImmutable clears the flag, and each guarded
 * mutator calls checkMutable first, which throws UnsupportedOperationException once the list is
 * frozen. Subclasses supply the storage and remove(int), and equality and hashing read elements by
 * index.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

public abstract class GuardedList<E> extends AbstractList<E> implements Internal.ProtoList<E> {

    public boolean mutable;

    public GuardedList() {
        mutable = true;
    }

    @Override
    public boolean isMutable() {
        return mutable;
    }

    @Override
    public final void makeImmutable() {
        mutable = false;
    }

    public void checkMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public boolean add(E obj) {
        checkMutable();
        return super.add(obj);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        checkMutable();
        return super.addAll(collection);
    }

    @Override
    public void clear() {
        checkMutable();
        super.clear();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // Handle the case of "List o" but not "RandomAccess o" so that we don't use the index-based iterator unless
        // the other list is RandomAccess.
        if (!(o instanceof List)) {
            return false;
        }
        if (!(o instanceof RandomAccess)) {
            // Fallback to iterating when one of the lists isn't random access.
            return super.equals(o);
        }

        List<?> other = (List<?>) o;
        // Both lists are RandomAccess here, so after the sizes match each pair is compared by
        // index, using the equals of this list's element.
        int size = size();
        if (size != other.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (!get(i).equals(other.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int size = size();
        int hashCode = 1;
        for (int i = 0; i < size; i++) {
            // This is the List.hashCode formula; for elements hashing to 2 and 3, h =
            // 31*(31*1+2)+3 = 1026.
            hashCode = (31 * hashCode) + get(i).hashCode();
        }
        return hashCode;
    }

    @Override
    public abstract E remove(int index);

    @Override
    public boolean remove(Object o) {
        checkMutable();
        // The first equal element is found with indexOf and removed through the subclass
        // remove(int). An index of -1 leaves the list unchanged. checkMutable runs before the
        // lookup, so a frozen list throws even when the object is absent.
        int index = indexOf(o);
        if (index == -1) {
            return false;
        } else {
            remove(index);
            return true;
        }
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        checkMutable();
        return super.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        checkMutable();
        return super.retainAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        checkMutable();
        return super.addAll(index, c);
    }
}
