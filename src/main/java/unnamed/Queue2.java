package unnamed;

/**
 * A {@link SimpleQueue} whose poll throws nothing: it takes from the head, null when empty.
 *
 * @param <T> the element type
 */
public interface Queue2<T> extends SimpleQueue<T> {

    @Override
    T poll();
}
