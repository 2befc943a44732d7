/*
 * Presents a Single as an Observable3. Each subscriber gets a ToObservableObserver that subscribes
 * to the source, passes the single value to DeferredScalarDisposable.complete or the error to
 * error, and disposes the upstream when it is itself disposed.
 */
package unnamed;

public final class SingleToObservable<T> extends Observable3<T> {

    public final SingleSource<? extends T> source;

    public SingleToObservable(SingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        source.subscribe(createObserver(observer));
    }

    /**
     * Lets other code wrap an Observer2 in the same adapter without building a SingleToObservable.
     */
    public static <T> SingleObserver<T> createObserver(Observer2<? super T> observer) {
        return new ToObservableObserver<>(observer);
    }

    public static final class ToObservableObserver<T> extends DeferredScalarDisposable<T> implements SingleObserver<T> {

        public Disposable upstream;

        public ToObservableObserver(Observer2<? super T> downstream) {
            super(downstream);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // DisposableHelper.validate decides whether d is accepted given the current upstream.
            // The downstream receives this wrapper rather than d, so its disposal goes through
            // dispose below.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // The single value is handed to DeferredScalarDisposable.complete for delivery
            // downstream.
            complete(value);
        }

        @Override
        public void onError(Throwable e) {
            error(e);
        }

        @Override
        public void dispose() {
            // Cancels the deferred-value state first, then the subscription to the Single.
            super.dispose();
            upstream.dispose();
        }

    }
}
