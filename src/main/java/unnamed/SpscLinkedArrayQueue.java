package unnamed;

import java.util.ArrayDeque;

/**
 * An unbounded queue between one producer thread and one consumer thread. A pair added with
 * {@link #offer(Object, Object)} becomes visible to the consumer as a whole.
 *
 * @param <T> the value type
 */
public final class SpscLinkedArrayQueue<T> implements SimpleQueue<T> {

    private final ArrayDeque<T> queue;

    /**
     * @param bufferSize the number of values room is made for at once
     */
    public SpscLinkedArrayQueue(int bufferSize) {
        this.queue = new ArrayDeque<T>(Math.max(8, bufferSize));
    }

    @Override
    public synchronized boolean offer(T value) {
        ObjectHelper.requireNonNull(value, "Null is not a valid element");
        queue.offer(value);
        return true;
    }

    /**
     * Adds first and second one after the other.
     */
    public synchronized boolean offer(T first, T second) {
        ObjectHelper.requireNonNull(first, "Null is not a valid element");
        ObjectHelper.requireNonNull(second, "Null is not a valid element");
        queue.offer(first);
        queue.offer(second);
        return true;
    }

    @Override
    public synchronized T poll() {
        return queue.poll();
    }

    /**
     * @return the first value without taking it, or null if the queue is empty
     */
    public synchronized T peek() {
        return queue.peek();
    }

    @Override
    public synchronized boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public synchronized void clear() {
        queue.clear();
    }
}
