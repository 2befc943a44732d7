/*
 * Serializes concurrent signals to a downstream subject with an emitter loop. The thread that sets
 * emitting delivers its signal directly, while other threads add NotificationLite entries to a
 * queue that the emitting thread drains. done is read without the lock as a fast path and checked
 * again under it. After a terminal signal, later onNext and onComplete calls are ignored, a late
 * error goes to RxJavaPlugins, and late disposables are disposed. Subscribers attach directly to
 * the wrapped subject.
 */
package unnamed;

/**
 * Wraps another subject and serializes the calls to onSubscribe,
 * onNext, onError and onComplete.
 *
 * <p>onError and onComplete are terminal and prevent further events.
 *
 * @param <T> the value type
 */
public final class SerializedObserver<T> extends Subject<T> implements AppendOnlyLinkedArrayList.NonThrowingPredicate<Object> {

    public final Subject<T> downstream;

    /**
     * Set only by onError or onComplete; volatile so the unlocked fast-path checks see the update.
     */
    public volatile boolean done;

    // emitting and queue are guarded by 'this'.

    public boolean emitting;

    public AppendOnlyLinkedArrayList<Object> queue;

    public SerializedObserver(Subject<T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable s) {
        if (!done) {
            synchronized (this) {
                if (!done) {
                    // Another thread is emitting, so the disposable is queued and delivered in
                    // order by that thread's drainQueue.
                    if (emitting) {
                        AppendOnlyLinkedArrayList<Object> q = queue;
                        if (q == null) {
                            q = new AppendOnlyLinkedArrayList<>(4);
                            queue = q;
                        }
                        q.add(NotificationLite.disposable(s));
                        return;
                    }
                    emitting = true;
                } else {
                    // A terminal signal arrived between the unlocked check and the lock, so the
                    // late disposable is disposed instead of delivered.
                    s.dispose();
                    return;
                }
            }
            downstream.onSubscribe(s);
            drainQueue();
        } else {
            s.dispose();
        }
    }

    @Override
    public void onNext(T t) {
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
                    q = new AppendOnlyLinkedArrayList<>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }

            emitting = true;
        }

        downstream.onNext(t);
        drainQueue();
    }

    @Override
    public void onError(Throwable e) {
        if (done) {
            RxJavaPlugins.onError(e);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                done = true;
                // While another thread is emitting, the error is left in the queue for that
                // thread's drain to deliver, and this call returns without touching downstream.
                if (emitting) {
                    AppendOnlyLinkedArrayList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<>(4);
                        queue = q;
                    }
                    q.setFirst(NotificationLite.error(e));
                    return;
                }

                reportError = false;
                emitting = true;
            }
        }

        // A second terminal error goes to RxJavaPlugins.onError instead of downstream.
        if (reportError) {
            RxJavaPlugins.onError(e);
            return;
        }

        downstream.onError(e);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;

            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }

            emitting = true;
        }

        downstream.onComplete();
    }

    /**
     * Takes the whole queue under the lock and replays it outside the lock. The loop ends only
     * when no new entries were queued meanwhile, and emitting is cleared in the same locked block,
     * so a concurrent signal is never left queued without a drainer.
     */
    public void drainQueue() {
        for (;;) {
            AppendOnlyLinkedArrayList<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            q.forEachWhile(this);
        }
    }

    @Override
    public boolean test(Object o) {
        return NotificationLite.acceptFull(o, downstream);
    }

    /**
     * Subscriptions bypass serialization and go straight to the wrapped subject.
     */
    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        downstream.subscribe(observer);
    }
}
