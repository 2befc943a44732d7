/*
 * Compares two observable sources item by item and emits one Boolean: true when both complete with
 * items that match pairwise under comparer, false at the first mismatch or when one side ends with
 * items left on the other. Each EqualSubscriber queues its source's signals and calls
 * EqualCoordinator.drain, which uses its AtomicInteger counter so only one thread compares at a
 * time. An error from either source or from comparer ends the result with onError and clears both
 * queues. getResult offers the same comparison as an Observable.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class SequenceEqualSingle<T> extends Single<Boolean> implements ResultSource<Boolean> {
    public final ObservableSource<? extends T> first;
    public final ObservableSource<? extends T> second;
    public final BiPredicate<? super T, ? super T> comparer;
    /**
     * Capacity hint for each side's queue.
     */
    public final int prefetch;

    public SequenceEqualSingle(ObservableSource<? extends T> first,
                               ObservableSource<? extends T> second,
                               BiPredicate<? super T, ? super T> comparer,
                               int prefetch) {
        this.first = first;
        this.second = second;
        this.comparer = comparer;
        this.prefetch = prefetch;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Boolean> observer) {
        EqualCoordinator<T> ec = new EqualCoordinator<>(observer, prefetch, first, second, comparer);
        // The observer receives the coordinator before the sources are subscribed, so it can
        // dispose before any item arrives.
        observer.onSubscribe(ec);
        ec.subscribe();
    }

    @Override
    public Observable<Boolean> getResult() {
        return RxJavaEnabledPoint.onAssembly(new ObservableSequenceEqual<>(first, second, comparer, prefetch));
    }

    public static final class EqualCoordinator<T> extends AtomicInteger implements Disposable {
        public final SingleObserver<? super Boolean> subscriber;
        public final ObservableSource<? extends T> firstSource;
        public final ObservableSource<? extends T> secondSource;
        public final BiPredicate<? super T, ? super T> comparer;
        public final CompositeDisposable2 resources;
        /**
         * Index 0 listens to first and index 1 to second; the index also selects the slot in
         * resources.
         */
        public final EqualSubscriber<T>[] subscribers;

        /**
         * v1 and v2 hold an item already polled from its queue that still awaits its partner, kept
         * across drain passes.
         */
        public T v1;

        public T v2;

        public volatile boolean cancelled;

        @SuppressWarnings("unchecked")
        public EqualCoordinator(SingleObserver<? super Boolean> subscriber, int prefetch,
                         ObservableSource<? extends T> firstSource, ObservableSource<? extends T> secondSource,
                         BiPredicate<? super T, ? super T> comparer) {
            this.subscriber = subscriber;
            this.firstSource = firstSource;
            this.secondSource = secondSource;
            this.comparer = comparer;
            this.subscribers = new EqualSubscriber[] {
                    new EqualSubscriber<>(this, 0, prefetch),
                    new EqualSubscriber<>(this, 1, prefetch)
            };
            this.resources = new CompositeDisposable2(2);
        }

        public boolean setDisposable(Disposable d, int index) {
            return resources.setResource(index, d);
        }

        @Override
        public void dispose() {
            if (!cancelled) {
                cancelled = true;
                resources.dispose();

                // A zero counter means no drain is running, so the queues are cleared here;
                // otherwise the running drain sees cancelled and clears them itself. The increment
                // also keeps later drains out.
                if (getAndIncrement() == 0) {
                    EqualSubscriber<T>[] s = subscribers;
                    s[0].queue.clear();
                    s[1].queue.clear();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        public void subscribe() {
            EqualSubscriber<T>[] s = subscribers;
            firstSource.subscribe(s[0]);
            secondSource.subscribe(s[1]);
        }

        public void drain() {
            // Only the call that raises the counter from zero runs the loop; other calls just
            // record that more work arrived.
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;
            EqualSubscriber<T>[] s = subscribers;
            EqualSubscriber<T> s1 = s[0];
            SpscLinkedArrayQueue<T> q1 = s1.queue;
            EqualSubscriber<T> s2 = s[1];
            SpscLinkedArrayQueue<T> q2 = s2.queue;

            for (;;) {

                for (;;) {
                    if (cancelled) {
                        q1.clear();
                        q2.clear();
                        return;
                    }

                    // Errors are checked before values, so a failed source ends the result even
                    // while items are still queued.
                    boolean d1 = s1.done;

                    if (d1) {
                        Throwable e = s1.error;
                        if (e != null) {
                            cancelAndClear(q1, q2);

                            subscriber.onError(e);
                            return;
                        }
                    }

                    boolean d2 = s2.done;
                    if (d2) {
                        Throwable e = s2.error;
                        if (e != null) {
                            cancelAndClear(q1, q2);

                            subscriber.onError(e);
                            return;
                        }
                    }

                    if (v1 == null) {
                        v1 = q1.poll();
                    }
                    boolean e1 = v1 == null;

                    if (v2 == null) {
                        v2 = q2.poll();
                    }
                    T b = v2;
                    boolean e2 = b == null;

                    // Both sides finished with nothing pending means every pair matched.
                    if (d1 && d2 && e1 && e2) {
                        subscriber.onSuccess(true);
                        return;
                    }
                    // Example: first emits 1,2 and second 1,2,3; once 1-1 and 2-2 match, v1 is
                    // empty while v2 holds 3, both are done, so the answer is false.
                    if ((d1 && d2) && (e1 != e2)) {
                        cancelAndClear(q1, q2);

                        subscriber.onSuccess(false);
                        return;
                    }

                    if (!e1 && !e2) {

                        boolean c;

                        try {
                            c = comparer.test(v1, b);
                        } catch (Throwable ex) {
                            Exceptions.throwIfFatal(ex);
                            cancelAndClear(q1, q2);

                            subscriber.onError(ex);
                            return;
                        }

                        if (!c) {
                            cancelAndClear(q1, q2);

                            subscriber.onSuccess(false);
                            return;
                        }

                        // Emptying both slots lets the next pass poll a fresh pair.
                        v1 = null;
                        v2 = null;
                    }

                    // With one side empty there is nothing to compare yet; wait until another
                    // signal calls drain.
                    if (e1 || e2) {
                        break;
                    }
                }

                // Subtracts the work handled; a non-zero remainder means signals arrived during
                // the pass, so the loop runs again.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        public void cancelAndClear(SpscLinkedArrayQueue<T> q1, SpscLinkedArrayQueue<T> q2) {
            // Returning after this skips the counter decrement, so later drain calls stop at the
            // guard.
            cancelled = true;
            q1.clear();
            q2.clear();
        }
    }

    public static final class EqualSubscriber<T> implements Observer2<T> {

        public final EqualCoordinator<T> parent;
        public final SpscLinkedArrayQueue<T> queue;

        public final int index;

        /**
         * error is written before this volatile flag, so a drain that reads done as true also sees
         * the error.
         */
        public volatile boolean done;
        public Throwable error;

        public EqualSubscriber(EqualCoordinator<T> parent, int index, int prefetch) {
            this.parent = parent;
            this.index = index;
            this.queue = new SpscLinkedArrayQueue<>(prefetch);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Stores this side's upstream disposable in its slot so dispose can cancel both
            // sources together.
            parent.setDisposable(d, index);
        }

        @Override
        public void onNext(T t) {
            // Each signal enqueues an item or marks completion, then lets drain decide the
            // outcome.
            queue.offer(t);
            parent.drain();
        }

        @Override
        public void onError(Throwable t) {
            error = t;
            done = true;
            parent.drain();
        }

        @Override
        public void onComplete() {
            done = true;
            parent.drain();
        }
    }
}
