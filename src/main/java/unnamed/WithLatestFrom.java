/*
 * Combines each main item with the latest value from a second source and emits combiner(item,
 * latest) downstream. Main items that arrive before the second source has emitted anything are
 * dropped. The latest value lives in the main observer itself, which extends AtomicReference. The
 * second source is subscribed first so its value can already be in place. An error from either
 * side disposes the other side and ends the stream. Completion of the second source is ignored.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class WithLatestFrom<T, U, R> extends AbstractFlowableWithUpstream<T, R> {
    public final BiFunction<? super T, ? super U, ? extends R> combiner;
    public final ObservableSource<? extends U> other;

    public WithLatestFrom(ObservableSource<T> observableSource, BiFunction<? super T, ? super U, ? extends R> biFunction, ObservableSource<? extends U> observableSource2) {
        super(observableSource);
        this.combiner = biFunction;
        this.other = observableSource2;
    }

    @Override
    public void subscribeActual(Observer2<? super R> observer2) {
        // Both the main observer and the second source's error path send to this one wrapper, so
        // downstream only ever sees it.
        final SerializedSubscriber serializedSubscriber = new SerializedSubscriber(observer2);
        final WithLatestFromObserver withLatestFromObserver = new WithLatestFromObserver(serializedSubscriber, this.combiner);
        // Downstream gets the disposable before either source is subscribed, so it can cancel both
        // from the start.
        serializedSubscriber.onSubscribe(withLatestFromObserver);
        // Subscribing the second source first means a value it emits synchronously is ready for
        // the very first main item.
        this.other.subscribe(new OtherObserver(withLatestFromObserver));
        this.source.subscribe(withLatestFromObserver);
    }

    public final class OtherObserver implements Observer2<U> {
        public final WithLatestFromObserver<T, U, R> parent;

        @Override
        public void onComplete() {
        }

        public OtherObserver(WithLatestFromObserver<T, U, R> withLatestFromObserver) {
            this.parent = withLatestFromObserver;
        }

        @Override
        public void onError(Throwable th) {
            this.parent.otherError(th);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            this.parent.setOtherDisposable(disposable);
        }

        @Override
        public void onNext(U u) {
            // Each value overwrites the previous one and emits nothing; only main items produce
            // output.
            this.parent.lazySet(u);
        }
    }

    public static final class WithLatestFromObserver<T, U, R> extends AtomicReference<U> implements Observer2<T>, Disposable {
        public final BiFunction<? super T, ? super U, ? extends R> combiner;
        public final Observer2<? super R> downstream;
        public final AtomicReference<Disposable> upstream = new AtomicReference<>();
        public final AtomicReference<Disposable> otherDisposable = new AtomicReference<>();

        public WithLatestFromObserver(Observer2<? super R> observer2, BiFunction<? super T, ? super U, ? extends R> biFunction) {
            this.downstream = observer2;
            this.combiner = biFunction;
        }

        @Override
        public void onError(Throwable th) {
            // A main error needs to dispose only the second source, because the main source has
            // already terminated.
            DisposableHelper.dispose(this.otherDisposable);
            this.downstream.onError(th);
        }

        @Override
        public void onNext(T t) {
            // Example: the second source emits 1 and then main emits "a", giving combiner("a", 1).
            // A main "b" that arrives before any second-source value is dropped.
            U u = get();
            if (u != null) {
                Object result;
                try {
                    result = Comparators.checkNotNull(this.combiner.apply(t, u), "The combiner returned a null value");
                } catch (Throwable th) {
                    Exceptions.throwIfFatal(th);
                    // When the combiner fails or returns null, both subscriptions are disposed
                    // before the error is signalled.
                    dispose();
                    this.downstream.onError(th);
                    return;
                }
                this.downstream.onNext((R) result);
            }
        }

        public void otherError(Throwable th) {
            // An error from the second source cancels the main subscription and ends the stream.
            DisposableHelper.dispose(this.upstream);
            this.downstream.onError(th);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this.upstream);
            DisposableHelper.dispose(this.otherDisposable);
        }

        @Override
        public void onComplete() {
            // Main completion ends the stream even while the second source is still active.
            DisposableHelper.dispose(this.otherDisposable);
            this.downstream.onComplete();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // setOnce keeps the first Disposable for each side, so dispose always reaches the
            // subscription actually received.
            DisposableHelper.setOnce(this.upstream, disposable);
        }

        public boolean setOtherDisposable(Disposable disposable) {
            return DisposableHelper.setOnce(this.otherDisposable, disposable);
        }

        @Override
        public boolean isDisposed() {
            // Only the main subscription decides the reported state.
            return DisposableHelper.isDisposed(this.upstream.get());
        }
    }
}
