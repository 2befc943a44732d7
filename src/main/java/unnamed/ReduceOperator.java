/*
 * Emits a running reduction of the upstream: the first item unchanged, then each result of
 * reducer(previous result, new item). ReduceSubscriber sits between source and observer and holds
 * the accumulated value. It also serves as the observer's Disposable by forwarding to the
 * upstream. The done flag drops events after a terminal one and sends a late error to
 * RxJavaPlugins.
 */
package unnamed;

public final class ReduceOperator<T> extends AbstractFlowableWithUpstream<T, T> {
    public final BiFunction<T, T, T> reducer;

    public ReduceOperator(ObservableSource<T> source, BiFunction<T, T, T> reducer) {
        super(source);
        this.reducer = reducer;
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        this.source.subscribe(new ReduceSubscriber<>(observer, this.reducer));
    }

    public static final class ReduceSubscriber<T> implements Observer2<T>, Disposable {
        public T accumulated;
        public boolean done;
        public final Observer2<? super T> downstream;
        public final BiFunction<T, T, T> reducer;
        public Disposable upstream;

        public ReduceSubscriber(Observer2<? super T> observer2, BiFunction<T, T, T> biFunction) {
            this.downstream = observer2;
            this.reducer = biFunction;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate accepts the disposable only when no upstream is set yet, so only the first
            // subscription is kept and announced downstream.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            T t2;
            if (!this.done) {
                Observer2<? super T> observer2 = this.downstream;
                T t3 = this.accumulated;
                // The first value is passed on as it is, later ones are accumulated
                if (t3 == null) {
                    this.accumulated = t;
                    observer2.onNext(t);
                    return;
                }
                try {
                    t2 = Comparators.checkNotNull(this.reducer.apply(t3, t), "The value returned by the accumulator is null");
                } catch (Throwable th) {
                    Exceptions.throwIfFatal(th);
                    // The upstream is cancelled before reporting, so no further items arrive;
                    // onError then sets done.
                    this.upstream.dispose();
                    onError(th);
                    return;
                }
                this.accumulated = t2;
                observer2.onNext(t2);
            }
        }

        @Override
        public void onError(Throwable th) {
            if (this.done) {
                RxJavaPlugins.reportUndeliverable(th);
                return;
            }
            this.done = true;
            this.downstream.onError(th);
        }

        @Override
        public void onComplete() {
            if (!this.done) {
                this.done = true;
                this.downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            // Disposal and its status come straight from the upstream, so they are only valid
            // after onSubscribe has set it.
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }
    }
}
