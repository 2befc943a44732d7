/*
 * Single that subscribes to its source on the given Scheduler. subscribeActual first hands the
 * downstream a SchedulingObserver as its Disposable, then schedules that observer as a Runnable
 * whose run subscribes it to source. Success and error are relayed unchanged. SchedulingObserver
 * keeps two handles, its own AtomicReference for the upstream Disposable and task for the
 * scheduled work, and dispose cancels both.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleWrapperSource<T> extends Single<T> {
    public final SingleSource<? extends T> source;
    public final Scheduler scheduler;

    public SingleWrapperSource(SingleSource<? extends T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> actual) {
        SchedulingObserver<T> parent = new SchedulingObserver<>(actual, this.source);
        // The downstream receives its Disposable before any work is scheduled, so it can cancel at
        // once.
        actual.onSubscribe(parent);
        Disposable f = this.scheduler.scheduleDirect(parent);
        // The scheduled work's handle is kept in task so that dispose can also reach pending work.
        parent.task.replace(f);
    }

    public static final class SchedulingObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable, Runnable {
        public final SingleObserver<? super T> observer;
        public final SingleSource<? extends T> source;
        public final AtomicDisposable task;

        public SchedulingObserver(SingleObserver<? super T> observer, SingleSource<? extends T> source) {
            this.observer = observer;
            this.source = source;
            this.task = new AtomicDisposable();
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            this.task.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Holds the Disposable from source; setOnce rejects any later one.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onSuccess(T t) {
            this.observer.onSuccess(t);
        }

        @Override
        public void onError(Throwable e) {
            this.observer.onError(e);
        }

        @Override
        public void run() {
            this.source.subscribe(this);
        }
    }
}
