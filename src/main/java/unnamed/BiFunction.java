package unnamed;

/**
 * Computes a value from two others, for the stream operators; it may throw.
 *
 * @param <T1> the first input type
 * @param <T2> the second input type
 * @param <R> the result type
 */
public interface BiFunction<T1, T2, R> extends io.reactivex.functions.BiFunction<T1, T2, R> {
}
