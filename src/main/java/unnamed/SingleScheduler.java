/*
 * Runs all scheduled work on one ScheduledExecutorService, created from the thread factory at
 * construction and held in an AtomicReference. Workers share that executor but record their tasks
 * in their own CompositeDisposable, so disposing a worker reaches only its tasks; direct
 * scheduling bypasses workers. Every path passes the runnable through RxJavaPlugins.onSchedule and
 * turns a RejectedExecutionException into RxJavaPlugins.onError plus EmptyDisposable.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import io.reactivex.internal.schedulers.RxThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleScheduler extends Scheduler {
    public static final RxThreadFactory SINGLE_THREAD_FACTORY;
    public static final ScheduledExecutorService SHUTDOWN_EXECUTOR = Executors.newScheduledThreadPool(0);
    public final ThreadFactory threadFactory;
    public final AtomicReference<ScheduledExecutorService> executor = new AtomicReference<>();

    static {
        SHUTDOWN_EXECUTOR.shutdown();
        // Thread priority comes from the rx2.single-priority system property, default 5, clamped
        // to 1..10, so 15 becomes 10 and 0 becomes 1.
        SINGLE_THREAD_FACTORY = new RxThreadFactory("RxSingleScheduler", Math.max(1, Math.min(10, Integer.getInteger("rx2.single-priority", 5).intValue())), true);
    }

    public SingleScheduler() {
        this(SINGLE_THREAD_FACTORY);
    }

    public SingleScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
        this.executor.lazySet(createExecutor(threadFactory));
    }

    public static ScheduledExecutorService createExecutor(ThreadFactory threadFactory) {
        return SchedulerPoolFactory.create(threadFactory);
    }

    @Override // unnamed.Scheduler
    public Scheduler.Worker createWorker() {
        // Each worker takes the executor current at creation time and keeps it.
        return new ScheduledWorker(this.executor.get());
    }

    public static final class ScheduledWorker extends Scheduler.Worker {
        public volatile boolean disposed;
        public final ScheduledExecutorService executor;
        public final CompositeDisposable tasks = new CompositeDisposable();

        public ScheduledWorker(ScheduledExecutorService scheduledExecutorService) {
            this.executor = scheduledExecutorService;
        }

        @Override // unnamed.Scheduler.Worker
        public Disposable schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
            Future<?> schedule;
            // A disposed worker accepts nothing and returns EmptyDisposable.
            if (this.disposed) {
                return EmptyDisposable.INSTANCE;
            }
            ScheduledRunnable scheduledRunnable = new ScheduledRunnable(RxJavaPlugins.onSchedule(runnable), this.tasks);
            // The task joins the worker's set before submission, so disposing the worker also
            // disposes this task.
            this.tasks.add(scheduledRunnable);
            try {
                // A zero or negative delay submits for immediate execution instead of scheduling.
                if (delay <= 0) {
                    schedule = this.executor.submit((Callable) scheduledRunnable);
                } else {
                    schedule = this.executor.schedule((Callable) scheduledRunnable, delay, timeUnit);
                }
                // The future is stored on the task, which is then returned as its Disposable.
                scheduledRunnable.setFuture(schedule);
                return scheduledRunnable;
            } catch (RejectedExecutionException e) {
                // A rejection disposes the whole worker, so its other pending tasks are disposed
                // as well.
                dispose();
                RxJavaPlugins.onError(e);
                return EmptyDisposable.INSTANCE;
            }
        }

        @Override // unnamed.Disposable
        public void dispose() {
            // Calls after the first do nothing.
            if (!this.disposed) {
                this.disposed = true;
                this.tasks.dispose();
            }
        }

        @Override // unnamed.Disposable
        public boolean isDisposed() {
            return this.disposed;
        }
    }

    @Override // unnamed.Scheduler
    public Disposable scheduleDirect(Runnable runnable, long delay, TimeUnit timeUnit) {
        Future<?> future;
        ScheduledDirectTask task = new ScheduledDirectTask(RxJavaPlugins.onSchedule(runnable));
        try {
            if (delay <= 0) {
                future = this.executor.get().submit(task);
            } else {
                future = this.executor.get().schedule(task, delay, timeUnit);
            }
            task.setFuture(future);
            return task;
        } catch (RejectedExecutionException e) {
            RxJavaPlugins.onError(e);
            return EmptyDisposable.INSTANCE;
        }
    }

    @Override // unnamed.Scheduler
    public Disposable schedulePeriodicDirect(Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {
        // scheduleAtFixedRate rejects a period of zero or less with IllegalArgumentException, so
        // that case goes to an InstantPeriodicTask that is handed the executor itself.
        if (period <= 0) {
            ScheduledExecutorService scheduledExecutorService = this.executor.get();
            InstantPeriodicTask instantTask = new InstantPeriodicTask(RxJavaPlugins.onSchedule(runnable), scheduledExecutorService);
            try {
                instantTask.b(initialDelay <= 0 ? scheduledExecutorService.submit(instantTask) : scheduledExecutorService.schedule(instantTask, initialDelay, timeUnit));
                return instantTask;
            } catch (RejectedExecutionException e) {
                RxJavaPlugins.onError(e);
                return EmptyDisposable.INSTANCE;
            }
        }
        ScheduledDirectPeriodicTask periodicTask = new ScheduledDirectPeriodicTask(RxJavaPlugins.onSchedule(runnable));
        try {
            // A positive period uses fixed-rate scheduling, timed from each start rather than each
            // end.
            periodicTask.setFuture(this.executor.get().scheduleAtFixedRate(periodicTask, initialDelay, period, timeUnit));
            return periodicTask;
        } catch (RejectedExecutionException e) {
            RxJavaPlugins.onError(e);
            return EmptyDisposable.INSTANCE;
        }
    }
}
