package unnamed;

/**
 * The emitter handed to the code that produces the result of a Single: it takes the result or the
 * error.
 *
 * @param <T> the value type
 */
public interface ResultEmitter<T> extends ResultCallback5<T> {
}
