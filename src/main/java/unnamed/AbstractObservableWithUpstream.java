package unnamed;

/**
 * Base of the operators that subscribe to one upstream {@link ObservableSource}. A subclass
 * produces its signals for an {@link Observer2} or for an {@link Observer}, whichever of the two
 * subscribeActual methods it implements.
 *
 * @param <T> the upstream value type
 * @param <U> the value type of this stream
 */
public abstract class AbstractObservableWithUpstream<T, U> extends Observable3<U> {

    /**
     * The upstream this operator subscribes to.
     */
    public final ObservableSource<T> source;

    public AbstractObservableWithUpstream(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer2<? super U> observer) {
        subscribeActual(Observer.of(observer));
    }

    protected void subscribeActual(Observer<? super U> observer) {
        subscribeActual((Observer2<? super U>) observer);
    }
}
