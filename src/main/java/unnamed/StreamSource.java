package unnamed;

/**
 * An {@link ObservableSource} as returned by the steps that build a stream of values.
 *
 * @param <T> the value type
 */
public interface StreamSource<T> extends ObservableSource<T> {
}
