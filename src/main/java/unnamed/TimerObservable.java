/*
 * Single that emits 0 once after a delay on a given Scheduler. Each subscriber gets a TimerEmitter
 * that is both the task run by the scheduler and the Disposable given to the observer; holding the
 * scheduled task in its AtomicReference lets dispose cancel the pending timer.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class TimerObservable extends Single<Long> {

    public final long delay;
    public final TimeUnit unit;

    public final Scheduler scheduler;

    public TimerObservable(long delay, TimeUnit unit, Scheduler scheduler) {
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Long> observer) {
        TimerEmitter ds = new TimerEmitter(observer);
        // onSubscribe comes before scheduling so the observer can dispose before the timer is set.
        observer.onSubscribe(ds);

        // If the emitter was already disposed, replace disposes the new task at once, so no value
        // is emitted.
        ds.replace(scheduler.scheduleDirect(ds, delay, unit));
    }

    public static final class TimerEmitter extends AtomicReference<Disposable> implements Disposable, Runnable {
        public final SingleObserver<? super Long> downstream;

        public TimerEmitter(SingleObserver<? super Long> downstream) {
            this.downstream = downstream;
        }

        public void replace(Disposable d) {
            DisposableHelper.replace(this, d);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void run() {
            // Runs on the scheduler's thread after the delay; the value is always 0.
            downstream.onSuccess(0L);
        }
    }
}
