package unnamed;

/**
 * Completes when the wrapped single succeeds, dropping its value, and passes on its error.
 */
public final class SingleCompletableAdapter<T> extends Completable {

    /**
     * The source single instance.
     */
    public final SingleSource<T> source;

    /**
     * Constructs a SingleCompletableAdapter wrapping the single source.
     *
     * @param source the source single instance.
     */
    public SingleCompletableAdapter(SingleSource<T> source) {
        // Subscribing to this completable subscribes once to the source.
        this.source = source;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        source.subscribe(new SingleObserverAdapter<>(observer));
    }

    /**
     * Wraps a CompletableObserver and delegates the calls to it.
     *
     * @param <T> the original single's element type.
     */
    public static final class SingleObserverAdapter<T> implements SingleObserver<T> {

        /**
         * Wrapped observer.
         */
        public final CompletableObserver observer;

        /**
         * Constructs a SingleObserverAdapter wrapping a CompletableObserver.
         *
         * @param observer the observer to wrap.
         */
        public SingleObserverAdapter(CompletableObserver observer) {
            this.observer = observer;
        }

        // Forwards the error.
        @Override
        public void onError(Throwable e) {
            observer.onError(e);
        }

        // Forwards the subscription.
        @Override
        public void onSubscribe(Disposable d) {
            observer.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            // The success value is dropped; only completion reaches the observer.
            observer.onComplete();
        }
    }
}
