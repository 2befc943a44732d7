/*
 * Counts how many times CountingObserver.c is called by the source it subscribes to. On onComplete
 * it passes that total to the downstream's c and then forwards onComplete. Errors go to the
 * downstream's a with no count.
 */
package unnamed;

public final class CountingObservable<T> extends b0<T, Long> {

    public CountingObservable(ObservableSource<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(li2<? super Long> t) {
        // Each subscription gets its own CountingObserver, so each subscriber has a separate
        // count.
        a.subscribe(new CountingObserver(t));
    }

    public static final class CountingObserver implements li2<Object>, BaseDisposable {
        public final li2<? super Long> downstream;

        /**
         * Starts at 0, so a source that completes at once reports 0.
         */
        public long count;

        public BaseDisposable upstream;

        public CountingObserver(li2<? super Long> downstream) {
            this.downstream = downstream;
        }
        @Override
        public void b(BaseDisposable d) {
            // Upstream is stored and downstream subscribed only when DisposableHelper.validate returns true.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                downstream.b(this);
            }
        }
        @Override
        public void c(Object value) {
            // Values are discarded; only how many arrived matters.
            count++;
        }
        @Override
        public void a(Throwable e) {
            downstream.a(e);
        }
        @Override
        public void onComplete() {
            // The count is passed on before completion, once per subscription.
            downstream.c(count);
            downstream.onComplete();
        }
        @Override
        public void dispose() {
            // Relies on b having stored upstream first.
            upstream.dispose();
        }
        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
