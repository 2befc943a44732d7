package unnamed;

/**
 * An {@link Observable} as returned by the view event streams.
 *
 * @param <T> the value type
 */
public abstract class Observable2<T> extends Observable<T> {

    public Observable2() {
    }
}
