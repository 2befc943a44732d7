package unnamed;

/**
 * The queue an operator keeps the values in that it has not passed on yet.
 *
 * @param <T> the value type
 */
public interface SimpleQueue<T> {

    /**
     * Adds value at the end.
     *
     * @return false if the queue is full
     */
    boolean offer(T value);

    /**
     * Takes the first value.
     *
     * @return the value, or null if the queue is empty
     */
    T poll() throws Exception;

    boolean isEmpty();

    /**
     * Drops all values.
     */
    void clear();
}
