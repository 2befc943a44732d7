package unnamed;

/**
 * An {@link Observable3} whose subclasses produce their signals for an {@link Observer}.
 *
 * @param <T> the value type
 */
public abstract class Observable<T> extends Observable3<T> {

    public Observable() {
    }

    @Override
    protected final void subscribeActual(Observer2<? super T> observer) {
        subscribeActual(Observer.of(observer));
    }

    /**
     * Produces the signals for one observer.
     */
    protected abstract void subscribeActual(Observer<? super T> observer);
}
