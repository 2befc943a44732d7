/*
 * Runs a task again and again on an executor until it is disposed. Each call runs the task, then
 * submits this same object again and keeps the new future in secondFuture; firstFuture holds the
 * first submission's future, set from outside. dispose puts the DISPOSED marker into both slots
 * and cancels the futures found there. A setter that finds DISPOSED cancels the incoming future
 * instead of storing it, so a submission racing with disposal does not outlive it.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public final class CancellableTask implements Callable<Void>, DisposeHandle {
    /**
     * Shared marker object; a slot counts as disposed by identity with this object, not by its
     * contents.
     */
    public static final FutureTask<Void> DISPOSED = new FutureTask<>(NoOpRunnables.EMPTY, null);
    
    public final Runnable task;
    public final AtomicReference<Future<?>> firstFuture;
    public final AtomicReference<Future<?>> secondFuture;
    public final ExecutorService executor;

    /**
     * Set only while call runs; compared with the current thread so that cancel never interrupts
     * the thread doing the cancelling.
     */
    public Thread runner;

    public CancellableTask(Runnable runnable, ExecutorService executor) {
        this.executor = executor;
        this.task = runnable;
        firstFuture = new AtomicReference<>();
        secondFuture = new AtomicReference<>();
    }

    @Override
    public Void call() {
        runner = Thread.currentThread();
        try {
            task.run();
            // The next run is scheduled only after a normal run; if the task or the submit throws,
            // the catch reports the error and the cycle stops.
            setSecondFuture(executor.submit(this));
            runner = null;
        } catch (Throwable ex) {
            runner = null;
            ErrorHooks.onError(ex);
        }
        return null;
    }

    public void setFirstFuture(Future<?> future) {
        Future<?> call;
        do {
            call = firstFuture.get();
            if (call == DISPOSED) {
                // When called from inside call, runner is the current thread, so the late future
                // is cancelled without an interrupt.
                future.cancel(this.runner != Thread.currentThread());
                return;
            }
        } while (!firstFuture.compareAndSet(call, future));
    }

    public void setSecondFuture(Future<?> future) {
        Future<?> call;
        do {
            call = this.secondFuture.get();
            if (call == DISPOSED) {
                future.cancel(this.runner != Thread.currentThread());
                return;
            }
        } while (!this.secondFuture.compareAndSet(call, future));
    }

    @Override
    public void dispose() {
        Future<?> future = firstFuture.getAndSet(DISPOSED);
        if (future != null && future != DISPOSED) {
            future.cancel(this.runner != Thread.currentThread());
        }
        future = this.secondFuture.getAndSet(DISPOSED);
        if (future != null && future != DISPOSED) {
            future.cancel(this.runner != Thread.currentThread());
        }
    }

    @Override
    public boolean isDisposed() {
        return firstFuture.get() == DISPOSED;
    }
}
