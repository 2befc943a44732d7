/*
 * Adapts an Observable3 source to the AbstractFlowable side. Each subscription wraps the
 * downstream in a SourceObserver, which forwards onNext, onError and onComplete unchanged and
 * passes itself downstream as the Subscription. cancel disposes the upstream Disposable captured
 * in onSubscribe, so onSubscribe must run before cancel.
 */
package unnamed;

public final class PublisherObservable<T> extends AbstractFlowable<T> {
    public final Observable3<T> source;

    public PublisherObservable(Observable3<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(ObservableSource2<? super T> observer) {
        this.source.subscribe(new SourceObserver(observer));
    }

    public static final class SourceObserver<T> implements Observer2<T>, Subscription {
        public final ObservableSource2<? super T> downstream;
        public BaseDisposable upstream;

        public SourceObserver(ObservableSource2<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onError(Throwable th) {
            this.downstream.onError(th);
        }

        @Override
        public void onNext(T t) {
            this.downstream.onNext(t);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // upstream is set before the downstream receives this subscription, so a cancel issued
            // inside the downstream's onSubscribe finds it.
            this.upstream = disposable;
            this.downstream.onSubscribe(this);
        }

        @Override
        public void cancel() {
            this.upstream.dispose();
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void request(long j) {
        }
    }
}
