/*
 * Folds every item of an observable source into one accumulated value, starting from the seed, and
 * delivers it as a Single when the source completes. The accumulator doubles as the terminal flag:
 * it is set to null once a result or error has been sent, and later signals are then dropped or
 * sent to the global error handler.
 */
package unnamed;

/**
 * Reduces a sequence into a one-element Single via a reducer function and
 * a seed item.
 *
 * @param <T> the element type of the sequence to reduce
 * @param <R> the result type
 */
public final class ReduceSingle<T, R> extends Single<R> {

    public final ObservableSource<T> source;

    public final R seed;

    public final BiFunction<R, ? super T, R> reducer;

    public ReduceSingle(ObservableSource<T> source, R seed, BiFunction<R, ? super T, R> reducer) {
        this.source = source;
        this.seed = seed;
        this.reducer = reducer;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> t) {
        source.subscribe(new ReduceObserver<T, R>(t, reducer, seed));
    }

    public static final class ReduceObserver<T, R> implements Observer2<T>, Disposable {

        public final SingleObserver<? super R> downstream;

        public final BiFunction<R, ? super T, R> reducer;

        public R accumulator;

        public Disposable upstream;

        /**
         * The seed must be non-null; with a null seed items are ignored, completion emits nothing
         * and errors go to the global handler.
         */
        public ReduceObserver(SingleObserver<? super R> actual, BiFunction<R, ? super T, R> reducer, R seed) {
            this.downstream = actual;
            this.accumulator = seed;
            this.reducer = reducer;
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
            R v = accumulator;
            // Example: seed 0 with an adding reducer and items 1, 2, 3 gives accumulator values 1,
            // 3 and 6, and completion emits 6.
            if (v != null) {
                try {
                    this.accumulator = Comparators.checkNotNull(reducer.apply(v, value), "The reducer returned a null value");
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    // Upstream is cancelled before the error is reported; onError then nulls the
                    // accumulator so further items are ignored.
                    upstream.dispose();
                    onError(e);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            if (accumulator != null) {
                accumulator = null;
                downstream.onError(t);
            } else {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onComplete() {
            R v = accumulator;
            if (v != null) {
                accumulator = null;
                downstream.onSuccess(v);
            }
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
