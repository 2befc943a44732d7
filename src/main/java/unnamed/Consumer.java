package unnamed;

/**
 * Takes a value, for the stream operators; it may throw.
 *
 * @param <T> the value type
 */
public interface Consumer<T> extends ThrowingConsumer<T> {
}
