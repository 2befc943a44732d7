/*
 * Drops the first count items from the upstream and passes the rest, plus the terminal signal, to
 * the observer. Each subscription gets its own SkipObserver with its own countdown, so skipping
 * starts over for every subscriber.
 */
package unnamed;

public final class ObservableSkip<T> extends AbstractFlowableWithUpstream<T, T> {
    public final long count;

    public ObservableSkip(ObservableSource<T> source, long count) {
        super(source);
        this.count = count;
    }

    @Override
    public void subscribeActual(Observer2<? super T> t) {
        this.source.subscribe(new SkipObserver<T>(t, this.count));
    }

    public static final class SkipObserver<T> implements Observer2<T>, Disposable {
        public final Observer2<? super T> downstream;

        public Disposable upstream;

        /**
         * Items still to drop; it counts down to zero and then stays there.
         */
        public long remaining;

        public SkipObserver(Observer2<? super T> actual, long count) {
            this.downstream = actual;
            this.remaining = count;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            // With count 2 and items a, b, c: a lowers remaining to 1, b to 0, and c is the first
            // item passed on; a count of 0 passes every item.
            if (this.remaining != 0L) {
                this.remaining--;
            } else {
                this.downstream.onNext(t);
            }
        }

        @Override
        public void onError(Throwable t) { this.downstream.onError(t); }

        @Override
        public void onComplete() { this.downstream.onComplete(); }

        @Override
        public void dispose() { this.upstream.dispose(); }

        @Override
        public boolean isDisposed() { return this.upstream.isDisposed(); }
    }
}
