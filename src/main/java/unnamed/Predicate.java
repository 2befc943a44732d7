package unnamed;

/**
 * Tests a value, for the stream operators; it may throw.
 *
 * @param <T> the value type
 */
public interface Predicate<T> extends io.reactivex.functions.Predicate<T> {
}
