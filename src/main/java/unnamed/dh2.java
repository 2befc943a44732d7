package unnamed;

/**
 * Short name of {@link ObservableSource} used by the minified classes.
 *
 * @param <T> the value type
 */
public interface dh2<T> extends ObservableSource<T> {
}
