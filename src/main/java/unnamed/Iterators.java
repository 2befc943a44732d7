/*
 * Static helpers over iterators: a list iterator over a slice of an array, bulk removal,
 * element-by-element comparison, draining, and a one-element iterator. Slices come back as
 * ImmutableArrayList, which reads straight from the given array by offset, and a zero-length slice
 * always returns the shared EMPTY instance.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class Iterators
{
    /**
     * Example: start 2, length 3 over a 5-element array passes, because the end index is 5;
     * position must lie between 0 and length inclusive.
     */
    public static <T> UnmodifiableListIterator<T> subArray(T[] seedArray, int start, int length, int position)
    {
        Preconditions3.checkArgument(length >= 0);
        Preconditions3.checkPositionIndexes(start, start + length, seedArray.length);
        Preconditions3.checkPositionIndex(position, length);
        return length == 0? emptyIterator(): new ImmutableArrayList<>(seedArray, start, length, position);
    }

    /**
     * Walks the whole iterator and removes each element that elementsToRemove contains; the result
     * is true if at least one element was removed, and removeFrom must support remove.
     */
    public static boolean removeAll(Iterator<?> removeFrom, Collection<?> elementsToRemove)
    {
        Preconditions3.checkNotNull(elementsToRemove);
        boolean modified = false;
        while (removeFrom.hasNext())
        {
            if (elementsToRemove.contains(removeFrom.next()))
            {
                removeFrom.remove();
                modified = true;
            }
        }
        return modified;
    }

    public static final class ImmutableArrayList<T> extends AbstractIndexedIterator<T>
    {
        public static final UnmodifiableListIterator<Object> EMPTY = new ImmutableArrayList<>(new Object[0], 0, 0, 0);

        public final T[] array;
        public final int offset;

        public ImmutableArrayList(T[] arrayxxx, int offset, int length, int index)
        {
            super(length, index);
            this.array = arrayxxx;
            this.offset = offset;
        }

        @Override
        public T get(int index)
        {
            // The index is relative to the slice: with offset 2, get(1) reads array[3].
            return array[offset + index];
        }
    }



    public static <T> UnmodifiableListIterator<T> emptyIterator()
    {
        // The cast works for any T because EMPTY has no elements to return.
        return (UnmodifiableListIterator<T>) Iterators.ImmutableArrayList.EMPTY;
    }



    /**
     * Stops at the first mismatch or length difference, leaving both iterators partly consumed;
     * two empty iterators compare equal.
     */
    public static boolean elementsEqual(Iterator<?> iterator1, Iterator<?> iterator2)
    {
        while (iterator1.hasNext())
        {
            if (!iterator2.hasNext())
            {
                return false;
            }
            Object o1 = iterator1.next();
            Object o2 = iterator2.next();
            if (!ObjectUtils.objectEquals(o1, o2))
            {
                return false;
            }
        }
        // iterator1 is used up, so the two are equal only if iterator2 is used up too.
        return !iterator2.hasNext();
    }

    public static void clear(Iterator<?> removeFrom)
    {
        Preconditions3.checkNotNull(removeFrom);
        while(removeFrom.hasNext())
        {
            // next must come before remove, since remove acts on the element last returned.
            removeFrom.next();
            removeFrom.remove();
        }
    }

    public static <T> ReadOnlyIterator<T> singletonIterator(T value)
    {
        return new ReadOnlyIterator<T>()
        {
            // hasNext stays true until next is called once; a second next throws
            // NoSuchElementException.
            public boolean consumed = false;

            @Override
            public boolean hasNext()
            {
                return !consumed;
            }

            @Override
            public T next()
            {
                if (consumed)
                    throw new NoSuchElementException();
                consumed = true;
                return value;
            }
        };
    }
}
