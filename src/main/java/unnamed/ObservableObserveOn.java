/*
 * Moves delivery of an observable's values and terminal signals onto a worker of a given
 * scheduler. Each subscription wraps the downstream observer in ObserveOnObserver. Upstream
 * threads put values into a queue, or only signal when fused, and raise an inherited work counter.
 * A single drain loop on the worker then empties the queue to downstream. The done, error and
 * cancelled fields carry terminal state between those threads, and delayError chooses whether an
 * error waits for the queue to empty. When the downstream asks for asynchronous fusion, it polls
 * the queue itself after onNext(null) signals.
 */
package unnamed;

import org.json.JSONException;

public final class ObservableObserveOn<T> extends AbstractObservableWithUpstream<T, T> {
    /** The scheduler to use. */
    public final Scheduler scheduler;
    /** Delay errors until all normal values are emitted? */
    public final boolean delayError;
    /** The size of the buffer. */
    public final int bufferSize;

    /**
     * Acts as the upstream observer, the disposable and fused queue given to downstream, and the
     * Runnable run on the worker; the inherited counter makes sure only one drain runs at a time.
     */
    public static final class ObserveOnObserver<T> extends NoOfferSubscriber<T> implements Observer2<T>, Runnable {

        public final Observer2<? super T> downstream;

        public final Scheduler.Worker worker;

        public final boolean delayError;

        public final int bufferSize;

        /**
         * Either the upstream itself when it agreed to fuse, or a queue created in onSubscribe;
         * only the drain side polls or clears it.
         */
        public SimpleQueue<T> queue;

        public Disposable upstream;

        /**
         * Written before the volatile done, so a drain that reads done as true also sees this
         * error.
         */
        public Throwable error;

        public volatile boolean done;

        public volatile boolean cancelled;

        /** 1 = synchronous fusion, 2 = asynchronous fusion */
        public int sourceMode;

        /**
         * Set by getCountForIndex when downstream asks for asynchronous fusion; it makes run use
         * drainFused and stops dispose from clearing a queue that downstream polls.
         */
        public boolean outputFused;

        public ObserveOnObserver(Observer2<? super T> actual, Scheduler.Worker worker, boolean delayError, int bufferSize) {
            this.downstream = actual;
            this.worker = worker;
            this.delayError = delayError;
            this.bufferSize = bufferSize;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                if (d instanceof TypedProvider) {
                    IndexedItemSource tz = (TypedProvider) d;

                    // request any fusion mode, with a thread boundary
                    int m = tz.getCountForIndex(7);

                    // Synchronous mode: the upstream queue already holds every value and sends no
                    // signals, so done is set now and a drain starts right after downstream has
                    // its subscription.
                    if (m == 1) {
                        sourceMode = m;
                        queue = tz;
                        done = true;

                        downstream.onSubscribe(this);

                        schedule();
                        return;
                    }
                    // Asynchronous mode: upstream fills its own queue and calls onNext only as a
                    // wake-up, so no drain is started yet.
                    if (m == 2) {
                        sourceMode = m;
                        queue = tz;

                        downstream.onSubscribe(this);
                        return;
                    }
                }

                // No fusion: values offered by onNext go into this queue, with bufferSize passed
                // as its size.
                queue = new SpscLinkedArrayQueue<T>(bufferSize);

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            // After a terminal signal, later values are dropped.
            if (done) {
                return;
            }

            // In asynchronous mode the value is already in the upstream queue, so only a drain is
            // scheduled.
            if (sourceMode != 2) {
                queue.offer(t);
            }
            schedule();
        }

        @Override
        public void onError(Throwable e) {
            // A second terminal error cannot reach downstream, so it goes to the global
            // RxJavaPlugins error hook.
            if (done) {
                RxJavaPlugins.onError(e);
                return;
            }
            error = e;
            done = true;
            schedule();
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            schedule();
        }

