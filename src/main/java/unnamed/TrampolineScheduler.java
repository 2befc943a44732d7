/*
 * Runs work on the calling thread instead of a pool. Direct calls run at once, or after the caller
 * sleeps for the delay. Workers keep a priority queue ordered by due time, then arrival, and the
 * thread whose enqueue finds no drain in progress runs queued tasks until the queue is empty, so
 * tasks scheduled from inside a running task wait their turn instead of nesting. Delayed tasks are
 * wrapped to sleep until due, which blocks the draining thread.
 */
package unnamed;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrampolineScheduler extends Scheduler {
    public static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    /**
     * Runs only while its worker is undisposed, checked before and after the sleep; an interrupt
     * restores the flag, reports to RxJavaPlugins and skips the action. A due time already past
     * runs at once.
     */
    public static final class SleepingRunnable implements Runnable {
        public final Runnable action;
        public final TrampolineWorker of;
        public final long whenThis;

        public SleepingRunnable(Runnable runnable, TrampolineWorker trampolineWorker, long execTime) {
            this.action = runnable;
            this.of = trampolineWorker;
            this.whenThis = execTime;
        }

        @Override // java.lang.Runnable
        public void run() {
            if (!this.of.disposed) {
                long now = this.of.now(TimeUnit.MILLISECONDS);
                long when = this.whenThis;
                if (when > now) {
                    try {
                        Thread.sleep(when - now);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        RxJavaPlugins.onError(e);
                        return;
                    }
                }
                if (!this.of.disposed) {
                    this.action.run();
                }
            }
        }
    }

    public static final class TimedRunnable implements Comparable<TimedRunnable> {
        public final Runnable action;
        public volatile boolean disposed;
        public final int count;
        public final long execTime;

        public TimedRunnable(Runnable runnable, Long execTime, int count) {
            this.action = runnable;
            this.execTime = execTime.longValue();
            this.count = count;
        }

        @Override
        public int compareTo(TimedRunnable timedRunnable) {
            int strictCompareLong = ObjectHelper.compare(this.execTime, timedRunnable.execTime);
            if (strictCompareLong == 0) {
                return ObjectHelper.compare(this.count, timedRunnable.count);
            }
            return strictCompareLong;
        }
    }

    public static final class TrampolineWorker extends Scheduler.Worker {
        public final AtomicInteger counter = new AtomicInteger();
        public volatile boolean disposed;
        public final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<>();
        public final AtomicInteger wip = new AtomicInteger();

        public TrampolineWorker() {
        }

        @Override // unnamed.Scheduler.Worker
        public Disposable schedule(Runnable runnable) {
            // An undelayed task is queued with the current time as due time and no sleeping
            // wrapper.
            return enqueue(runnable, now(TimeUnit.MILLISECONDS));
        }

        @Override // unnamed.Scheduler.Worker
        public Disposable schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
            long execTime = now(TimeUnit.MILLISECONDS) + timeUnit.toMillis(delay);
            return enqueue(new SleepingRunnable(runnable, this, execTime), execTime);
        }

        public Disposable enqueue(Runnable runnable, long execTime) {
            if (this.disposed) {
                return EmptyDisposable.INSTANCE;
            }
            TimedRunnable timedRunnable = new TimedRunnable(runnable, Long.valueOf(execTime), this.counter.incrementAndGet());
            this.queue.add(timedRunnable);
            // A non-zero counter means a drain is running, on this or another thread, so the task
            // is only queued and the caller gets a disposable that can withdraw it.
            if (this.wip.getAndIncrement() != 0) {
                return Disposables.fromRunnable(new QueueRemover(timedRunnable));
            }
            // Only the first caller drains the queue; later callers just enqueue
            int missed = 1;
            while (!this.disposed) {
                TimedRunnable poll = this.queue.poll();
                if (poll == null) {
                    // Each arrival adds to wip, so the loop ends only when the empty queue's
                    // decrement brings it to 0. Example: a nested schedule raises wip to 2; after
                    // both tasks run the queue is empty and wip drops to 1, so the loop polls
                    // again, finds nothing and drops it to 0.
                    missed = this.wip.addAndGet(-missed);
                    if (missed == 0) {
                        return EmptyDisposable.INSTANCE;
                    }
                } else if (!poll.disposed) {
                    poll.action.run();
                }
            }
            // Disposal stops the drain and discards everything still queued.
            this.queue.clear();
            return EmptyDisposable.INSTANCE;
        }

        @Override // unnamed.Disposable
        public void dispose() {
            // Only sets the flag; a running drain then clears the queue, and later enqueues return
            // EmptyDisposable.
            this.disposed = true;
        }

        @Override // unnamed.Disposable
        public boolean isDisposed() {
            return this.disposed;
        }

        public final class QueueRemover implements Runnable {
            public final TimedRunnable timedRunnable;

            public QueueRemover(TimedRunnable timedRunnable) {
                this.timedRunnable = timedRunnable;
            }

            @Override // java.lang.Runnable
            public void run() {
                // Marking the entry disposed makes the drain skip it even if it was polled before
                // removal.
                this.timedRunnable.disposed = true;
                TrampolineWorker.this.queue.remove(this.timedRunnable);
            }
        }
    }

    public TrampolineScheduler() {
    }

    @Override // unnamed.Scheduler
    public Disposable scheduleDirect(Runnable runnable) {
        RxJavaPlugins.onSchedule(runnable).run();
        return EmptyDisposable.INSTANCE;
    }

    @Override // unnamed.Scheduler
    public Disposable scheduleDirect(Runnable runnable, long delay, TimeUnit timeUnit) {
        try {
            // The delay blocks the calling thread; an interrupt restores the flag, reports the
            // exception and skips the action.
            timeUnit.sleep(delay);
            RxJavaPlugins.onSchedule(runnable).run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(e);
        }
        return EmptyDisposable.INSTANCE;
    }

    @Override // unnamed.Scheduler
    public Scheduler.Worker createWorker() {
        return new TrampolineWorker();
    }

    public static TrampolineScheduler getInstance() {
        return INSTANCE;
    }
}
