package unnamed;

/**
 * A source that sends its values to an {@link ObservableSource2} as they are requested.
 * Subclasses produce the values in {@link #subscribeActual(ObservableSource2)}.
 *
 * @param <T> the value type
 */
public abstract class AbstractFlowable<T> implements Observable4<T> {

    public AbstractFlowable() {
    }

    /**
     * Starts this source for the subscriber.
     */
    @Override
    public final void subscribe(ObservableSource2<? super T> subscriber) {
        ObjectHelper.requireNonNull(subscriber, "s is null");
        try {
            subscribeActual(subscriber);
        } catch (NullPointerException ex) {
            throw ex;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(ex);
            throw npe;
        }
    }

    /**
     * Produces the values for one subscriber.
     */
    protected abstract void subscribeActual(ObservableSource2<? super T> subscriber);
}
