/*
 * Single that waits for a completion signal before it subscribes downstream to its source. On
 * subscription it hands a WrappingObserver to the listener through onResult. That observer
 * forwards errors straight to the downstream SingleObserver. On completion it subscribes source
 * with a ForwardingSingleObserver built from itself and the downstream. dispose and isDisposed
 * work on the Disposable held in the observer's own AtomicReference.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableWrapper<T> extends Single<T> {
    public final TermsResultListener listener;
    public final SingleSource<T> source;

    public ObservableWrapper(SingleSource<T> source, TermsResultListener listener) {
        this.source = source;
        this.listener = listener;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> actual) {
        this.listener.onResult(new WrappingObserver<>(actual, this.source));
    }

    public static final class WrappingObserver<T> extends AtomicReference<BaseDisposable> implements CompletableObserver, Disposable {
        public final SingleObserver<? super T> observer;
        public final SingleSource<T> source;

        public WrappingObserver(SingleObserver<? super T> observer, SingleSource<T> source) {
            this.observer = observer;
            this.source = source;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce accepts only the first Disposable, so the downstream's onSubscribe is called
            // at most once, always with this wrapper.
            if (DisposableHelper.setOnce(this, d)) {
                this.observer.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            this.observer.onError(e);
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
        public void onComplete() {
            // Only reached after the completion signal; an error before it means source is never
            // subscribed.
            this.source.subscribe(new ForwardingSingleObserver<>(this, this.observer));
        }
    }
}
