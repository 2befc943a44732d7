/*
 * Read-only list iterator over indices 0 to size that keeps a cursor and leaves element lookup to
 * subclasses through get(int). next() reads get(position) and then advances; previous() steps back
 * and then reads. So with size 3 and position 3, previous() returns get(2) and leaves the cursor
 * at 2.
 */
package unnamed;

import java.util.NoSuchElementException;

public abstract class AbstractIndexedIterator<E> extends ReadOnlyListIterator<E> {
  public final int size;
  public int position;

  public AbstractIndexedIterator(int size, int position) {
    Preconditions3.checkPositionIndex(position, size);
    this.size = size;
    this.position = position;
  }

  @Override
  public final boolean hasNext() {
    return position < size;
  }

  @Override
  public final E next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return get(position++);
  }

  @Override
  public final int nextIndex() {
    return position;
  }

  @Override
  public final boolean hasPrevious() {
    return position > 0;
  }

  @Override
  public final E previous() {
    if (!hasPrevious()) {
      throw new NoSuchElementException();
    }
    return get(--position);
  }

  @Override
  public final int previousIndex() {
    return position - 1;
  }

  public abstract E get(int index);
}
