/*
 * Turns every upstream signal into an EventSignal item. Values become next items, and an error or
 * completion becomes one final item followed by a normal completion, so downstream never receives
 * onError.
 */
package unnamed;

public final class Materialize<T> extends AbstractFlowableWithUpstream<T, EventSignal<T>> {

    public Materialize(ObservableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer2<? super EventSignal<T>> s) {
        source.subscribe(new MaterializeObserver<T>(s));
    }

    public static final class MaterializeObserver<T> implements Observer2<T>, Disposable {
        public final Observer2<? super EventSignal<T>> downstream;

        public Disposable upstream;

        public MaterializeObserver(Observer2<? super EventSignal<T>> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe, so only the first upstream disposable is kept
            // and announced downstream.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(EventSignal.ofNext(value));
        }

        @Override
        public void onError(Throwable e) {
            // The error is delivered as data and then followed by onComplete.
            EventSignal<T> value = EventSignal.ofError(e);
            downstream.onNext(value);
            downstream.onComplete();
        }

        @Override
        public void onComplete() {
            EventSignal<T> value = EventSignal.ofComplete();
            downstream.onNext(value);
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
