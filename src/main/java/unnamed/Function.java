package unnamed;

/**
 * Computes a value from another, for the stream operators; it may throw.
 *
 * @param <T> the input type
 * @param <R> the result type
 */
public interface Function<T, R> extends JsonTransform<T, R> {
}
