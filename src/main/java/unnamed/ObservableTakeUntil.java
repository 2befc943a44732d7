/*
 * Relays items from a main source while also observing a second completable signal handed to
 * untilSignal. An error from either side disposes the main subscription and is passed downstream.
 * Downstream completes only once both the main source and the other signal have completed, with
 * whichever finishes last triggering it. TakeUntilMainObserver serves as the downstream's
 * Disposable and shares its counter and error holder with HalfSerializer for every signal.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableTakeUntil<T> extends AbstractFlowableWithUpstream<T, T> {
    public final TermsResultListener untilSignal;

    public ObservableTakeUntil(Observable3<T> source, TermsResultListener other) {
        super(source);
        this.untilSignal = other;
    }

    @Override
    public void subscribeActual(Observer2<? super T> child) {
        final TakeUntilMainObserver<T> parent = new TakeUntilMainObserver<>(child);
        // Downstream receives the parent before any subscription so it can dispose early; the main
        // source is subscribed before the other observer is handed out.
        child.onSubscribe(parent);
        source.subscribe(parent);
        untilSignal.onResult(parent.otherObserver);
    }

    public static final class TakeUntilMainObserver<T> extends AtomicInteger
    implements Observer2<T>, Disposable {

        public final Observer2<? super T> downstream;

        public final AtomicReference<Disposable> upstream;

        public final OtherObserver otherObserver;

        public final AtomicThrowable errors;

        /**
         * Set by each side's completion and read by the other; volatile because the two sides may
         * complete on different threads.
         */
        public volatile boolean mainDone;

        public volatile boolean otherDone;

        public TakeUntilMainObserver(Observer2<? super T> downstream) {
            this.downstream = downstream;
            this.upstream = new AtomicReference<>();
            this.otherObserver = new OtherObserver(this);
            this.errors = new AtomicThrowable();
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.setOnce(this.upstream, d);
        }

        @Override
        public void onNext(T t) {
            HalfSerializer.onNext(downstream, t, this, errors);
        }

        @Override
        public void onError(Throwable e) {
            // The main upstream and the other subscription are disposed before the error is
            // signalled.
            DisposableHelper.dispose(upstream);
            // otherObserver holds the second subscription, so disposing it stops the other signal
            // too.
            DisposableHelper.dispose(otherObserver);
            HalfSerializer.onError(downstream, e, this, errors);
        }

        @Override
        public void onComplete() {
            mainDone = true;
            // If the other side has not completed yet, completion waits for onOtherComplete.
            if (otherDone) {
                HalfSerializer.onComplete(downstream, this, errors);
            }
        }

        public void onOtherError(Throwable e) {
            // The other side has already ended, so only the main upstream needs disposing.
            DisposableHelper.dispose(upstream);
            HalfSerializer.onError(downstream, e, this, errors);
        }

        public void onOtherComplete() {
            otherDone = true;
            if (mainDone) {
                HalfSerializer.onComplete(downstream, this, errors);
            }
        }

        @Override
        public boolean isDisposed() {
            // Reflects only the main upstream's state.
            return DisposableHelper.isDisposed(upstream.get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(upstream);
            DisposableHelper.dispose(otherObserver);
        }

        public static final class OtherObserver extends AtomicReference<Disposable>
        implements CompletableObserver {

            public final TakeUntilMainObserver<?> parent;

            public OtherObserver(TakeUntilMainObserver<?> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
                DisposableHelper.setOnce(this, d);
            }

            @Override
            public void onError(Throwable e) {
                        parent.onOtherError(e);
            }

            @Override
            public void onComplete() {
                               parent.onOtherComplete();
            }
        }
    }
}