        @Override
        public void dispose() {
            if (!cancelled) {
                cancelled = true;
                upstream.dispose();
                worker.dispose();

                // A counter that was 0 means no drain is running, so this thread may clear the
                // queue; the raised counter keeps later schedule calls from starting a drain.
                if (!outputFused && getAndIncrement() == 0) {
                    queue.clear();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        public void schedule() {
            // Only the 0 to 1 change queues the Runnable; calls made while a drain is pending just
            // raise the counter so the running drain loops again.
            if (getAndIncrement() == 0) {
                worker.schedule(this);
            }
        }

        @Override
        public void run() {
            if (outputFused) {
                drainFused();
            }
            else {
                drainNormal();
            }
        }

        public void drainNormal() {
            int missed = 1;

            final SimpleQueue<T> q = queue;
            final Observer2<? super T> a = this.downstream;

            for (;;) {

                if (checkTerminated(done, q.isEmpty(), a)) {
                    return;
                }

                for (;;) {
                    // done is read before poll, so if it was already true and poll then returns
                    // null, no value can still arrive and completing is correct.
                    boolean d = done;
                    T v;

                    try {
                        v = q.poll();
                    } catch (Throwable ex) {
                        // Fatal errors are rethrown; any other poll failure stops upstream, drops
                        // queued values and ends downstream with that error.
                        Exceptions.throwIfFatal(ex);
                        cancelled = true;
                        upstream.dispose();
                        q.clear();
                        a.onError(ex);
                        worker.dispose();
                        return;
                    }

                    final boolean empty = v == null;

                    if (checkTerminated(d, empty, a)) {
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    a.onNext(v);
                }

                // Example: three schedule calls during a drain raise the counter from 1 to 4;
                // subtracting 1 leaves 3, so the loop runs again with missed 3, and then
                // subtracting 3 reaches 0 and ends the drain.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        public void drainFused() {
            int missed = 1;

            for (;;) {
                if (cancelled) {
                    return;
                }

                boolean d = done;
                Throwable ex = error;

                // Without delayError, an error ends the stream at once, even if downstream has not
                // polled the remaining values.
                if (!delayError && d && ex != null) {
                    cancelled = true;
                    downstream.onError(error);
                    worker.dispose();
                    return;
                }

                // The null is only a signal for the fused downstream to poll this object itself;
                // no value is passed.
                downstream.onNext(null);

                if (d) {
                    cancelled = true;
                    ex = error;
                    if (ex != null) {
                        downstream.onError(ex);
                    } else {
                        downstream.onComplete();
                    }
                    worker.dispose();
                    return;
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        /**
         * Returns true once disposed or after sending a terminal signal. With delayError,
         * termination waits until done and empty. Otherwise an error ends the stream at once and
         * clears the queue, while completion still waits for the queue to empty.
         */
        public boolean checkTerminated(boolean d, boolean empty, Observer2<? super T> a) {
            if (cancelled) {
                queue.clear();
                return true;
            }
            if (d) {
                if (delayError) {
                    if (empty) {
                        cancelled = true;
                        Throwable e = error;
                        if (e != null) {
                            a.onError(e);
                        } else {
                            a.onComplete();
                        }
                        worker.dispose();
                        return true;
                    }
                } else {
                    Throwable e = error;
                    if (e != null) {
                        cancelled = true;
                        queue.clear();
                        a.onError(e);
                        worker.dispose();
                        return true;
                    }
                    else
                    if (empty) {
                        cancelled = true;
                        a.onComplete();
                        worker.dispose();
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        public int getCountForIndex(int requestMode) {
            // only asynchronous fusion is supported
            if ((requestMode & 2) != 0) {
                outputFused = true;
                return 2;
            }
            return 0;
        }

        @Override
        public T poll() throws InterruptedException, JSONException {
            // Called by a fused downstream, which then reads values from the same queue the
            // upstream fills.
            return queue.poll();
        }

        @Override
        public boolean isEmpty() {
            return queue.isEmpty();
        }

        @Override
        public void clear() {
            queue.clear();
        }
    }

    /**
     * Constructor.
     * @param source the source
     * @param scheduler the scheduler to use
     * @param delayError delay errors until all normal values are emitted?
     * @param bufferSize the size of the buffer
     */
    public ObservableObserveOn(ObservableSource<T> source, Scheduler scheduler, boolean delayError, int bufferSize) {
        super(source);
        this.scheduler = scheduler;
        this.delayError = delayError;
        this.bufferSize = bufferSize;
    }

    @Override
    public void subscribeActual(Observer2<? super T> s) {
        Scheduler scheduler = this.scheduler;
        // A trampoline scheduler gets the observer subscribed directly, with no worker, queue or
        // ObserveOnObserver.
        if (scheduler instanceof TrampolineScheduler) {
            source.subscribe(s);
        } else {
            // Each subscription gets its own worker, which the observer disposes on termination or
            // on dispose.
            Scheduler.Worker worker = scheduler.createWorker();

            source.subscribe(new ObserveOnObserver<T>(s, worker, delayError, bufferSize));
        }
    }
}
