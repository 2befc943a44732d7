/*
 * Wraps a task so it can run on an executor and be disposed at any time. It tracks three atomic
 * slots: slot 0 holds the owning container, slot 1 the task's Future, and slot 2 the thread
 * running it. Sentinel objects mark each slot's final state, and compare-and-set loops settle
 * races between run, setFuture and dispose.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ScheduledRunnable extends AtomicReferenceArray<Object>
implements Runnable, Callable<Object>, Disposable {

    public final Runnable task;

    public static final Object DISPOSED = new Object();

    public static final Object CANCELLED = new Object();

    public static final Object INTERRUPTED = new Object();

    public static final Object FINISHED = new Object();

    public ScheduledRunnable(Runnable task, DisposableContainer parent) {
        super(3);
        this.task = task;
        lazySet(0, parent);
    }

    @Override
    public Object call() {
        run();
        return null;
    }

    @Override
    public void run() {

        // Recording the running thread lets dispose tell a call from inside the task, which must
        // not interrupt itself, from a call on another thread.
        lazySet(2, Thread.currentThread());
        try {
            try {
                task.run();
            } catch (Throwable ex) {
                RxJavaPlugins.onError(ex);
            }
        } finally {
            lazySet(2, null);

            Object o = get(0);
            // Once finished, the task removes itself from its container unless dispose already did
            // so.
            if (o != DISPOSED && compareAndSet(0, o, FINISHED)) {
                if (o != null) {
                               ((DisposableContainer)o).delete(this);
                }
            }

            for (;;) {
                o = get(1);
                // Retries until FINISHED is stored, unless a dispose has already cancelled the
                // future.
                if (o == CANCELLED || o == INTERRUPTED || compareAndSet(1, o, FINISHED)) {
                    break;
                }
            }
        }
    }

    public void setFuture(Future<?> f) {
        for (;;) {
            Object o = get(1);
            // A Future arriving after the task has ended is ignored; one arriving after a dispose
            // is cancelled the same way dispose would have cancelled it.
            if (o == FINISHED) {
                return;
            }
            if (o == CANCELLED) {
                f.cancel(false);
                return;
            }
            if (o == INTERRUPTED) {
                f.cancel(true);
                return;
            }
            if (compareAndSet(1, o, f)) {
                return;
            }
        }
    }

    @Override
    public boolean isDisposed() {
        Object o = get(0);
        return o == DISPOSED || o == FINISHED;
    }

    @Override
    public void dispose() {
        for (;;) {
            Object o = get(1);
            if (o == FINISHED || o == CANCELLED || o == INTERRUPTED) {
                break;
            }

            boolean set = get(2) != Thread.currentThread();
            // From another thread the future is cancelled with an interrupt; from the task's own
            // thread it is cancelled without one.
            Object next = set ? INTERRUPTED : CANCELLED;

            if (compareAndSet(1, o, next)) {
                if (o != null) {
                    @SuppressWarnings("unchecked")
                    Future<Object> f = (Future<Object>)o;
                    f.cancel(set);
                }
                break;
            }
        }

        for (;;) {
            Object o = get(0);
            if (o == DISPOSED || o == FINISHED || o == null) {
                return;
            }
            if (compareAndSet(0, o, DISPOSED)) {
                            ((DisposableContainer)o).delete(this);
                return;
            }
        }
    }
}
