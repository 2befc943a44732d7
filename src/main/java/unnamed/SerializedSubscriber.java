/*
 * Wraps a downstream Observer so that onNext, onError and onComplete calls arriving from several
 * threads reach it one at a time and in order. A thread that finds emitting false under the lock
 * takes the emitter role and calls downstream directly. Any signal that arrives while another
 * thread is emitting is stored in queue as a NotificationLite, and after onNext the emitter
 * replays that queue in drainLoop. done marks termination so later signals are dropped, and late
 * errors go to RxJavaPlugins.
 */
package unnamed;

/**
 * Serializes access to the Observer's onXXX methods.
 *
 * @param <T> the value type
 */
public final class SerializedSubscriber<T> implements Observer<T>, Disposable  {
    public final Observer<? super T> downstream;
    /**
     * When true, a queued error waits behind items already queued. When false, it moves to the
     * front of the queue.
     */
    public final boolean delayError;

    public Disposable upstream;

    /**
     * emitting and queue are read and written only inside synchronized(this). done is volatile so
     * the checks outside the lock see termination.
     */
    public boolean emitting;
    public AppendOnlyLinkedArrayList<Object> queue;

    public volatile boolean done;

    public SerializedSubscriber(Observer<? super T> a) {
        this(a, false);
    }

    public SerializedSubscriber(Observer<? super T> downstream,
                                boolean delayError) {
        this.downstream = downstream;
        this.delayError = delayError;
    }

    @Override public void onSubscribe(Disposable s) {
        // Accepts only the first Disposable. Downstream is handed this wrapper, so its dispose
        // calls pass through here to upstream.
        if (DisposableHelper.validate(this.upstream, s)) {
            this.upstream = s;
            downstream.onSubscribe(this);
        }
    }

    @Override public void onNext(T t) {
        if (done) {
            return;
        }
        if (t == null) {
            upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            // Checked again inside the lock because another thread may have terminated between the
            // first check and taking the lock.
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }

        // Called outside the lock so other threads can queue signals while downstream is running.
        downstream.onNext(t);
        drainLoop();
    }

    @Override public void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
        } else {
            boolean reportError;
            synchronized (this) {
                if (done) {
                    reportError = true;
                } else {
                    if (emitting) {
                        done = true;
                        AppendOnlyLinkedArrayList<Object> q = queue;
                        if (q == null) {
                            q = new AppendOnlyLinkedArrayList<Object>(4);
                            queue = q;
                        }
                        Object err = NotificationLite.error(t);
                        if (delayError) {
                            q.add(err);
                        } else {
                            // Replaces the queue's head with the error, so an error without delay
                            // overtakes items that have not yet been delivered.
                            q.setFirst(err);
                        }
                        return;
                    }
                    done = true;
                    // emitting is never reset after a terminal signal, so no later call can become
                    // a second emitter.
                    emitting = true;
                    reportError = false;
                }
            }
            if (reportError) {
                RxJavaPlugins.onError(t);
            } else {
                downstream.onError(t);
            }
        }
    }

    @Override public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    /**
     * Takes the whole queue under the lock and replays it outside the lock, then loops because new
     * signals may arrive during the replay. emitting is cleared only under the lock when the queue
     * is empty, so no signal is left behind. accept returns true once it delivers a terminal
     * notification, which ends draining with emitting still set.
     */
    public void drainLoop() {
        for (; ; ) {
            AppendOnlyLinkedArrayList<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }
            if (q.accept(downstream)) {
                return;
            }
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
