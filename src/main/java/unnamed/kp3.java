package unnamed;

/**
 * Short name of {@link SingleSource} used by the minified classes: d subscribes an observer.
 *
 * @param <T> the value type
 */
public interface kp3<T> extends SingleSource<T> {

    default void d(ep3<? super T> observer) {
        subscribe(observer);
    }
}
