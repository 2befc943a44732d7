/*
 * TypedProvider base whose offer always throws UnsupportedOperationException and cannot be
 * overridden.
 */
package unnamed;

public abstract class UnofferableQueue<T> implements TypedProvider<T> {
    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
