/*
 * Wraps an ArrayList and keeps its size in the inherited AtomicInteger, so size() and isEmpty()
 * read that counter while the other reads go to the list. Each add, remove, retain and clear
 * changes the list first, then stores the new size with lazySet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;
import java.util.concurrent.atomic.AtomicInteger;

// The AtomicInteger value mirrors the list size after every structural change.
public final class SizeTrackingList<T> extends AtomicInteger implements List<T>, RandomAccess {
   /**
    * Holds every element; the counter's value is derived from it.
    */
   public final ArrayList<T> list = new ArrayList();

   public boolean add(T e) {
      boolean changed = this.list.add(e);
      // lazySet is an ordered write that other threads may see slightly later. For example, adding
      // to a list of 2 stores 3, which size() then returns.
      this.lazySet(this.list.size());
      return changed;
   }

   public boolean addAll(Collection<? extends T> c) {
      boolean changed = this.list.addAll(c);
      this.lazySet(this.list.size());
      return changed;
   }

   public void clear() {
      this.list.clear();
      // Clearing leaves no elements, so 0 is stored without asking the list.
      this.lazySet(0);
   }

   public boolean equals(Object o) {
      // Compares the backing lists, so equality follows list contents rather than AtomicInteger's
      // object identity. A plain List with the same elements also compares equal.
      return o instanceof SizeTrackingList ? this.list.equals(((SizeTrackingList)o).list) : this.list.equals(o);
   }

   public ListIterator<T> listIterator() {
      return this.list.listIterator();
   }

   public boolean remove(Object o) {
      boolean changed = this.list.remove(o);
      this.lazySet(this.list.size());
      return changed;
   }

   public boolean removeAll(Collection<?> c) {
      boolean changed = this.list.removeAll(c);
      this.lazySet(this.list.size());
      return changed;
   }

   public boolean retainAll(Collection<?> c) {
      boolean changed = this.list.retainAll(c);
      this.lazySet(this.list.size());
      return changed;
   }

   public Object[] toArray() {
      return this.list.toArray();
   }

   public ListIterator<T> listIterator(int index) {
      return this.list.listIterator(index);
   }

   public <E> E[] toArray(E[] a) {
      return this.list.toArray(a);
   }

   public void add(int index, T element) {
      this.list.add(index, element);
      this.lazySet(this.list.size());
   }

   public boolean addAll(int index, Collection<? extends T> c) {
      boolean changed = this.list.addAll(index, c);
      this.lazySet(this.list.size());
      return changed;
   }

   public T remove(int index) {
      T removed = this.list.remove(index);
      this.lazySet(this.list.size());
      return removed;
   }

   public boolean contains(Object o) {
      return this.list.contains(o);
   }

   public boolean containsAll(Collection<?> c) {
      return this.list.containsAll(c);
   }

   public T get(int index) {
      return this.list.get(index);
   }

   public int hashCode() {
      // Hashes the backing list, so instances that are equal by content share a hash code.
      return this.list.hashCode();
   }

   public int indexOf(Object o) {
      return this.list.indexOf(o);
   }

   public boolean isEmpty() {
      return this.get() == 0;
   }

   public Iterator<T> iterator() {
      return this.list.iterator();
   }

   public int lastIndexOf(Object o) {
      return this.list.lastIndexOf(o);
   }

   public T set(int index, T element) {
      // Replacing an element keeps the size the same, so the counter is left unchanged.
      return this.list.set(index, element);
   }

   public int size() {
      return this.get();
   }

   public List<T> subList(int fromIndex, int toIndex) {
      return this.list.subList(fromIndex, toIndex);
   }

   public String toString() {
      return this.list.toString();
   }
}
