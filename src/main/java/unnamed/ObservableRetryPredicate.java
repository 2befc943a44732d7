/*
 * Resubscribes to the source after an error, up to a count of retries and only while the predicate
 * accepts the error; items and completion pass straight through. The downstream gets one shared
 * container in subscribeActual, and each new upstream subscription is placed into it.
 * subscribeNext loops instead of recursing when a resubscription fails synchronously.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class ObservableRetryPredicate<T> extends AbstractFlowableWithUpstream<T, T> {
    public final Predicate<? super Throwable> predicate;

    public ObservableRetryPredicate(Observable3<T> source, long count,
            Predicate<? super Throwable> predicate) {
        super(source);
        this.predicate = predicate;
        this.times = count;
    }

    public final long times;

    public static final class RetryObserver<T> extends AtomicInteger implements Observer2<T> {

        public final Observer2<? super T> downstream;

        public final AtomicDisposable upstream;

        public final ObservableSource<? extends T> source;

        public final Predicate<? super Throwable> predicate;

        public long remaining;

        public RetryObserver(Observer2<? super T> downstream, long count,
                Predicate<? super Throwable> predicate,
                AtomicDisposable upstream, ObservableSource<? extends T> source) {
            this.downstream = downstream;
            this.upstream = upstream;
            this.source = source;
            this.predicate = predicate;
            this.remaining = count;
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {

            long r = remaining;
            // Long.MAX_VALUE means retry without limit, so it is never decremented.
            if (r != Long.MAX_VALUE) {
                remaining = r - 1;
            }
            // With count 2, the first two errors see r = 2 and r = 1 and resubscribe, leaving 0,
            // so the third error reaches downstream; count 0 forwards the first error.
            if (r == 0) {
                downstream.onError(t);
                return;
            }

            boolean b;

            try {
                b = predicate.test(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // A failing predicate reports both the original error and its own in a
                // CompositeException.
                downstream.onError(new CompositeException(t, ex));
                return;
            }

            if (!b) {
                downstream.onError(t);
                return;
            }

            subscribeNext();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream.replace(d);
        }

        public void subscribeNext() {
            // The counter tracks pending resubscriptions. Only the caller that moves it from 0
            // runs the loop; an error raised synchronously inside source.subscribe just bumps the
            // counter, so the loop subscribes again rather than nesting calls.
            if (getAndIncrement() == 0) {
                int missed = 1;
                for (;;) {

                    // Checked before every attempt, so a downstream dispose stops further retries.
                    if (upstream.isDisposed()) {
                        return;
                    }

                    source.subscribe(this);

                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        AtomicDisposable sa = new AtomicDisposable();
        observer.onSubscribe(sa);

        RetryObserver<T> parent = new RetryObserver<>(observer, times, predicate, sa, source);
        parent.subscribeNext();
    }
}
