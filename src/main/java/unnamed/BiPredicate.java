package unnamed;

/**
 * Tests two values together, for the stream operators; it may throw.
 *
 * @param <T1> the first value type
 * @param <T2> the second value type
 */
public interface BiPredicate<T1, T2> extends io.reactivex.functions.BiPredicate<T1, T2> {
}
