/*
 * Combines a main Observable with the single value of a SingleSource into one downstream stream
 * that carries both the main items and the other value. It completes only after main has
 * completed, its queue is empty and the other value has been delivered. SwitchIfEmptyObserver
 * subscribes to main itself and to other through its inner OtherMaybeObserver. The observer's own
 * AtomicInteger count serialises emission: a caller that moves it from 0 emits directly, and any
 * other caller parks its value in the queue or in item and raises the count so the running
 * drainLoop picks it up. An error from either side ends the stream.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class MaybeSwitchIfEmpty<T> extends AbstractFlowableWithUpstream<T, T> {
    public final SingleSource<? extends T> other;
    public MaybeSwitchIfEmpty(Observable<T> source, SingleSource<? extends T> other){
        super(source);
        this.other = other;
    }

    @Override
    public void subscribeActual(final Observer2<? super T> downstream) {
        // The parent is handed downstream before either source is subscribed, so the downstream
        // can dispose it before any signal arrives.
        SwitchIfEmptyObserver<T> parent = new SwitchIfEmptyObserver<T>(downstream);
        downstream.onSubscribe(parent);
        source.subscribe(parent);
        // Other is subscribed after main, so its value can arrive before, between or after main
        // items.
        other.subscribe(parent.otherObserver);
    }


    public static final class SwitchIfEmptyObserver<T> extends AtomicInteger
            implements Observer2<T>, Disposable {

        public final Observer2<? super T> downstream;

        /**
         * Set only by dispose; drainLoop checks it before anything else and drops whatever is
         * buffered.
         */
        public volatile boolean done;
        public volatile boolean mainComplete;
        //main 的数据
        public volatile Queue2<T> queue;
        /**
         * Holds the other value while sourceState is 1; drainLoop clears it when it emits.
         */
        public T item;
        //other 的状态: 0 尚未到达, 1 已缓存待下发, 2 已下发
        public volatile int sourceState;

        public final AtomicReference<Disposable> upstreamDisposable; //main数据只能一个上游
        public final OtherMaybeObserver<T> otherObserver; //other只能一个上游
        /**
         * The first error is kept; once it has been terminated, addThrowable returns false and
         * later errors go to RxJavaPlugins instead.
         */
        public final AtomicThrowable errors;

        public SwitchIfEmptyObserver(Observer2<? super T> actual) {
            this.downstream = actual;
            this.upstreamDisposable = new AtomicReference<Disposable>();
            this.otherObserver = new OtherMaybeObserver<T>(this);
            this.errors = new AtomicThrowable();
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this.upstreamDisposable, d);
        }

        @Override
        public void onNext(T value) {
            // Winning 0 to 1 means no other emitter is running and nothing is pending, so the
            // value skips the queue; if other signals raised the count meanwhile, the decrement is
            // non-zero and drainLoop handles them.
            if(compareAndSet(0, 1)){
                downstream.onNext(value);
                int state = addAndGet(-1); //得到0,直接返回
                if (state == 0) {
                    return;
                }
            } else { //main支线的数据
                // The value is queued before the count is raised, so whichever caller is emitting
                // is sure to find it; only the caller that moves the count off 0 drains.
                getOrCreateQueue().offer(value);
                if (getAndIncrement() != 0) {
                    return;
                }
            }
            drainLoop();
        }

        @Override
        public void onError(Throwable e) {
            if (errors.addThrowable(e)) {
                // Only the main upstream is cancelled here; drain delivers the stored error unless
                // another caller is already emitting.
                DisposableHelper.dispose(upstreamDisposable);
                drain();
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onComplete() {
            mainComplete = true;
            drain();
        }


        @Override
        public void dispose() {
            done = true;
            DisposableHelper.dispose(upstreamDisposable);
            DisposableHelper.dispose(otherObserver);
            // Buffers are cleared here only when no emitter is running; otherwise the running
            // drainLoop sees done and clears them. Nothing lowers the count afterwards, so no
            // later signal becomes the emitter.
            if (getAndIncrement() == 0) {
                queue = null;
                item = null;
            }
        }

        @Override
        public boolean isDisposed() {
            // Only the main upstream is checked.
            return DisposableHelper.isDisposed(upstreamDisposable.get());
        }

        public void otherSuccess(T value) {
            // The fast path emits and marks other as delivered, then still enters drainLoop, which
            // lowers the count and completes if main has already finished.
            if (compareAndSet(0, 1)) {
                downstream.onNext(value);
                sourceState = 2;
            } else {
                item = value;
                sourceState = 1;
                if (getAndIncrement() != 0) {
                    return;
                }
            }
            drainLoop();
        }

        public void otherError(Throwable e) {
            if (errors.addThrowable(e)) {
                DisposableHelper.dispose(upstreamDisposable);
                drain();
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        public void drain() {
            if (getAndIncrement() == 0) {
                drainLoop();
            }
        }

        @SuppressWarnings("unchecked")
        public void drainLoop() {
            final Observer2<? super T> a = downstream;
            // Counts the caller's own increment; each empty pass subtracts what it has accounted
            // for. Example: the count is 3 when the queue runs dry, addAndGet(-1) gives 2, the
            // loop runs again, then addAndGet(-2) gives 0 and it returns.
            int missed = 1;
            for (;;) {
                if (done) {
                    item = null;
                    queue = null;
                    return;
                }
                if (errors.get() != null) {
                    item = null;
                    queue = null;
                    a.onError(errors.terminate());
                    return;
                }

                int state = sourceState;
                //先下发缓存的 other 数据
                if (state == 1) {
                    T v = item;
                    item = null;
                    sourceState = 2;
                    a.onNext(v);
                    state = 2;
                }
                boolean d = mainComplete;
                Queue2<T> q = queue;
                // One item is taken per pass; emitting it loops again without touching the count,
                // so the queue is emptied before the count is lowered.
                T v = q != null ? q.poll() : null;
                boolean empty = v == null;
                //main 已完成、队列已空且 other 已下发时结束
                if (d && empty && state == 2) {
                    queue = null;
                    a.onComplete();
                    return;
                }

                if (empty) {
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        return;
                    }
                } else {
                    a.onNext(v);
                }
            }
        }

        /**
         * Created lazily by the onNext slow path, with Observable.bufferSize() passed to
         * SpscLinkedArrayQueue.
         */
        public Queue2<T> getOrCreateQueue() {
            Queue2<T> q = queue;
            if (q == null) {
                q = new SpscLinkedArrayQueue<T>(Observable.bufferSize());
                queue = q;
            }
            return q;
        }


        /**
         * Holds other's Disposable in itself, so the parent's dispose can cancel the single source
         * through this object.
         */
        public static final class OtherMaybeObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T> {

            public final SwitchIfEmptyObserver<T> parent;

            public OtherMaybeObserver(SwitchIfEmptyObserver<T> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
                DisposableHelper.setOnce(this, d);
            }

            @Override
            public void onSuccess(T value) {
                parent.otherSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                parent.otherError(e);
            }
        }
    }
}
