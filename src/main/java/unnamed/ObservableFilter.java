/*
 * Wraps a source so that each item goes through a predicate before it reaches the downstream
 * observer. FilterObserver applies the predicate in onNext for normal delivery, or in poll when
 * the downstream drains a fused queue.
 */
package unnamed;

import org.json.JSONException;

/**
 * Filters the items emitted by an ObservableSource by only emitting those that satisfy a specified predicate.
 *
 * @param <T> the value type
 */

public final class ObservableFilter<T> extends AbstractFlowableWithUpstream<T, T> {
    public final ValuePredicate<? super T> predicate;

    public ObservableFilter(ObservableSource<T> source, ValuePredicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer2<? super T> t) {
        source.subscribe(new FilterObserver<T>(t, predicate));
    }

    public static final class FilterObserver<T> extends FuseableObserverBase<T, T> {
        public final ValuePredicate<? super T> predicate;

        public FilterObserver(Observer2<? super T> actual, ValuePredicate<? super T> predicate) {
            super(actual);
            this.predicate = predicate;
        }

        @Override
        public void onNext(T t) {
            // In fused mode the item stays in the queue, and null only signals the downstream to
            // drain; the predicate then runs in poll.
            if (fusionMode != 0) {
                downstream.onNext(null);
                return;
            }
            boolean b;

            // A predicate exception is handed to fail and the item is dropped. Items that test
            // false are skipped without any signal.
            try {
                b = predicate.test(t);
            } catch (Throwable ex) {
                fail(ex);
                return;
            }
            if (b) {
                downstream.onNext(t);
            }
        }

        @Override
        public int requestFusion(int mode) {
            return transitiveFusion(mode);
        }

        @Override
        public T poll() throws InterruptedException, JSONException {
            // Keeps pulling until an item passes or the queue is empty, in which case null is
            // returned. A predicate exception propagates to the caller.
            for (; ; ) {
                T t = queue.poll();
                if (t == null || predicate.test(t)) {
                    return t;
                }
            }
        }
    }
}
