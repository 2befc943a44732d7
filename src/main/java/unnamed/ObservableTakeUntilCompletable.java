/*
 * Runs the source and, once it completes, passes the same observer to other.onResult, so that a
 * second completion finishes the downstream. Items and errors go straight through.
 * TakeUntilObserver holds the current Disposable as its AtomicReference value, and the complete
 * flag tells the first completion from the second.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableTakeUntilCompletable<T> extends AbstractFlowableWithUpstream<T, T> {
    public final TermsResultListener other;

    public ObservableTakeUntilCompletable(Observable3<T> source, TermsResultListener other) {
        super(source);
        this.other = other;
    }

    @Override
    public void subscribeActual(Observer2<? super T> t) {
        source.subscribe(new TakeUntilObserver<T>(t, other));
    }

    public static final class TakeUntilObserver<T> extends AtomicReference<Disposable>
            implements Observer2<T>, CompletableObserver, Disposable {

        public final Observer2<? super T> downstream;

        public TermsResultListener other;

        public boolean complete;

        public TakeUntilObserver(Observer2<? super T> downstream, TermsResultListener other) {
            this.downstream = downstream;
            this.other = other;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only a Disposable arriving before complete is set reaches the downstream. One
            // accepted afterwards is held for dispose but not forwarded, so the downstream sees a
            // single onSubscribe.
            if (DisposableHelper.setOnce(this, d)) {
                if (!complete) {
                    downstream.onSubscribe(this);
                }
            }
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (complete) {
                downstream.onComplete();
            } else {
                // Order matters: the flag is set and the held Disposable cleared before other is
                // cleared and called. A following onSubscribe and onComplete are then handled as
                // the second phase.
                complete = true;
                DisposableHelper.replace(this, null);
                TermsResultListener source = other;
                other = null;
                source.onResult(this);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
