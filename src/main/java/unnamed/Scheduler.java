package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs tasks, now or after a delay, on the threads it manages. A {@link Worker} runs the tasks
 * given to it one after the other; the direct methods run a task on a worker of its own.
 */
public abstract class Scheduler {

    public Scheduler() {
    }

    /**
     * @return a new worker; dispose it when its tasks are no longer needed
     */
    public abstract Worker createWorker();

    /**
     * @return the current time in the given unit, as this scheduler sees it
     */
    public long now(TimeUnit unit) {
        return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    /**
     * Runs run once, as soon as possible.
     */
    public Disposable scheduleDirect(Runnable run) {
        return scheduleDirect(run, 0L, TimeUnit.NANOSECONDS);
    }

    /**
     * Runs run once after the delay, on a worker that is disposed when the task has run or is
     * disposed.
     */
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        final Worker w = createWorker();
        DisposeTask task = new DisposeTask(RxJavaPlugins.onSchedule(run), w);
        w.schedule(task, delay, unit);
        return task;
    }

    /**
     * Runs run after initialDelay and then every period, until the returned handle is disposed.
     */
    public Disposable schedulePeriodicDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        final Worker w = createWorker();
        PeriodicTask task = new PeriodicTask(RxJavaPlugins.onSchedule(run), w, period, unit);
        task.next.lazySet(w.schedule(task, initialDelay, unit));
        return task;
    }

    /**
     * Same as {@link #schedulePeriodicDirect(Runnable, long, long, TimeUnit)}.
     */
    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        return schedulePeriodicDirect(run, initialDelay, period, unit);
    }

    /**
     * Runs the tasks given to it in order, one at a time. Disposing the worker drops the tasks not
     * run yet.
     */
    public abstract static class Worker implements Disposable {

        public Worker() {
        }

        /**
         * Runs run as soon as possible.
         */
        public Disposable schedule(Runnable run) {
            return schedule(run, 0L, TimeUnit.NANOSECONDS);
        }

        /**
         * Runs run after the delay.
         */
        public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);

        /**
         * @return the current time in the given unit, as this worker sees it
         */
        public long now(TimeUnit unit) {
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A task run on a worker of its own; the worker is disposed once the task has run or when the
     * task is disposed.
     */
    static final class DisposeTask implements Disposable, Runnable {
        final Runnable decoratedRun;
        final Worker w;
        volatile boolean disposed;

        DisposeTask(Runnable decoratedRun, Worker w) {
            this.decoratedRun = decoratedRun;
            this.w = w;
        }

        @Override
        public void run() {
            try {
                decoratedRun.run();
            } finally {
                dispose();
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            w.dispose();
        }

        @Override
        public boolean isDisposed() {
            return disposed || w.isDisposed();
        }
    }

    /**
     * A task that schedules its next run on its worker after each run, until disposed or until it
     * throws.
     */
    static final class PeriodicTask implements Disposable, Runnable {
        final Runnable run;
        final Worker worker;
        final long period;
        final TimeUnit unit;
        final AtomicReference<Disposable> next = new AtomicReference<Disposable>();
        volatile boolean disposed;

        PeriodicTask(Runnable run, Worker worker, long period, TimeUnit unit) {
            this.run = run;
            this.worker = worker;
            this.period = period;
            this.unit = unit;
        }

        @Override
        public void run() {
            if (disposed) {
                return;
            }
            try {
                run.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                dispose();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
            if (!disposed) {
                DisposableHelper.replace(next, worker.schedule(this, period, unit));
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            DisposableHelper.dispose(next);
            worker.dispose();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
