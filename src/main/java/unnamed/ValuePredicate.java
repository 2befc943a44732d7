package unnamed;

/**
 * A test on a value of a stream; it may throw, and the stream then ends with that error.
 *
 * @param <T> the value type
 */
public interface ValuePredicate<T> {

    boolean test(T t) throws Exception;
}
