package unnamed;

/**
 * Short name of the observable stream used by the minified classes; every stream the operators
 * make is of this type, so it also passes as an {@link Observable} or {@link Observable2}.
 *
 * @param <T> the value type
 */
public abstract class nc2<T> extends Observable2<T> {

    public nc2() {
    }

    /**
     * Starts this stream with the given observer and returns that observer, so that it can be
     * disposed later.
     */
    @SuppressWarnings("unchecked")
    public final <E extends Observer2<?>> E subscribeWith(E observer) {
        subscribe((Observer2<? super T>) observer);
        return observer;
    }
}
