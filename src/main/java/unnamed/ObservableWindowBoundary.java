/*
 * Cuts the source stream into consecutive windows, each a subject emitted downstream, with a new
 * window started by every boundary item. Source items and window-open markers share one queue
 * drained by one thread at a time, so windows open and close in arrival order. A counter tracks
 * the main subscription plus each open window; upstream is disposed only when it reaches zero, so
 * disposing the downstream leaves an open window fed. Errors or completion from either stream end
 * the current window and the downstream together.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Splits the source into windows; each item of the boundary
 * source completes the current window and opens a new one.
 *
 * @param <T> the type of the values
 * @param <B> the boundary value type
 */
public final class ObservableWindowBoundary<T, B>
extends AbstractFlowableWithUpstream<T, Observable3<T>> {

    public final ObservableSource<B> boundary;
    public final int size;

    public ObservableWindowBoundary(ObservableSource<T> source,
            ObservableSource<B> boundary, int size) {
        super(source);
        this.boundary = boundary;
        this.size = size;
    }

    @Override
    public void subscribeActual(Observer2<? super Observable3<T>> t) {
        // The downstream gets onSubscribe before either stream is subscribed, so it can already
        // dispose.
        WindowMainObserver<T, B> parent = new WindowMainObserver<T, B>(t, size);
        t.onSubscribe(parent);
        boundary.subscribe(parent.boundaryObserver);
        source.subscribe(parent);
    }

    public static final class WindowMainObserver<T, B>
    extends AtomicInteger
    implements Observer2<T>, Disposable, Runnable {

        public final Observer2<? super Observable3<T>> downstream;
        public final int size;
        public final BoundaryObserver<T, B> boundaryObserver;
        public final AtomicReference<Disposable> upstream;

        /**
         * Starts at 1 for the main subscription; each created window adds 1, and dispose and run
         * each subtract 1.
         */
        public final AtomicInteger windows;

        public final NonBlockingQueue<Object> queue;

        public final AtomicThrowable errors;

        public final AtomicBoolean cancelled;

        public WindowSubject<T> window;

        public volatile boolean done;

        /**
         * Queue marker meaning close the current window and open the next one.
         */
        public static final Object NEXT_WINDOW = new Object();

        public WindowMainObserver(Observer2<? super Observable3<T>> actual, int size) {
            this.downstream = actual;
            this.size = size;
            this.boundaryObserver = new BoundaryObserver<T, B>(this);
            this.upstream = new AtomicReference<Disposable>();
            this.windows = new AtomicInteger(1);
            this.queue = new NonBlockingQueue<Object>();
            this.errors = new AtomicThrowable();
            this.cancelled = new AtomicBoolean();
         }

        @Override
        public void onSubscribe(Disposable d) {
            // The first window is opened as soon as the upstream is set, so items arriving before
            // any boundary item still have a window.
            if (DisposableHelper.set(upstream, d)) {
                innerNext();
            }
        }

        @Override
        public void onNext(T t) {
            queue.offer(t);
            drainLoop();
        }

        @Override
        public void onError(Throwable e) {
            // The boundary stream is stopped first so no new window is requested after
            // termination; a failed addThrowable means an error was already recorded, and this one
            // goes to the global handler.
            boundaryObserver.dispose();
            if (errors.addThrowable(e)) {
                done = true;
                drainLoop();
            } else {
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onComplete() {
            boundaryObserver.dispose();
            done = true;
            drainLoop();
        }

        public void drainLoop() {
            // Work-in-progress counter: only the caller that moves it from 0 drains; others just
            // bump it and the drainer loops again.
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;

            Observer2<? super Observable3<T>> actual = downstream;
            NonBlockingQueue<Object> q = this.queue;
            AtomicThrowable e = this.errors;

            for (;;) {

                for (;;) {
                    // Zero means the downstream disposed and every window has ended, so pending
                    // items are dropped.
                    if (windows.get() == 0) {
                        q.clear();
                        window = null;
                        return;
                    }

                    WindowSubject<T> w = window;

                    boolean d = done;
                    // An error ends everything at once, discarding queued items; normal completion
                    // below waits until the queue is empty.
                    if (d && e.get() != null) {
                        q.clear();
                        Throwable ex = e.terminate();

                        if (w != null) {
                            window = null;
                            w.onError(ex);
                        }
                        actual.onError(ex);
                        return;
                    }

                    Object o = q.poll();

                    boolean empty = o == null;

                    if (d && empty) {
                        Throwable ex = e.terminate();
                        if (ex == null) {
                            if (w != null) {
                                window = null;
                                w.onComplete();
                            }
                            actual.onComplete();
                        } else {
                            if (w != null) {
                                window = null;
                                w.onError(ex);
                            }
                            actual.onError(ex);
                        }
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    // With the count at 1, opening a window raises it to 2; disposing the
                    // downstream later only lowers it to 1, so the upstream keeps feeding this
                    // window.
                    if (o == NEXT_WINDOW) {
                        if (w != null) {
                            window = null;
                            w.onComplete();
                        }
                        // After dispose no new window is opened, though the current one is still
                        // completed.
                        if (!cancelled.get()) {
                            w = WindowSubject.create(size, this);
                            window = w;

                            windows.getAndIncrement();

                            actual.onNext(w);
                        }
                    } else {
                        w.onNext((T)o);
                    }
                }

                // Subtracts the signals already handled; a nonzero result means more arrived
                // during the pass, so the outer loop runs again.
                missed = addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }

        @Override
        public void dispose() {
            // Runs once; dropping the main count disposes upstream only if no window is still
            // open.
            if (cancelled.compareAndSet(false, true)) {
                boundaryObserver.dispose();
                if (windows.decrementAndGet() == 0) {
                    DisposableHelper.dispose(upstream);
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return cancelled.get();
        }

        @Override
        public void run() {
            // Passed to each window at creation; subtracts that window's count and disposes
            // upstream when it was the last holder.
            if (windows.decrementAndGet() == 0) {
                DisposableHelper.dispose(upstream);
            }
        }

        public void innerNext() {
            queue.offer(NEXT_WINDOW);
            drainLoop();
        }

        public void innerError(Throwable ex) {
            // A failing or completing boundary also stops the source, since no further window
            // could be opened.
            DisposableHelper.dispose(upstream);
            if (errors.addThrowable(ex)) {
                done = true;
                drainLoop();
            } else {
                RxJavaPlugins.onError(ex);
            }
        }

        public void innerComplete() {
            DisposableHelper.dispose(upstream);
            done = true;
            drainLoop();
        }
    }

    public static final class BoundaryObserver<T, B> extends DisposableObserver<B> {
        public final WindowMainObserver<T, B> parent;

        /**
         * Set on the first terminal signal so later ones are ignored, or sent to the global
         * handler if they are errors.
         */
        public boolean done;

        public BoundaryObserver(WindowMainObserver<T, B> parent) {
            this.parent = parent;
        }

        @Override
        public void onNext(B t) {
            if (done) {
                return;
            }
            parent.innerNext();
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            parent.innerError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            parent.innerComplete();
        }
    }
}
