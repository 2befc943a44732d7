/*
 * Samples a source at a fixed period. Each onNext overwrites the latest value held in the
 * observer's AtomicReference, and a periodic scheduler task takes and clears that value, emitting
 * it if one is present. At most one item is emitted per period, earlier values in a period are
 * lost, and a period with no new value emits nothing. emitLast chooses the subclass: one drops a
 * value that is still pending at completion, the other emits it before completing.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableSampleTimed<T> extends AbstractFlowableWithUpstream<T, T> {
    public final long period;
    public final TimeUnit unit;
    public final Scheduler scheduler;
    public final boolean emitLast;

    public ObservableSampleTimed(ObservableSource<T> source,
                                 long period, TimeUnit unit, Scheduler scheduler, boolean emitLast) {
        super(source);
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
        this.emitLast = emitLast;
    }

    @Override
    public void subscribeActual(Observer2<? super T> t) {
        // Ticks run on the scheduler's thread while other signals come from the upstream thread;
        // the serialising wrapper keeps these downstream calls from overlapping.
        SerializedSubscriber<T> serial = new SerializedSubscriber<T>(Observer.of(t));

        if (emitLast) {
            source.subscribe(new ObservableSampleTimed.SampleTimedEmitLastObserver<T>(serial, period, unit, scheduler));
        } else {
            source.subscribe(new ObservableSampleTimed.SampleTimedNoLastObserver<T>(serial, period, unit, scheduler));
        }
    }


    public abstract static class SampleTimedObserver<T> extends AtomicReference<T>
            implements Observer2<T>, Disposable, Runnable {

        public final Observer2<? super T> downstream;
        public final long period;
        public final TimeUnit unit;
        public final Scheduler scheduler;
        public final AtomicReference<Disposable> timer = new AtomicReference<Disposable>();
        public Disposable upstream;

        public SampleTimedObserver(Observer2<? super T> actual, long period, TimeUnit unit, Scheduler scheduler) {
            this.downstream = actual;
            this.period = period;
            this.unit = unit;
            this.scheduler = scheduler;

        }

        @Override
        public void onSubscribe(Disposable s) {
            // A second subscription is rejected by validate. The timer starts only after the
            // downstream has its Disposable, and the initial delay equals the period, so the first
            // sample comes one full period after subscription.
            if (DisposableHelper.validate(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);

                //这里每隔 period 会调用一次run的逻辑
                Disposable d = scheduler.schedulePeriodicallyDirect(this, period, period, unit);
                DisposableHelper.replace(timer, d);
            }
        }

        @Override
        public void onNext(T t) {
            // No lock and no queue: if a, b and c all arrive within one period, only c is still
            // held when the tick fires.
            lazySet(t);
        }

        @Override
        public void onError(Throwable t) {
            // A pending value is dropped on error.
            cancelTimer();
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            cancelTimer();
            complete();
        }

        public void cancelTimer() {
            DisposableHelper.dispose(timer);
        }

        @Override
        public void dispose() {
            cancelTimer();
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        public abstract void complete();

        public void emit() {
            // Clearing on read means a tick with no new value since the last one finds null and
            // emits nothing; null is reserved to mean nothing pending.
            T value = getAndSet(null);
            if (value != null) {
                downstream.onNext(value);
            }
        }
    }

    public static final class SampleTimedNoLastObserver<T> extends SampleTimedObserver<T> {

        public SampleTimedNoLastObserver(Observer2<? super T> actual, long period, TimeUnit unit, Scheduler scheduler) {
            super(actual, period, unit, scheduler);
        }

        @Override
        public void complete() {
            // Any value still pending at completion is not emitted.
            downstream.onComplete();
        }

        /**
         * 每次定时器设置的间隔到达后,就执行该任务
         */
        @Override
        public void run() {
            emit();
        }

    }

    public static final class SampleTimedEmitLastObserver<T> extends SampleTimedObserver<T> {

        /**
         * Starts at 1 for the active upstream; complete lowers it and run raises it while
         * sampling, so whichever finishes last sees 0 and completes.
         */
        public final AtomicInteger wip = new AtomicInteger(1);

        public SampleTimedEmitLastObserver(Observer2<? super T> actual, long period, TimeUnit unit, Scheduler scheduler) {
            super(actual, period, unit, scheduler);
        }

        @Override
        public void complete() {
            emit();
            if (wip.decrementAndGet() == 0) {
                downstream.onComplete();
            }
        }

        /**
         * 每次定时器设置的间隔到达后,并且wip==2时,就执行该任务
         */
        @Override
        public void run() {
            // Reaches 2 only while upstream is active and no other run is in progress. If complete
            // drops the count from 2 to 1 meanwhile, this decrement reaches 0 and this thread
            // sends onComplete.
            if (wip.incrementAndGet() == 2) {
                emit();
                if (wip.decrementAndGet() == 0) {
                    downstream.onComplete();
                }
            }
        }
    }

}
