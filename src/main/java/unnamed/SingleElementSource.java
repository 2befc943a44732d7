/*
 * Turns a flowable into a Single that succeeds with its only element, or with defaultValue when
 * the source completes empty. It fails when more than one element arrives, or when none arrives
 * and there is no default. SingleElementObserver subscribes upstream, requests every element,
 * buffers the first and settles the downstream once; getPublisher gives the same behaviour back as
 * a flowable through SingleElementFlowable.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class SingleElementSource<T> extends Single<T> implements PublisherProvider<T> {
    public final AbstractFlowable<T> source;
    public final T defaultValue;

    public SingleElementSource(AbstractFlowable<T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> singleObserver) {
        this.source.subscribe(new SingleElementObserver<>(singleObserver, this.defaultValue));
    }

    @Override
    public AbstractFlowable<T> getPublisher() {
        return RxJavaPlugins.onAssembly(new SingleElementFlowable<>(this.source, this.defaultValue, true));
    }

    /**
     * Per-subscription state: upstream is swapped for UpstreamHelper.CANCELLED once terminated or
     * disposed, which is what isDisposed checks, and done turns later signals into no-ops.
     */
    public static final class SingleElementObserver<T> implements Observable<T>, Disposable {
        public Observer upstream;
        public boolean done;
        public T value;
        public final SingleObserver<? super T> downstream;
        public final T defaultValue;

        public SingleElementObserver(SingleObserver<? super T> singleObserver, T defaultValue) {
            this.downstream = singleObserver;
            this.defaultValue = defaultValue;
        }

        @Override
        public void onError(Throwable th) {
            // An error arriving after termination goes to the global RxJavaPlugins handler, so
            // downstream sees at most one terminal event.
            if (this.done) {
                RxJavaPlugins.onError(th);
                return;
            }
            this.done = true;
            this.upstream = UpstreamHelper.CANCELLED;
            this.downstream.onError(th);
        }

        @Override
        public void onNext(T t) {
            if (this.done) {
                return;
            }
            // A buffered value means this is a second element, so upstream is cancelled and
            // downstream fails. Example: emissions 1 then 2 fail on 2, and anything after is
            // dropped through done.
            if (this.value != null) {
                this.done = true;
                this.upstream.cancel();
                this.upstream = UpstreamHelper.CANCELLED;
                this.downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                return;
            }
            this.value = t;
        }

        @Override
        public void subscribe(Observer subscription) {
            // validate rejects a second subscription; once accepted, downstream is told first,
            // then unbounded demand is requested because deciding the result needs every element.
            if (UpstreamHelper.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                this.downstream.onSubscribe(this);
                subscription.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void dispose() {
            this.upstream.cancel();
            this.upstream = UpstreamHelper.CANCELLED;
        }

        @Override
        public void onComplete() {
            if (this.done) {
                return;
            }
            this.done = true;
            this.upstream = UpstreamHelper.CANCELLED;
            // The buffer is cleared before signalling. Example: an empty source with default 5
            // succeeds with 5; with a null default it fails with NoSuchElementException.
            Object t = this.value;
            this.value = null;
            if (t == null) {
                t = this.defaultValue;
            }
            if (t != null) {
                this.downstream.onSuccess((T) t);
            } else {
                this.downstream.onError(new NoSuchElementException());
            }
        }

        @Override
        public boolean isDisposed() {
            return this.upstream == UpstreamHelper.CANCELLED;
        }
    }
}
