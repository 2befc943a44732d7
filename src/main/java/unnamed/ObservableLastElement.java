/*
 * Emits only the final item of the source, then completes. An empty source just completes, and
 * errors pass through with the buffered item dropped. LastObserver holds the latest onNext value
 * and releases it in emitLast when the source completes.
 */
package unnamed;

public final class ObservableLastElement<T> extends AbstractFlowableWithUpstream<T, T> {

    public ObservableLastElement(ObservableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        source.subscribe(new LastObserver<>(observer));
    }

    public static final class LastObserver<T> implements Observer2<T>, Disposable {

        public final Observer2<? super T> downstream;

        public Disposable upstream;

        public T value;

        public LastObserver(Observer2<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            // Each item overwrites the previous one, so only the last survives; for example, 1, 2,
            // 3 followed by complete emits 3.
            this.value = value;
        }

        @Override
        public void onError(Throwable t) {
            value = null;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            emitLast();
        }

        public void emitLast() {
            T v = value;
            if (v != null) {
                value = null;
                downstream.onNext(v);
            }
            downstream.onComplete();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void dispose() {
            // Dropping the buffered item on dispose keeps it from being emitted later and lets it
            // be collected.
            value = null;
            upstream.dispose();
        }
    }
}
