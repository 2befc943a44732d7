/*
 * Declares a queue of T with offer, poll and draining into an array from an index.
 */
package unnamed;

public interface Queue3<T> {
    boolean offer(T value);

    T poll();

    void drainTo(T[] array, int index);
}
